/*
 * Holds one category's id, name and image URL.
 */
package com.beldevex.item;

public class ItemCategory {

    private int CategoryId;
    private String CategoryName;
    private String CategoryImageUrl;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int id) {
        CategoryId = id;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String name) {
        CategoryName = name;
    }

    /**
     * The accessors are named "Image", but the value they read and write is the CategoryImageUrl
     * field.
     */
    public String getCategoryImage() {
        return CategoryImageUrl;
    }

    public void setCategoryImage(String image) {
        CategoryImageUrl = image;
    }
}
