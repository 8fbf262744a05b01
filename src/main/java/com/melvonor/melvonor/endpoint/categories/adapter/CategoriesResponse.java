package com.melvonor.melvonor.endpoint.categories.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One knowledge-base category, an element of the JSON array. Its texts come in translations, the
 * first being the one shown and searched. Getters never return null.
 */
public class CategoriesResponse {

    /**
     * "public", "private", "all" or empty (everyone).
     */
    @Expose
    @SerializedName("visibility")
    public String visibility;

    /**
     * Depth in the knowledge base: 0 for a top-level category.
     */
    @Expose
    @SerializedName("level")
    public Integer level;

    @Expose
    @SerializedName("translations")
    public List<Translation> translations;

    public String getVisibility() {
        return visibility != null ? visibility : "";
    }

    public int getLevel() {
        return level != null ? level : 0;
    }

    public List<Translation> getTranslations() {
        return translations != null ? translations : new ArrayList<>();
    }

    /**
     * Title and content of a category in one language.
     */
    public static class Translation {

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("content")
        public String content;

        public String getTitle() {
            return title != null ? title : "";
        }

        public String getContent() {
            return content != null ? content : "";
        }
    }
}
