/*
 * Realm-stored record of one bookmarked exhibitor, identified only by its id.
 */
package com.rallelio.jshow.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Bookmark extends RealmObject {

    /**
     * As primary key, each exhibitor id can be stored at most once.
     */
    @PrimaryKey
    private String exhibitorId;

    public Bookmark() {
    }

    public String getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(String exhibitorId) {
        this.exhibitorId = exhibitorId;
    }
}
