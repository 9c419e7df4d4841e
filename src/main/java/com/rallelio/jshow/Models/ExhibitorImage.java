/*
 * Realm-stored record holding the path of one exhibitor image.
 */
package com.rallelio.jshow.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ExhibitorImage extends RealmObject {

    /**
     * Primary key: each image path can be stored at most once.
     */
    @PrimaryKey
    private String imagePath;

    public ExhibitorImage() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
