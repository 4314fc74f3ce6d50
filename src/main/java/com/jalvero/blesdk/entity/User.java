/*
 * Holds a user profile of gender, weight, height, age and a proPbf value, filled with defaults
 * until they are set.
 */
package com.jalvero.blesdk.entity;

public class User {

    /**
     * Defaults are MALE, 70, 175, 20 and 0; the four-argument constructor replaces all of these
     * but proPbf, which stays 0.
     */
    private GenderEnum gender = GenderEnum.MALE;
    private float weight = 70;
    private float proPbf = 0;
    private float height = 175;
    private int age = 20;

    public User() {
    }

    public User(GenderEnum gender, float weight, float height, int age) {
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public GenderEnum getGender() {
        return gender;
    }

    public float getHeight() {
        return height;
    }

    public float getProPbf() {
        return proPbf;
    }

    public float getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(GenderEnum gender) {
        this.gender = gender;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setProPbf(float proPbf) {
        this.proPbf = proPbf;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Gender is printed as its numeric code, e.g. FEMALE gives "Gender:2"; proPbf is left out,
        // and a null gender throws NullPointerException here.
        return "Age:" + age + ",Height:" + height + ",Weight:" + weight + ",Gender:" + gender.getValue();
    }
}
