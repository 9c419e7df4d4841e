/*
 * Holds one activity entry as plain strings: an id, plus a name and a URL for each of three
 * language variants (En, CHT, CHS). The getters and setters only read and write fields, with no
 * checks, so any field that was never set reads as null.
 */
package com.rallelio.jshow.Models;

/**
 * data class for activities
 */
public class Activity {
    private String nameEn;
    private String nameCHT;
    private String nameCHS;
    private String urlEn;
    private String urlCHT;
    private String urlCHS;
    private String activitiesId;

    public String getActivitiesId(){ return activitiesId;}
    public void setActivitiesId(String id){this.activitiesId = id;}

    public String getNameEn(){ return nameEn;}
    public void setNameEn(String name){this.nameEn = name;}

    public String getNameCHT(){ return nameCHT;}
    public void setNameCHT(String name){this.nameCHT = name;}

    public String getNameCHS(){ return nameCHS;}
    public void setNameCHS(String name){this.nameCHS = name;}

    public String getUrlEn(){ return urlEn;}
    public void setUrlEn(String url){this.urlEn = url;}

    public String getUrlCHT(){ return urlCHT;}
    public void setUrlCHT(String url){this.urlCHT = url;}

    public String getUrlCHS(){ return urlCHS;}
    public void setUrlCHS(String url){this.urlCHS = url;}
}
