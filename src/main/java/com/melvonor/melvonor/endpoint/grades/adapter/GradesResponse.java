/*
 * Gson and Serializable model for one year of grades: the year label shown as the tab text, and
 * the Data groups passed to that year's page. The getters return "" or a new, unstored empty list
 * for missing values. equals compares both fields null-safely.
 */
package com.melvonor.melvonor.endpoint.grades.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GradesResponse implements Serializable {

    @Expose
    @SerializedName("year")
    public String year;

    @Expose
    @SerializedName("data")
    public List<Data> data;

    public String getYear() {
        if (year == null) return "";
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<Data> getData() {
        if (data == null) return new ArrayList<>();
        return this.data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GradesResponse that = (GradesResponse) o;

        if (year != null ? !year.equals(that.year) : that.year != null) return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    /**
     * The data field is printed under the label content.
     */
    @Override
    public String toString() {
        return "GradesResponse{" +
                "year='" + year + '\'' +
                ", content=" + data +
                '}';
    }
}
