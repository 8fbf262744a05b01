/*
 * Holds the text and drawable resource id for one About row. The getters substitute "" and 0 for
 * null, so AboutAdapter's emptiness checks see missing values as absent.
 */
package com.melvonor.melvonor.endpoint.about.adapter;

public class AboutModel {
    private String content;
    private Integer img;

    public AboutModel(String content, int img) {
        this.img = img;
        this.content = content;
    }

    public String getContent() {
        return (content == null) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getImg() {
        return (img != null) ? img : 0;
    }

    public void setImg(int img) {
        this.img = img;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AboutModel that = (AboutModel) o;

        // Both fields are compared null-safely, so two models with null content and the same image
        // id are equal.
        return (content != null ? content.equals(that.content) : that.content == null) && (img != null ? img.equals(that.img) : that.img == null);
    }

    @Override
    public String toString() {
        return "AboutModel{" +
                "content='" + content + '\'' +
                ", img=" + img +
                '}';
    }
}
