/*
 * Holds one exhibitor's profile: an id, name, country, zone, address, intro and exhibits text for
 * each of three language variants (En, CHT, CHS), contact fields, a set of category strings that
 * mostly come in pairs with an "Other" field, and lists of booths and images. The getters and
 * setters read and write fields directly. getNameEn is the only accessor that replaces null,
 * giving an empty string. Every other getter returns the stored value, which may be null.
 */
package com.rallelio.jshow.Models;

import java.util.List;

/**
 * data class for Exhibitor
 */

public class Exhibitor {
    /**
     * Each text field is stored as a raw string, and no setter checks or trims it.
     */
    private String exhibitorId;
    private String nameEn;
    private String nameCHT;
    private String nameCHS;
    /**
     * Country, zone and address each come in the same three language variants as the name.
     */
    private String countryEn;
    private String countryCHT;
    private String countryCHS;
    private String zoneEn;
    private String zoneCHT;
    private String zoneCHS;
    private String addressEn;
    private String addressCHT;
    private String addressCHS;
    private String introEn;
    private String introCHT;
    private String introCHS;
    /**
     * Contact fields have a single value for all languages and are not checked for format.
     */
    private String tel;
    private String fax;
    private String email;
    private String website;
    private String exhibitsEn;
    private String exhibitsCHT;
    private String exhibitsCHS;
    /**
     * Kept as strings exactly as given; nothing here reads them as flags or numbers.
     */
    private String OEM;
    private String ODM;
    private String OBM;
    private String fineJewelry;
    /**
     * Each category field such as fineJewelry has a matching ...Other field, stored and accessed
     * on its own with no link between the two.
     */
    private String fineJewelryOther;
    private String materials;
    private String materialsOther;
    private String watchClock;
    private String watchClockOther;
    private String eqPackSer;
    private String eqPackSerOther;
    /**
     * Unit price is a string, so no number parsing or currency rule applies here.
     */
    private String unitPrice;
    private String businessNature;
    private String businessNatureOther;
    /**
     * Booths and images are the only list fields; they are null until set.
     */
    private List<String> booths;
    private List<String> images;

    public String getExhibitorId(){ return exhibitorId;}
    public void setExhibitorId(String exhibitorId){this.exhibitorId = exhibitorId;}

    /**
     * Returns an empty string when no English name is set, so callers may use string methods on it
     * without a null check; the other name getters can still return null.
     */
    public String getNameEn(){ return nameEn == null? "": nameEn;}
    public void setNameEn(String name){this.nameEn = name;}

    public String getNameCHT(){ return nameCHT;}
    public void setNameCHT(String name){this.nameCHT = name;}

    public String getNameCHS(){ return nameCHS;}
    public void setNameCHS(String name){this.nameCHS = name;}

    public String getCountryEn(){ return countryEn;}
    public void setCountryEn(String name){this.countryEn = name;}

    public String getCountryCHT(){ return countryCHT;}
    public void setCountryCHT(String name){this.countryCHT = name;}

    public String getCountryCHS(){ return countryCHS;}
    public void setCountryCHS(String name){this.countryCHS = name;}

    public String getZoneEn(){ return zoneEn;}
    public void setZoneEn(String name){this.zoneEn = name;}

    public String getZoneCHT(){ return zoneCHT;}
    public void setZoneCHT(String name){this.zoneCHT = name;}

    public String getZoneCHS(){ return zoneCHS;}
    public void setZoneCHS(String name){this.zoneCHS = name;}

    public String getAddressEn(){ return addressEn;}
    public void setAddressEn(String address){this.addressEn = address;}

    public String getAddressCHT(){ return addressCHT;}
    public void setAddressCHT(String address){this.addressCHT = address;}

    public String getAddressCHS(){ return addressCHS;}
    public void setAddressCHS(String address){this.addressCHS = address;}

    public String getIntroEn(){ return introEn;}
    public void setIntroEn(String introEn){this.introEn = introEn;}

    public String getIntroCHT(){ return introCHT;}
    public void setIntroCHT(String introCHT){this.introCHT = introCHT;}

    public String getIntroCHS(){ return introCHS;}
    public void setIntroCHS(String introCHS){this.introCHS = introCHS;}

    public String getTel(){ return tel;}
    public void setTel(String tel){this.tel = tel;}

    public String getFax(){ return fax;}
    public void setFax(String fax){this.fax = fax;}

    public String getEmail(){ return email;}
    public void setEmail(String email){this.email = email;}

    public String getWebsite(){ return website;}
    public void setWebsite(String website){this.website = website;}

    public String getExhibitsEn(){ return exhibitsEn;}
    public void setExhibitsEn(String exhibitsEn){this.exhibitsEn = exhibitsEn;}

    public String getExhibitsCHT(){ return exhibitsCHT;}
    public void setExhibitsCHT(String exhibitsCHT){this.exhibitsCHT = exhibitsCHT;}

    public String getExhibitsCHS(){ return exhibitsCHS;}
    public void setExhibitsCHS(String exhibitsCHS){this.exhibitsCHS = exhibitsCHS;}

    /**
     * The setter parameters differ from the field names only by the first letter's case, so the
     * explicit this is needed to assign the field.
     */
    public String getOEM(){ return OEM;}
    public void setOEM(String oEM){this.OEM = oEM;}

    public String getODM(){ return ODM;}
    public void setODM(String oDM){this.ODM = oDM;}

    public String getOBM(){ return OBM;}
    public void setOBM(String oBM){this.OBM = oBM;}

    public String getFineJewelry(){ return fineJewelry;}
    public void setFineJewelry(String fineJewelry){this.fineJewelry = fineJewelry;}

    public String getFineJewelryOther(){ return fineJewelryOther;}
    public void setFineJewelryOther(String fineJewelryOther){this.fineJewelryOther = fineJewelryOther;}

    public String getMaterials(){ return materials;}
    public String getMaterialsOther(){ return materialsOther;}
    public void setMaterials(String materials){this.materials = materials;}
    public void setMaterialsOther(String materialsOther){this.materialsOther = materialsOther;}

    public String getWatchClock(){ return watchClock;}
    public void setWatchClock(String watchClock){this.watchClock = watchClock;}

    public String getWatchClockOther(){ return watchClockOther;}
    public void setWatchClockOther(String watchClockOther){this.watchClockOther = watchClockOther;}

    public String getEqPackSer(){ return eqPackSer;}
    public void setEqPackSer(String eqPackSer){this.eqPackSer = eqPackSer;}

    public String getEqPackSerOther(){ return eqPackSerOther;}
    public void setEqPackSerOther(String eqPackSerOther){this.eqPackSerOther = eqPackSerOther;}

    public String getUnitPrice(){ return unitPrice;}
    public void setUnitPrice(String unitPrice){this.unitPrice = unitPrice;}

    public String getBusinessNature(){ return businessNature;}
    public void setBusinessNature(String businessNature){this.businessNature = businessNature;}

    public String getBusinessNatureOther(){ return businessNatureOther;}
    public void setBusinessNatureOther(String businessNatureOther){this.businessNatureOther = businessNatureOther;}

    /**
     * Returns the stored list itself, so changes made through it change this exhibitor.
     */
    public List<String> getBooths(){ return booths;}
    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show up here.
     */
    public void setBooths(List<String> booths){this.booths = booths;}

    public List<String> getImages(){ return images;}
    public void setImages(List<String> images){this.images = images;}

}
