/*
 * Holds one message as plain strings: an id, a date, an image string, a status, and a title,
 * notification text and detail for each of three language variants (En, CHT, CHS). Gson fills the
 * id from the JSON key "id" and every other field by its own name. The accessors read and write
 * fields without checks, so unset fields read as null.
 */
package com.rallelio.jshow.Models;

import com.google.gson.annotations.SerializedName;

/**
 * data class for messages
 */
public class Message {
    /**
     * Maps the JSON key "id" onto messageId; renaming this field keeps the mapping as long as the
     * annotation stays.
     */
    @SerializedName("id")
    private String messageId;
    /**
     * The date is a raw string and is never parsed here.
     */
    private String messageDate;
    /**
     * A single image string shared by all languages; no format is checked.
     */
    private String image;
    private String titleEn;
    private String titleCHT;
    private String titleCHS;
    /**
     * Notification text is a third text per language, kept apart from the title and the detail.
     */
    private String notificationEn;
    private String notificationCHT;
    private String notificationCHS;
    private String detailEn;
    private String detailCHT;
    private String detailCHS;
    /**
     * Status is stored as given; this class defines no allowed values.
     */
    private String status;

    public String getMessageId(){ return messageId;}
    public void setMessageId(String id){this.messageId = id;}

    public String getMessageDate(){ return messageDate;}
    public void setMessageDate(String date){this.messageDate = date;}

    public String getImage(){ return image;}
    public void setImage(String string){this.image = string;}

    public String getTitleEn(){ return titleEn;}
    public void setTitleEn(String string){this.titleEn = string;}

    public String getTitleCHT(){ return titleCHT;}
    public void setTitleCHT(String string){this.titleCHT = string;}

    public String getTitleCHS(){ return titleCHS;}
    public void setTitleCHS(String string){this.titleCHS = string;}

    public String getNotificationEn(){ return notificationEn;}
    public void setNotificationEn(String string){this.notificationEn = string;}

    public String getNotificationCHT(){ return notificationCHT;}
    public void setNotificationCHT(String string){this.notificationCHT = string;}

    public String getNotificationCHS(){ return notificationCHS;}
    public void setNotificationCHS(String string){this.notificationCHS = string;}

    public String getDetailEn(){ return detailEn;}
    public void setDetailEn(String string){this.detailEn = string;}

    public String getDetailCHT(){ return detailCHT;}
    public void setDetailCHT(String string){this.detailCHT = string;}

    public String getDetailCHS(){ return detailCHS;}
    public void setDetailCHS(String string){this.detailCHS = string;}

    public String getStatus(){ return status;}
    public void setStatus(String status){this.status = status;}

}
