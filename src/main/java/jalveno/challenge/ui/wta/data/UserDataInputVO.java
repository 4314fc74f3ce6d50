/*
 * Collects a user's registration input as a serializable value. Fields start with fixed defaults,
 * which stay unless a constructor or setter replaces them. The three-argument constructor marks
 * the user as a mentor, while the four-argument one leaves isMentor at 0.
 */
package jalveno.challenge.ui.wta.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UserDataInputVO implements Serializable {
    /**
     * Fixed so stored instances remain readable when fields change.
     */
    private static final long serialVersionUID = 5426077260918913948L;

    public String abo = "123";
    public String sku = "123";
    public String invoice = "123";
    public String contactMobile = "123";
    /**
     * Transient because Bitmap is not serializable; after deserialization the picture is null and
     * must be set again.
     */
    public transient Bitmap picture = null;
    public String gender = "Female";
    public String age = "25";
    public String name = "Jenny";
    /**
     * Private int flag, 0 by default; 1 is the value the mentor constructor sets.
     */
    private int isMentor = 0;

    /**
     * sku, invoice, gender and age keep their defaults, and isMentor becomes 1.
     */
    public UserDataInputVO(String abo, String contactMobile, String name)
    {
        this.abo = abo;
        this.contactMobile = contactMobile;
        this.name = name;
        this.isMentor = 1;
    }

    /**
     * name, gender and age keep their defaults, and isMentor stays 0.
     */
    public UserDataInputVO(String abo, String sku, String invoice, String contactMobile)
    {
        this.abo = abo;
        this.sku = sku;
        this.invoice = invoice;
        this.contactMobile = contactMobile;
    }

    public String getAbo() {
        return abo;
    }

    public String getSku() {
        return sku;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public int getIsMentor() {
        return isMentor;
    }

    public void setAbo(String abo) {
        this.abo = abo;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsMentor(int isMentor) {
        this.isMentor = isMentor;
    }
}
