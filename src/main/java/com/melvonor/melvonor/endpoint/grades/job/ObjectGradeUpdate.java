/*
 * Carries the result of one grade comparison: added years, added modules, added grades and grades
 * whose value changed. It is Serializable so it can travel in a Bundle or an Intent extra, and
 * GradesUpdate also stores it as JSON. The constructor keeps the given lists by reference, so
 * later changes to those lists show here. Equality compares all four lists by content and treats
 * two null lists as equal.
 */
package com.melvonor.melvonor.endpoint.grades.job;

import com.melvonor.melvonor.endpoint.grades.adapter.Content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObjectGradeUpdate implements Serializable {

    /**
     * The constructor replaces these empty defaults with its arguments, null ones included, and
     * equals handles those nulls.
     */
    public List<String> yearAdded = new ArrayList<>();
    public List<String> moduleAdded = new ArrayList<>();
    public List<Content> contentAdded = new ArrayList<>();
    public List<Content> contentUpdated = new ArrayList<>();

    public ObjectGradeUpdate(List<String> yearAdded, List<String> moduleAdded, List<Content> contentAdded, List<Content> contentUpdated) {
        this.yearAdded = yearAdded;
        this.moduleAdded = moduleAdded;
        this.contentAdded = contentAdded;
        this.contentUpdated = contentUpdated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjectGradeUpdate that = (ObjectGradeUpdate) o;

        if (yearAdded != null ? !yearAdded.equals(that.yearAdded) : that.yearAdded != null)
            return false;
        if (moduleAdded != null ? !moduleAdded.equals(that.moduleAdded) : that.moduleAdded != null)
            return false;
        if (contentAdded != null ? !contentAdded.equals(that.contentAdded) : that.contentAdded != null)
            return false;
        return (contentUpdated != null ? contentUpdated.equals(that.contentUpdated) : that.contentUpdated == null);
    }

    @Override
    public String toString() {
        return "ObjectGradeUpdate{" +
                "semesterAdded=" + yearAdded +
                ", ueAdded=" + moduleAdded +
                ", contentUpdated=" + contentUpdated +
                ", contentAdded=" + contentAdded +
                '}';
    }
}
