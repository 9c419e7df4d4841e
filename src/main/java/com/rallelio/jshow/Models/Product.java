package com.rallelio.jshow.Models;

/**
 * data class for product highlights: each names the exhibitor it highlights
 */
public class Product {
    private String exhibitorId;

    public String getExhibitorId(){ return exhibitorId;}
}
