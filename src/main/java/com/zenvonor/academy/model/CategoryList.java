/*
 * Holds one category's id, name and image strings; the constructor sets them and no method changes
 * them afterwards.
 */
package com.zenvonor.academy.model;

public class CategoryList {

    private String id, catName, catImage;

    public CategoryList(String id, String catName, String catImage) {
        this.id = id;
        this.catName = catName;
        this.catImage = catImage;
    }

    public String getId() {
        return id;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatImage() {
        return catImage;
    }
}
