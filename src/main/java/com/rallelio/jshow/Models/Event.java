/*
 * Holds one event as plain strings: an id, a date and a time, and a venue, title and detail text
 * for each of three language variants (En, CHT, CHS). The only Gson annotation renames the id
 * field, and the accessors read and write fields without checks or defaults.
 */
package com.rallelio.jshow.Models;

import com.google.gson.annotations.SerializedName;

/**
 * data class for event
 */
public class Event {
    /**
     * Gson fills eventId from the JSON key "id"; every other field is matched by its own field
     * name.
     */
    @SerializedName("id")
    private String eventId;
    /**
     * Date and time are kept as separate raw strings; nothing here parses or checks their format.
     */
    private String eventDate;
    private String eventTime;
    private String venueEn;
    private String venueCHT;
    private String venueCHS;
    private String titleEn;
    private String titleCHT;
    private String titleCHS;
    private String detailEn;
    private String detailCHT;
    private String detailCHS;

    public String getEventId(){ return eventId;}
    public void setEventId(String eventId){this.eventId = eventId;}

    public String getEventDate(){ return eventDate;}
    public void setEventDate(String date){this.eventDate = date;}

    public String getEventTime(){ return eventTime;}
    public void setEventTime(String time){this.eventTime = time;}

    public String getVenueEn(){ return venueEn;}
    public void setVenueEn(String venueEn){this.venueEn = venueEn;}

    public String getVenueCHT(){ return venueCHT;}
    public void setVenueCHT(String venueCHT){this.venueCHT = venueCHT;}

    public String getVenueCHS(){ return venueCHS;}
    public void setVenueCHS(String venueCHS){this.venueCHS = venueCHS;}

    public String getTitleEn(){ return titleEn;}
    public void setTitleEn(String titleEn){this.titleEn = titleEn;}

    public String getTitleCHT(){ return titleCHT;}
    public void setTitleCHT(String titleCHT){this.titleCHT = titleCHT;}

    public String getTitleCHS(){ return titleCHS;}
    public void setTitleCHS(String titleCHS){this.titleCHS = titleCHS;}

    public String getDetailEn(){ return detailEn;}
    public void setDetailEn(String detailEn){this.detailEn = detailEn;}

    public String getDetailCHT(){ return detailCHT;}
    public void setDetailCHT(String detailCHT){this.detailCHT = detailCHT;}

    public String getDetailCHS(){ return detailCHS;}
    public void setDetailCHS(String detailCHS){this.detailCHS = detailCHS;}

}
