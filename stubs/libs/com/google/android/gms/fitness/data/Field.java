// Stand-in for the fitness API's Field: one named value of a data type, whole or fractional.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps", true);
    public static final Field FIELD_CALORIES = new Field("calories", false);
    public static final Field FIELD_DISTANCE = new Field("distance", false);

    private final String name;
    private final boolean whole;

    private Field(String name, boolean whole) {
        this.name = name;
        this.whole = whole;
    }

    public String getName() {
        return name;
    }

    boolean isWhole() {
        return whole;
    }

    @Override
    public String toString() {
        return name;
    }
}
