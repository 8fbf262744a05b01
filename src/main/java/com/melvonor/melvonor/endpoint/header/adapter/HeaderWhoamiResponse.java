/*
 * A Gson model of the profile nested in the "whoami" reply: first and last name, program,
 * promotion and picture. Each getter returns "" in place of null, so callers can concatenate or
 * test isEmpty() without null checks. equals compares all five fields null-safely, and the class
 * is Serializable so it can be passed in a Bundle or Intent.
 */
package com.melvonor.melvonor.endpoint.header.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeaderWhoamiResponse implements Serializable {
    @SerializedName("firstname")
    @Expose
    public String firstname;

    @SerializedName("lastname")
    @Expose
    public String lastname;

    @SerializedName("program")
    @Expose
    public String program;

    @SerializedName("promotion")
    @Expose
    public String promotion;

    /**
     * Holds whatever string the server sends for the picture; getPicture turns null into "".
     */
    @SerializedName("picture")
    @Expose
    public String picture;

    public String getFirstname() {
        return (firstname == null) ? "" : firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return (lastname == null) ? "" : lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getProgram() {
        return (program == null) ? "" : program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getPromotion() {
        return (promotion == null) ? "" : promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPicture() {
        return (picture == null) ? "" : picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeaderWhoamiResponse that = (HeaderWhoamiResponse) o;

        // Null-safe per field: two nulls match, and a null against a value ends the comparison
        // with false.
        if (firstname != null ? !firstname.equals(that.firstname) : that.firstname != null)
            return false;
        if (lastname != null ? !lastname.equals(that.lastname) : that.lastname != null)
            return false;
        if (program != null ? !program.equals(that.program) : that.program != null) return false;
        if (promotion != null ? !promotion.equals(that.promotion) : that.promotion != null)
            return false;
        return picture != null ? picture.equals(that.picture) : that.picture == null;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null shows as 'null' rather than the "" the getters give.
        return "HeaderWhoamiResponse{" +
                "firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", program='" + program + '\'' +
                ", promotion='" + promotion + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
