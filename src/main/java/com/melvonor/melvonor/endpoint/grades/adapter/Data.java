/*
 * Gson and Serializable model for one group of courses within a year: its ECTS credits, its group
 * name and its Content entries, read from the JSON key "data". The getters replace missing values
 * with -1, "" or a new empty list so the adapters need no null checks. equals and hashCode use all
 * three fields and are null-safe.
 */
package com.melvonor.melvonor.endpoint.grades.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    @Expose
    @SerializedName("ects")
    public Integer ects;

    @Expose
    @SerializedName("group")
    public String group;

    @Expose
    @SerializedName("data")
    public List<Content> content;

    /**
     * -1 marks missing credits, so a real 0 stays distinct.
     */
    public Integer getEcts() {
        if (ects != null) {
            return this.ects;
        }
        return -1;
    }

    public void setEcts(Integer ects) {
        this.ects = ects;
    }

    public String getGroup() {
        if (group == null) return "";
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * The empty list is new on each call and not stored, so changes to it are lost.
     */
    public List<Content> getContent() {
        if (content == null) return new ArrayList<>();
        return this.content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Data data = (Data) o;

        if (ects != null ? !ects.equals(data.ects) : data.ects != null) return false;
        if (group != null ? !group.equals(data.group) : data.group != null) return false;
        return content != null ? content.equals(data.content) : data.content == null;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with the multiplier 31, with 0 for nulls. All three fields
        // null gives 0.
        int result = ects != null ? ects.hashCode() : 0;
        result = 31 * result + (group != null ? group.hashCode() : 0);
        return 31 * result + (content != null ? content.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Data{" +
                "ects=" + ects +
                ", group='" + group + '\'' +
                ", content=" + content +
                '}';
    }
}
