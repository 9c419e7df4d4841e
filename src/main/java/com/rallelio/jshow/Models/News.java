package com.rallelio.jshow.Models;

/**
 * data class for news
 */
public class News {
    /**
     * Dates stay as the "yyyy-MM-dd" strings received; imagePath is the image's full URL. Title
     * and page URL have one field per language suffix: En, CHT and CHS.
     */
    private String newsId;
    private String newsDate;
    private String imagePath;
    private String titleEn;
    private String titleCHT;
    private String titleCHS;
    private String urlEn;
    private String urlCHT;
    private String urlCHS;

    public String getNewsId(){ return newsId;}

    public String getNewsDate(){ return newsDate;}

    public String getImage(){ return imagePath;}

    public String getTitleEn(){ return titleEn;}

    public String getTitleCHT(){ return titleCHT;}

    public String getTitleCHS(){ return titleCHS;}

    public String getUrlEn(){ return urlEn;}

    public String getUrlCHT(){ return urlCHT;}

    public String getUrlCHS(){ return urlCHS;}
}
