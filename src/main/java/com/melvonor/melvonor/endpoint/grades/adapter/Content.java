package com.melvonor.melvonor.endpoint.grades.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One subject grade of a Data group. Serializable so it can travel in a fragment Bundle and in the
 * grades notification extra; getters map null to "" so callers need no null checks.
 */
public class Content implements Serializable {

    @Expose
    @SerializedName("subject")
    public String subject;

    /**
     * "Waiting", "Passed" and "Questionnaire" get their own colour; any other value counts as ok.
     */
    @Expose
    @SerializedName("status")
    public String status;

    /**
     * A number, a text, or "\u2690" for a flag.
     */
    @Expose
    @SerializedName("grade")
    public String grade;

    @Expose
    @SerializedName("comment")
    public String comment;

    /**
     * Identifies the grade line across refreshes.
     */
    @Expose
    @SerializedName("code")
    public String code;

    public String getSubject() {
        if (subject == null) return "";
        return this.subject;
    }

    public String getStatus() {
        if (status == null) return "";
        return this.status;
    }

    public String getGrade() {
        if (grade == null) return "";
        return this.grade;
    }

    public String getComment() {
        if (comment == null) return "";
        return this.comment;
    }

    public String getCode() {
        if (code == null) return "";
        return this.code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Content that = (Content) o;

        return getSubject().equals(that.getSubject()) && getStatus().equals(that.getStatus())
                && getGrade().equals(that.getGrade()) && getComment().equals(that.getComment())
                && getCode().equals(that.getCode());
    }

    @Override
    public int hashCode() {
        return (getCode() + getSubject() + getGrade()).hashCode();
    }

    @Override
    public String toString() {
        return "Content{" +
                "subject='" + subject + '\'' +
                ", status='" + status + '\'' +
                ", grade='" + grade + '\'' +
                ", comment='" + comment + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
