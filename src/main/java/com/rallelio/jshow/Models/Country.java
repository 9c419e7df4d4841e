package com.rallelio.jshow.Models;

/**
 * data class for countries
 */
public class Country {
    private String countryNameEn;

    public String getCountryNameEn(){ return countryNameEn;}
}
