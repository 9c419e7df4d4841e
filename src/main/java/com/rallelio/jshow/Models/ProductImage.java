/*
 * Realm-stored record holding the path of one product image.
 */
package com.rallelio.jshow.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductImage extends RealmObject {

    /**
     * Primary key, so the same path cannot appear in two records.
     */
    @PrimaryKey
    private String imagePath;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public ProductImage() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
