/*
 * Maps the Exhibitor model onto a Realm table named class_Exhibitor. The table has 37 string
 * columns plus two link-list columns that point at Booth and ExhibitorImage rows. initTable builds
 * the table, and validateTable checks an existing one and fills the static column-index fields
 * that every accessor reads, so validateTable has to run before any getter or setter is used. Rows
 * are written from a JSONObject (optionally reusing the row with the same exhibitorId), from a
 * streaming JsonReader, or by copying a standalone Exhibitor through copyOrUpdate, copy and
 * update. toString, hashCode and equals describe and identify an instance by its Realm, table and
 * row rather than by a separate object state.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.rallelio.jshow.Models.Booth;
import com.rallelio.jshow.Models.Exhibitor;
import com.rallelio.jshow.Models.ExhibitorImage;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the plain Exhibitor model, so callers keep using Exhibitor's getters and setters
 * while each call is redirected to the inherited realm and row fields. Those two fields must point
 * at a live row before any accessor runs. createOrUpdateUsingJsonObject and copyOrUpdate set them
 * directly on new instances when they wrap an existing row.
 */
public class ExhibitorRealmProxy extends Exhibitor
    implements RealmObjectProxy {

    /**
     * Holds the schema's field names in column order: 37 string fields followed by the two link
     * lists. validateTable walks this list to require that every name exists as a column, and
     * getFieldNames hands the same list out.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The insertion order here matches the order of the addColumn calls in initTable. Keeping
        // the two in step makes a freshly built table's column positions line up with this list.
        List<String> tmpList = new ArrayList<String>();
        tmpList.add("exhibitorId");
        tmpList.add("nameEn");
        tmpList.add("nameCHT");
        tmpList.add("nameCHS");
        tmpList.add("countryEn");
        tmpList.add("countryCHT");
        tmpList.add("countryCHS");
        tmpList.add("zoneEn");
        tmpList.add("zoneCHT");
        tmpList.add("zoneCHS");
        tmpList.add("addressEn");
        tmpList.add("addressCHT");
        tmpList.add("addressCHS");
        tmpList.add("introEn");
        tmpList.add("introCHT");
        tmpList.add("introCHS");
        tmpList.add("tel");
        tmpList.add("fax");
        tmpList.add("email");
        tmpList.add("website");
        tmpList.add("exhibitsEn");
        tmpList.add("exhibitsCHT");
        tmpList.add("exhibitsCHS");
        // OEM, ODM and OBM keep their upper-case spelling in this list, in the column names and in
        // the JSON keys read below. A lookup with any other casing finds no column.
        tmpList.add("OEM");
        tmpList.add("ODM");
        tmpList.add("OBM");
        tmpList.add("fineJewelry");
        tmpList.add("fineJewelryOther");
        tmpList.add("materials");
        tmpList.add("materialsOther");
        tmpList.add("watchClock");
        tmpList.add("watchClockOther");
        tmpList.add("eqPackSer");
        tmpList.add("eqPackSerOther");
        tmpList.add("unitPrice");
        tmpList.add("businessNature");
        tmpList.add("businessNatureOther");
        // The last two names are the link-list columns. Their values are row links into other
        // tables, not strings, so validateTable checks them against ColumnType.LINK_LIST instead
        // of STRING.
        tmpList.add("booths");
        tmpList.add("images");
        // Wrapped as unmodifiable because getFieldNames returns this exact list to callers, and
        // validateTable depends on its contents staying fixed.
        FIELD_NAMES = Collections.unmodifiableList(tmpList);
    }

    /**
     * Column positions within class_Exhibitor, shared by every proxy instance because they are
     * static. They are assigned only in validateTable and hold 0 until it runs, so an accessor
     * called earlier would read or write column 0 whatever field it names.
     */
    private static long INDEX_EXHIBITORID;
    private static long INDEX_NAMEEN;
    private static long INDEX_NAMECHT;
    private static long INDEX_NAMECHS;
    private static long INDEX_COUNTRYEN;
    private static long INDEX_COUNTRYCHT;
    private static long INDEX_COUNTRYCHS;
    private static long INDEX_ZONEEN;
    private static long INDEX_ZONECHT;
    private static long INDEX_ZONECHS;
    private static long INDEX_ADDRESSEN;
    private static long INDEX_ADDRESSCHT;
    private static long INDEX_ADDRESSCHS;
    private static long INDEX_INTROEN;
    private static long INDEX_INTROCHT;
    private static long INDEX_INTROCHS;
    private static long INDEX_TEL;
    private static long INDEX_FAX;
    private static long INDEX_EMAIL;
    private static long INDEX_WEBSITE;
    private static long INDEX_EXHIBITSEN;
    private static long INDEX_EXHIBITSCHT;
    private static long INDEX_EXHIBITSCHS;
    private static long INDEX_OEM;
    private static long INDEX_ODM;
    private static long INDEX_OBM;
    private static long INDEX_FINEJEWELRY;
    private static long INDEX_FINEJEWELRYOTHER;
    private static long INDEX_MATERIALS;
    private static long INDEX_MATERIALSOTHER;
    private static long INDEX_WATCHCLOCK;
    private static long INDEX_WATCHCLOCKOTHER;
    private static long INDEX_EQPACKSER;
    private static long INDEX_EQPACKSEROTHER;
    private static long INDEX_UNITPRICE;
    private static long INDEX_BUSINESSNATURE;
    private static long INDEX_BUSINESSNATUREOTHER;
    /**
     * Positions of the two link-list columns. getBooths, setBooths, getImages and setImages read
     * them, and validateTable also passes them to getLinkTarget to check which table each list
     * points into.
     */
    private static long INDEX_BOOTHS;
    private static long INDEX_IMAGES;

    /**
     * Map from field name to column index, rebuilt on every validateTable call. It stays null
     * until the first call, and getColumnIndices returns that null unchanged.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Reads the primary-key column. The string written here is what findFirstString matches in
     * copyOrUpdate and createOrUpdateUsingJsonObject when they decide whether to update an
     * existing row.
     */
    @Override
    public String getExhibitorId() {
        // Each accessor first checks the owning Realm through the inherited realm field and only
        // then touches the row. This keeps reads and writes from reaching a row whose Realm can no
        // longer be used.
        realm.checkIfValid();
        return row.getString(INDEX_EXHIBITORID);
    }

    /**
     * Writes the primary-key column in place. initTable gives this column a search index and makes
     * it the table's key, so the value set here becomes the key later lookups match against.
     */
    @Override
    public void setExhibitorId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EXHIBITORID, value);
    }

    /**
     * The name, country, zone, address, intro and exhibits fields each come in three columns, with
     * suffixes En, CHT and CHS. Every one of them is a separate string column with its own INDEX_
     * constant, and no accessor falls back from one variant to another.
     */
    @Override
    public String getNameEn() {
        realm.checkIfValid();
        return row.getString(INDEX_NAMEEN);
    }

    /**
     * Setters write straight into the row through the cached column index, so the change is
     * visible to every other proxy of the same row without any copy.
     */
    @Override
    public void setNameEn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAMEEN, value);
    }

    @Override
    public String getNameCHT() {
        realm.checkIfValid();
        return row.getString(INDEX_NAMECHT);
    }

    @Override
    public void setNameCHT(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAMECHT, value);
    }

    @Override
    public String getNameCHS() {
        realm.checkIfValid();
        return row.getString(INDEX_NAMECHS);
    }

    @Override
    public void setNameCHS(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAMECHS, value);
    }

    /**
     * The three country columns follow the same read and write pattern as the name columns. Each
     * is reached only through its own static index, which validateTable sets.
     */
    @Override
    public String getCountryEn() {
        realm.checkIfValid();
        return row.getString(INDEX_COUNTRYEN);
    }

    @Override
    public void setCountryEn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_COUNTRYEN, value);
    }

    @Override
    public String getCountryCHT() {
        realm.checkIfValid();
        return row.getString(INDEX_COUNTRYCHT);
    }

    @Override
    public void setCountryCHT(String value) {
        realm.checkIfValid();
        row.setString(INDEX_COUNTRYCHT, value);
    }

    @Override
    public String getCountryCHS() {
        realm.checkIfValid();
        return row.getString(INDEX_COUNTRYCHS);
    }

    @Override
    public void setCountryCHS(String value) {
        realm.checkIfValid();
        row.setString(INDEX_COUNTRYCHS, value);
    }

    /**
     * Zone values are stored as plain strings; nothing here checks them against a list of allowed
     * zones.
     */
    @Override
    public String getZoneEn() {
        realm.checkIfValid();
        return row.getString(INDEX_ZONEEN);
    }

    @Override
    public void setZoneEn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ZONEEN, value);
    }

    @Override
    public String getZoneCHT() {
        realm.checkIfValid();
        return row.getString(INDEX_ZONECHT);
    }

    @Override
    public void setZoneCHT(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ZONECHT, value);
    }

    @Override
    public String getZoneCHS() {
        realm.checkIfValid();
        return row.getString(INDEX_ZONECHS);
    }

    @Override
    public void setZoneCHS(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ZONECHS, value);
    }

    /**
     * Address text in three variants, each kept in its own string column.
     */
    @Override
    public String getAddressEn() {
        realm.checkIfValid();
        return row.getString(INDEX_ADDRESSEN);
    }

    @Override
    public void setAddressEn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ADDRESSEN, value);
    }

    @Override
    public String getAddressCHT() {
        realm.checkIfValid();
        return row.getString(INDEX_ADDRESSCHT);
    }

    @Override
    public void setAddressCHT(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ADDRESSCHT, value);
    }

    @Override
    public String getAddressCHS() {
        realm.checkIfValid();
        return row.getString(INDEX_ADDRESSCHS);
    }

    @Override
    public void setAddressCHS(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ADDRESSCHS, value);
    }

    /**
     * Intro text in three variants. The same string column type is used whatever the text length,
     * since every column in initTable is declared STRING.
     */
    @Override
    public String getIntroEn() {
        realm.checkIfValid();
        return row.getString(INDEX_INTROEN);
    }

    @Override
    public void setIntroEn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_INTROEN, value);
    }

    @Override
    public String getIntroCHT() {
        realm.checkIfValid();
        return row.getString(INDEX_INTROCHT);
    }

    @Override
    public void setIntroCHT(String value) {
        realm.checkIfValid();
        row.setString(INDEX_INTROCHT, value);
    }

    @Override
    public String getIntroCHS() {
        realm.checkIfValid();
        return row.getString(INDEX_INTROCHS);
    }

    @Override
    public void setIntroCHS(String value) {
        realm.checkIfValid();
        row.setString(INDEX_INTROCHS, value);
    }

    /**
     * Contact fields tel, fax, email and website are stored exactly as given. No accessor
     * validates or reformats them.
     */
    @Override
    public String getTel() {
        realm.checkIfValid();
        return row.getString(INDEX_TEL);
    }

    @Override
    public void setTel(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEL, value);
    }

    @Override
    public String getFax() {
        realm.checkIfValid();
        return row.getString(INDEX_FAX);
    }

    @Override
    public void setFax(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FAX, value);
    }

    @Override
    public String getEmail() {
        realm.checkIfValid();
        return row.getString(INDEX_EMAIL);
    }

    @Override
    public void setEmail(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EMAIL, value);
    }

    @Override
    public String getWebsite() {
        realm.checkIfValid();
        return row.getString(INDEX_WEBSITE);
    }

    @Override
    public void setWebsite(String value) {
        realm.checkIfValid();
        row.setString(INDEX_WEBSITE, value);
    }

    /**
     * Exhibits text in three variants, written and read like the other string fields.
     */
    @Override
    public String getExhibitsEn() {
        realm.checkIfValid();
        return row.getString(INDEX_EXHIBITSEN);
    }

    @Override
    public void setExhibitsEn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EXHIBITSEN, value);
    }

    @Override
    public String getExhibitsCHT() {
        realm.checkIfValid();
        return row.getString(INDEX_EXHIBITSCHT);
    }

    @Override
    public void setExhibitsCHT(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EXHIBITSCHT, value);
    }

    @Override
    public String getExhibitsCHS() {
        realm.checkIfValid();
        return row.getString(INDEX_EXHIBITSCHS);
    }

    @Override
    public void setExhibitsCHS(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EXHIBITSCHS, value);
    }

    /**
     * The three manufacturing-type fields are strings, not booleans. The JSON readers below map a
     * JSON null for them to an empty string rather than to a flag value.
     */
    @Override
    public String getOEM() {
        realm.checkIfValid();
        return row.getString(INDEX_OEM);
    }

    @Override
    public void setOEM(String value) {
        realm.checkIfValid();
        row.setString(INDEX_OEM, value);
    }

    @Override
    public String getODM() {
        realm.checkIfValid();
        return row.getString(INDEX_ODM);
    }

    @Override
    public void setODM(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ODM, value);
    }

    @Override
    public String getOBM() {
        realm.checkIfValid();
        return row.getString(INDEX_OBM);
    }

    @Override
    public void setOBM(String value) {
        realm.checkIfValid();
        row.setString(INDEX_OBM, value);
    }

    /**
     * Each category field has a matching Other column for free text. The two are independent
     * columns, and neither accessor reads the other.
     */
    @Override
    public String getFineJewelry() {
        realm.checkIfValid();
        return row.getString(INDEX_FINEJEWELRY);
    }

    @Override
    public void setFineJewelry(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FINEJEWELRY, value);
    }

    @Override
    public String getFineJewelryOther() {
        realm.checkIfValid();
        return row.getString(INDEX_FINEJEWELRYOTHER);
    }

    @Override
    public void setFineJewelryOther(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FINEJEWELRYOTHER, value);
    }

    /**
     * Materials and materialsOther follow the same paired pattern as fineJewelry and
     * fineJewelryOther.
     */
    @Override
    public String getMaterials() {
        realm.checkIfValid();
        return row.getString(INDEX_MATERIALS);
    }

    @Override
    public void setMaterials(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MATERIALS, value);
    }

    @Override
    public String getMaterialsOther() {
        realm.checkIfValid();
        return row.getString(INDEX_MATERIALSOTHER);
    }

    @Override
    public void setMaterialsOther(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MATERIALSOTHER, value);
    }

    /**
     * watchClock and watchClockOther form another independent pair of string columns.
     */
    @Override
    public String getWatchClock() {
        realm.checkIfValid();
        return row.getString(INDEX_WATCHCLOCK);
    }

    @Override
    public void setWatchClock(String value) {
        realm.checkIfValid();
        row.setString(INDEX_WATCHCLOCK, value);
    }

    @Override
    public String getWatchClockOther() {
        realm.checkIfValid();
        return row.getString(INDEX_WATCHCLOCKOTHER);
    }

    @Override
    public void setWatchClockOther(String value) {
        realm.checkIfValid();
        row.setString(INDEX_WATCHCLOCKOTHER, value);
    }

    /**
     * eqPackSer and its Other companion are stored and validated the same way as the other
     * category pairs.
     */
    @Override
    public String getEqPackSer() {
        realm.checkIfValid();
        return row.getString(INDEX_EQPACKSER);
    }

    @Override
    public void setEqPackSer(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EQPACKSER, value);
    }

    @Override
    public String getEqPackSerOther() {
        realm.checkIfValid();
        return row.getString(INDEX_EQPACKSEROTHER);
    }

    @Override
    public void setEqPackSerOther(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EQPACKSEROTHER, value);
    }

    /**
     * Unit price is held as a string column, so no numeric parsing or range check happens on read
     * or write.
     */
    @Override
    public String getUnitPrice() {
        realm.checkIfValid();
        return row.getString(INDEX_UNITPRICE);
    }

    @Override
    public void setUnitPrice(String value) {
        realm.checkIfValid();
        row.setString(INDEX_UNITPRICE, value);
    }

    /**
     * businessNature and businessNatureOther are the last string pair before the two link-list
     * fields.
     */
    @Override
    public String getBusinessNature() {
        realm.checkIfValid();
        return row.getString(INDEX_BUSINESSNATURE);
    }

    @Override
    public void setBusinessNature(String value) {
        realm.checkIfValid();
        row.setString(INDEX_BUSINESSNATURE, value);
    }

    @Override
    public String getBusinessNatureOther() {
        realm.checkIfValid();
        return row.getString(INDEX_BUSINESSNATUREOTHER);
    }

    @Override
    public void setBusinessNatureOther(String value) {
        realm.checkIfValid();
        row.setString(INDEX_BUSINESSNATUREOTHER, value);
    }

    /**
     * Builds a new RealmList wrapper on each call around the row's booths link list. Adding to or
     * clearing the returned list changes the stored links directly, and two calls give two
     * wrappers over the same underlying links.
     */
    @Override
    public RealmList<Booth> getBooths() {
        return new RealmList<Booth>(Booth.class, row.getLinkList(INDEX_BOOTHS), realm);
    }

    /**
     * Replaces the row's booth links with the rows of the given list, in order.
     */
    @Override
    public void setBooths(RealmList<Booth> value) {
        // The link list is fetched before the null check, but a null argument then returns early
        // and leaves the existing links exactly as they were. Passing null therefore does not
        // empty the list.
        LinkView links = row.getLinkList(INDEX_BOOTHS);
        if (value == null) {
            return;
        }
        // Clearing first makes this a full replacement instead of an append. For example, with
        // links [2, 5] and a new list holding booths at rows 7 and 7, the result is [7, 7]: order
        // and duplicates are kept.
        links.clear();
        // Each element's row index is stored, so every element must already have a row in this
        // Realm's Booth table. A standalone Booth has no row index to give.
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Same wrapper behaviour as getBooths, but over the images link list, pointing into the
     * ExhibitorImage table.
     */
    @Override
    public RealmList<ExhibitorImage> getImages() {
        return new RealmList<ExhibitorImage>(ExhibitorImage.class, row.getLinkList(INDEX_IMAGES), realm);
    }

    /**
     * Mirrors setBooths for images: a null argument keeps the current links, otherwise the list is
     * cleared and refilled with the elements' row indices in order.
     */
    @Override
    public void setImages(RealmList<ExhibitorImage> value) {
        LinkView links = row.getLinkList(INDEX_IMAGES);
        if (value == null) {
            return;
        }
        // Clearing before the loop means an empty, non-null list removes every image link from the
        // row.
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Returns the class_Exhibitor table, creating it with all 39 columns, the key and the index
     * when it does not yet exist. An existing table is returned as found, with no column checks;
     * those are left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Exhibitor")) {
            // Inside this branch the table is new, so getTable yields an empty table that the
            // following calls fill with columns.
            Table table = transaction.getTable("class_Exhibitor");
            // The 37 string columns are added in FIELD_NAMES order, so exhibitorId lands at
            // position 0 and businessNatureOther at position 36 in a new table.
            table.addColumn(ColumnType.STRING, "exhibitorId");
            table.addColumn(ColumnType.STRING, "nameEn");
            table.addColumn(ColumnType.STRING, "nameCHT");
            table.addColumn(ColumnType.STRING, "nameCHS");
            table.addColumn(ColumnType.STRING, "countryEn");
            table.addColumn(ColumnType.STRING, "countryCHT");
            table.addColumn(ColumnType.STRING, "countryCHS");
            table.addColumn(ColumnType.STRING, "zoneEn");
            table.addColumn(ColumnType.STRING, "zoneCHT");
            table.addColumn(ColumnType.STRING, "zoneCHS");
            table.addColumn(ColumnType.STRING, "addressEn");
            table.addColumn(ColumnType.STRING, "addressCHT");
            table.addColumn(ColumnType.STRING, "addressCHS");
            table.addColumn(ColumnType.STRING, "introEn");
            table.addColumn(ColumnType.STRING, "introCHT");
            table.addColumn(ColumnType.STRING, "introCHS");
            table.addColumn(ColumnType.STRING, "tel");
            table.addColumn(ColumnType.STRING, "fax");
            table.addColumn(ColumnType.STRING, "email");
            table.addColumn(ColumnType.STRING, "website");
            table.addColumn(ColumnType.STRING, "exhibitsEn");
            table.addColumn(ColumnType.STRING, "exhibitsCHT");
            table.addColumn(ColumnType.STRING, "exhibitsCHS");
            table.addColumn(ColumnType.STRING, "OEM");
            table.addColumn(ColumnType.STRING, "ODM");
            table.addColumn(ColumnType.STRING, "OBM");
            table.addColumn(ColumnType.STRING, "fineJewelry");
            table.addColumn(ColumnType.STRING, "fineJewelryOther");
            table.addColumn(ColumnType.STRING, "materials");
            table.addColumn(ColumnType.STRING, "materialsOther");
            table.addColumn(ColumnType.STRING, "watchClock");
            table.addColumn(ColumnType.STRING, "watchClockOther");
            table.addColumn(ColumnType.STRING, "eqPackSer");
            table.addColumn(ColumnType.STRING, "eqPackSerOther");
            table.addColumn(ColumnType.STRING, "unitPrice");
            table.addColumn(ColumnType.STRING, "businessNature");
            table.addColumn(ColumnType.STRING, "businessNatureOther");
            // A link column needs its target table to exist, so class_Booth is created first if
            // missing. Its own initTable is called with the same transaction.
            if (!transaction.hasTable("class_Booth")) {
                BoothRealmProxy.initTable(transaction);
            }
            // The booths column becomes position 37 and links into whatever table class_Booth is
            // once the step above has run.
            table.addColumnLink(ColumnType.LINK_LIST, "booths", transaction.getTable("class_Booth"));
            // Same reasoning for the images link: class_ExhibitorImage must exist before the
            // column can point at it.
            if (!transaction.hasTable("class_ExhibitorImage")) {
                ExhibitorImageRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "images", transaction.getTable("class_ExhibitorImage"));
            // Adds the search index before the key is set. validateTable later requires both the
            // index and the primary key on exhibitorId, so dropping either call would make a new
            // table fail validation.
            table.addSearchIndex(table.getColumnIndex("exhibitorId"));
            // Makes exhibitorId the primary key, whose column copyOrUpdate and
            // createOrUpdateUsingJsonObject look up through getPrimaryKey.
            table.setPrimaryKey("exhibitorId");
            return table;
        }
        // The table already exists, so it is returned without touching its columns, link targets
        // or key.
        return transaction.getTable("class_Exhibitor");
    }

    /**
     * Checks that the stored class_Exhibitor table matches this schema, throwing
     * RealmMigrationNeededException with the Realm's path at the first mismatch. Along the way it
     * fills columnIndices and every static INDEX_ field, which the accessors depend on. Checks run
     * in a fixed order: table presence, column count, names, each field's type, then key, index
     * and link targets.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        // With no table at all nothing else can be checked, so this is the first test.
        if (!transaction.hasTable("class_Exhibitor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Exhibitor class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Exhibitor");
        // 37 string fields plus booths and images give 39. A table with 38 or 40 columns fails
        // here, before any name lookup runs.
        if (table.getColumnCount() != 39) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 39 but was " + table.getColumnCount());
        }
        // Collects each column's type by name so the per-field checks below can look it up by name
        // instead of by position.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The loop bound matches the count just checked, so positions 0 through 38 are all real
        // columns.
        for (long i = 0; i < 39; i++) {
           columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A fresh map is built on each call, replacing any earlier one, so the indices always
        // reflect the table passed in this time.
        columnIndices = new HashMap<String, Long>();
        // getColumnIndex returns -1 for an unknown name. Any field in FIELD_NAMES that lacks a
        // column therefore stops validation here with that field's name in the message.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Exhibitor");
            }
            columnIndices.put(fieldName, index);
        }
        // The static indices are assigned by name rather than by position, so a table whose
        // columns sit in a different order still maps each accessor to the correct column.
        INDEX_EXHIBITORID = table.getColumnIndex("exhibitorId");
        INDEX_NAMEEN = table.getColumnIndex("nameEn");
        INDEX_NAMECHT = table.getColumnIndex("nameCHT");
        INDEX_NAMECHS = table.getColumnIndex("nameCHS");
        INDEX_COUNTRYEN = table.getColumnIndex("countryEn");
        INDEX_COUNTRYCHT = table.getColumnIndex("countryCHT");
        INDEX_COUNTRYCHS = table.getColumnIndex("countryCHS");
        INDEX_ZONEEN = table.getColumnIndex("zoneEn");
        INDEX_ZONECHT = table.getColumnIndex("zoneCHT");
        INDEX_ZONECHS = table.getColumnIndex("zoneCHS");
        INDEX_ADDRESSEN = table.getColumnIndex("addressEn");
        INDEX_ADDRESSCHT = table.getColumnIndex("addressCHT");
        INDEX_ADDRESSCHS = table.getColumnIndex("addressCHS");
        INDEX_INTROEN = table.getColumnIndex("introEn");
        INDEX_INTROCHT = table.getColumnIndex("introCHT");
        INDEX_INTROCHS = table.getColumnIndex("introCHS");
        INDEX_TEL = table.getColumnIndex("tel");
        INDEX_FAX = table.getColumnIndex("fax");
        INDEX_EMAIL = table.getColumnIndex("email");
        INDEX_WEBSITE = table.getColumnIndex("website");
        INDEX_EXHIBITSEN = table.getColumnIndex("exhibitsEn");
        INDEX_EXHIBITSCHT = table.getColumnIndex("exhibitsCHT");
        INDEX_EXHIBITSCHS = table.getColumnIndex("exhibitsCHS");
        INDEX_OEM = table.getColumnIndex("OEM");
        INDEX_ODM = table.getColumnIndex("ODM");
        INDEX_OBM = table.getColumnIndex("OBM");
        INDEX_FINEJEWELRY = table.getColumnIndex("fineJewelry");
        INDEX_FINEJEWELRYOTHER = table.getColumnIndex("fineJewelryOther");
        INDEX_MATERIALS = table.getColumnIndex("materials");
        INDEX_MATERIALSOTHER = table.getColumnIndex("materialsOther");
        INDEX_WATCHCLOCK = table.getColumnIndex("watchClock");
        INDEX_WATCHCLOCKOTHER = table.getColumnIndex("watchClockOther");
        INDEX_EQPACKSER = table.getColumnIndex("eqPackSer");
        INDEX_EQPACKSEROTHER = table.getColumnIndex("eqPackSerOther");
        INDEX_UNITPRICE = table.getColumnIndex("unitPrice");
        INDEX_BUSINESSNATURE = table.getColumnIndex("businessNature");
        INDEX_BUSINESSNATUREOTHER = table.getColumnIndex("businessNatureOther");
        // The link-column indices are needed before the link-target checks further down, which
        // pass INDEX_BOOTHS and INDEX_IMAGES to getLinkTarget.
        INDEX_BOOTHS = table.getColumnIndex("booths");
        INDEX_IMAGES = table.getColumnIndex("images");

        // From here on each field must exist and have the expected ColumnType. The message names
        // the type the schema expects for that field.
        if (!columnTypes.containsKey("exhibitorId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'exhibitorId'");
        } else if (columnTypes.get("exhibitorId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'exhibitorId'");
        }
        // The table's primary key must be exactly the exhibitorId column. A table keyed on another
        // column, or with no key, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("exhibitorId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'exhibitorId'");
        }
        // Also requires the search index that initTable adds. A table that has the key but lacks
        // the index still fails.
        if(!table.hasSearchIndex(table.getColumnIndex("exhibitorId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'exhibitorId'");
        }
        // The remaining string fields are checked one by one, in FIELD_NAMES order, each with the
        // same two tests: present, and of type STRING.
        if (!columnTypes.containsKey("nameEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nameEn'");
        } else if (columnTypes.get("nameEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nameEn'");
        }
        if (!columnTypes.containsKey("nameCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nameCHT'");
        } else if (columnTypes.get("nameCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nameCHT'");
        }
        if (!columnTypes.containsKey("nameCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nameCHS'");
        } else if (columnTypes.get("nameCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nameCHS'");
        }
        if (!columnTypes.containsKey("countryEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'countryEn'");
        } else if (columnTypes.get("countryEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'countryEn'");
        }
        if (!columnTypes.containsKey("countryCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'countryCHT'");
        } else if (columnTypes.get("countryCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'countryCHT'");
        }
        if (!columnTypes.containsKey("countryCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'countryCHS'");
        } else if (columnTypes.get("countryCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'countryCHS'");
        }
        if (!columnTypes.containsKey("zoneEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'zoneEn'");
        } else if (columnTypes.get("zoneEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'zoneEn'");
        }
        if (!columnTypes.containsKey("zoneCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'zoneCHT'");
        } else if (columnTypes.get("zoneCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'zoneCHT'");
        }
        if (!columnTypes.containsKey("zoneCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'zoneCHS'");
        } else if (columnTypes.get("zoneCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'zoneCHS'");
        }
        if (!columnTypes.containsKey("addressEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'addressEn'");
        } else if (columnTypes.get("addressEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'addressEn'");
        }
        if (!columnTypes.containsKey("addressCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'addressCHT'");
        } else if (columnTypes.get("addressCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'addressCHT'");
        }
        if (!columnTypes.containsKey("addressCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'addressCHS'");
        } else if (columnTypes.get("addressCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'addressCHS'");
        }
        if (!columnTypes.containsKey("introEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'introEn'");
        } else if (columnTypes.get("introEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'introEn'");
        }
        if (!columnTypes.containsKey("introCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'introCHT'");
        } else if (columnTypes.get("introCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'introCHT'");
        }
        if (!columnTypes.containsKey("introCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'introCHS'");
        } else if (columnTypes.get("introCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'introCHS'");
        }
        if (!columnTypes.containsKey("tel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tel'");
        } else if (columnTypes.get("tel") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tel'");
        }
        if (!columnTypes.containsKey("fax")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fax'");
        } else if (columnTypes.get("fax") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fax'");
        }
        if (!columnTypes.containsKey("email")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'email'");
        } else if (columnTypes.get("email") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'email'");
        }
        if (!columnTypes.containsKey("website")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'website'");
        } else if (columnTypes.get("website") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'website'");
        }
        if (!columnTypes.containsKey("exhibitsEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'exhibitsEn'");
        } else if (columnTypes.get("exhibitsEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'exhibitsEn'");
        }
        if (!columnTypes.containsKey("exhibitsCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'exhibitsCHT'");
        } else if (columnTypes.get("exhibitsCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'exhibitsCHT'");
        }
        if (!columnTypes.containsKey("exhibitsCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'exhibitsCHS'");
        } else if (columnTypes.get("exhibitsCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'exhibitsCHS'");
        }
        if (!columnTypes.containsKey("OEM")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'OEM'");
        } else if (columnTypes.get("OEM") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'OEM'");
        }
        if (!columnTypes.containsKey("ODM")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ODM'");
        } else if (columnTypes.get("ODM") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'ODM'");
        }
        if (!columnTypes.containsKey("OBM")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'OBM'");
        } else if (columnTypes.get("OBM") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'OBM'");
        }
        if (!columnTypes.containsKey("fineJewelry")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fineJewelry'");
        } else if (columnTypes.get("fineJewelry") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fineJewelry'");
        }
        if (!columnTypes.containsKey("fineJewelryOther")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fineJewelryOther'");
        } else if (columnTypes.get("fineJewelryOther") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fineJewelryOther'");
        }
        if (!columnTypes.containsKey("materials")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'materials'");
        } else if (columnTypes.get("materials") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'materials'");
        }
        if (!columnTypes.containsKey("materialsOther")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'materialsOther'");
        } else if (columnTypes.get("materialsOther") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'materialsOther'");
        }
        if (!columnTypes.containsKey("watchClock")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'watchClock'");
        } else if (columnTypes.get("watchClock") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'watchClock'");
        }
        if (!columnTypes.containsKey("watchClockOther")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'watchClockOther'");
        } else if (columnTypes.get("watchClockOther") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'watchClockOther'");
        }
        if (!columnTypes.containsKey("eqPackSer")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'eqPackSer'");
        } else if (columnTypes.get("eqPackSer") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'eqPackSer'");
        }
        if (!columnTypes.containsKey("eqPackSerOther")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'eqPackSerOther'");
        } else if (columnTypes.get("eqPackSerOther") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'eqPackSerOther'");
        }
        if (!columnTypes.containsKey("unitPrice")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'unitPrice'");
        } else if (columnTypes.get("unitPrice") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'unitPrice'");
        }
        // businessNature and businessNatureOther finish the string checks; after them come the two
        // link lists, which need extra tests.
        if (!columnTypes.containsKey("businessNature")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'businessNature'");
        } else if (columnTypes.get("businessNature") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'businessNature'");
        }
        if (!columnTypes.containsKey("businessNatureOther")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'businessNatureOther'");
        } else if (columnTypes.get("businessNatureOther") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'businessNatureOther'");
        }
        // booths must be a LINK_LIST column. A plain LINK or a STRING column with that name fails,
        // even though it passed the name lookup above.
        if (!columnTypes.containsKey("booths")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'booths'");
        } else if (columnTypes.get("booths") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Booth' for field 'booths'");
        }
        // The link column alone is not enough; the Booth table it is meant to target must also be
        // present in this Realm.
        if (!transaction.hasTable("class_Booth")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Booth' for field 'booths'");
        }
        Table table_booths = transaction.getTable("class_Booth");
        // Compares the table the booths column actually links to with the current class_Booth
        // table by schema. A link into a table with a different layout fails, and the message
        // gives both table names.
        if (!table.getLinkTarget(INDEX_BOOTHS).hasSameSchema(table_booths))   {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'booths': '" + table.getLinkTarget(INDEX_BOOTHS).getName() + "' expected - was '" + table_booths.getName() + "'");
        }
        // images gets the same three checks as booths: type LINK_LIST, target table present, and
        // matching schema.
        if (!columnTypes.containsKey("images")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'images'");
        } else if (columnTypes.get("images") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'ExhibitorImage' for field 'images'");
        }
        // class_ExhibitorImage has to exist for the images link to be valid.
        if (!transaction.hasTable("class_ExhibitorImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_ExhibitorImage' for field 'images'");
        }
        Table table_images = transaction.getTable("class_ExhibitorImage");
        // hasSameSchema compares layouts, so the link target must have the same columns as the
        // current ExhibitorImage table.
        if (!table.getLinkTarget(INDEX_IMAGES).hasSameSchema(table_images))   {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'images': '" + table.getLinkTarget(INDEX_IMAGES).getName() + "' expected - was '" + table_images.getName() + "'");
        }
    }

    /**
     * Same table name that initTable and validateTable use; every Exhibitor row lives in this one
     * table.
     */
    public static String getTableName() {
        return "class_Exhibitor";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot reorder or change the names
     * validateTable depends on.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null until validateTable has run at least once. After that it returns the map built
     * by the latest call.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Writes one JSON object into the Realm and returns the managed Exhibitor. With update true,
     * an existing row whose exhibitorId matches is reused and only keys present in the JSON are
     * overwritten; otherwise a new row is created. Nested booths and images objects are written
     * through their own classes' JSON methods with the same update flag. JSONException propagates
     * if a key has the wrong kind of value, such as a booths value that is not an array.
     */
    public static Exhibitor createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Exhibitor obj = null;
        // With update false the lookup is skipped entirely, so every call adds a new row.
        if (update) {
            Table table = realm.getTable(Exhibitor.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for a JSON null and for a missing key, so without a
            // usable exhibitorId no lookup happens and a new row is created further down.
            if (!json.isNull("exhibitorId")) {
                // The search runs on the primary-key column that getPrimaryKey reports. For
                // example, {"exhibitorId":"E1"} with update true finds row E1 if it exists and
                // returns its index, or -1 if not.
                long index = table.findFirstString(pkColumnIndex, json.getString("exhibitorId"));
                if (index != -1L) {
                    // Wraps the found row in a new proxy by setting its realm and row fields
                    // directly. That is enough for the accessors to operate on the existing row
                    // without creating one.
                    obj = new ExhibitorRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(index);
                }
            }
        }
        // Reached when update is false, the key is absent or null, or no row matched. Each of
        // these cases inserts a fresh row.
        if (obj == null) {
            obj = realm.createObject(Exhibitor.class);
        }
        // has is false for an absent key, so a missing key leaves the column untouched. On an
        // update this is what makes partial objects keep their stored values.
        if (json.has("exhibitorId")) {
            // A JSON null is written as an empty string, so the string columns never receive null
            // from this method.
            if (json.isNull("exhibitorId")) {
                obj.setExhibitorId("");
            } else {
                // getString reads the value under the key; the cast to String matches the setter's
                // parameter type.
                obj.setExhibitorId((String) json.getString("exhibitorId"));
            }
        }
        // Every remaining string field repeats the same three-way rule: absent leaves the column
        // alone, null writes "", and any other value writes its string.
        if (json.has("nameEn")) {
            if (json.isNull("nameEn")) {
                obj.setNameEn("");
            } else {
                obj.setNameEn((String) json.getString("nameEn"));
            }
        }
        if (json.has("nameCHT")) {
            if (json.isNull("nameCHT")) {
                obj.setNameCHT("");
            } else {
                obj.setNameCHT((String) json.getString("nameCHT"));
            }
        }
        if (json.has("nameCHS")) {
            if (json.isNull("nameCHS")) {
                obj.setNameCHS("");
            } else {
                obj.setNameCHS((String) json.getString("nameCHS"));
            }
        }
        if (json.has("countryEn")) {
            if (json.isNull("countryEn")) {
                obj.setCountryEn("");
            } else {
                obj.setCountryEn((String) json.getString("countryEn"));
            }
        }
        if (json.has("countryCHT")) {
            if (json.isNull("countryCHT")) {
                obj.setCountryCHT("");
            } else {
                obj.setCountryCHT((String) json.getString("countryCHT"));
            }
        }
        if (json.has("countryCHS")) {
            if (json.isNull("countryCHS")) {
                obj.setCountryCHS("");
            } else {
                obj.setCountryCHS((String) json.getString("countryCHS"));
            }
        }
        if (json.has("zoneEn")) {
            if (json.isNull("zoneEn")) {
                obj.setZoneEn("");
            } else {
                obj.setZoneEn((String) json.getString("zoneEn"));
            }
        }
        if (json.has("zoneCHT")) {
            if (json.isNull("zoneCHT")) {
                obj.setZoneCHT("");
            } else {
                obj.setZoneCHT((String) json.getString("zoneCHT"));
            }
        }
        if (json.has("zoneCHS")) {
            if (json.isNull("zoneCHS")) {
                obj.setZoneCHS("");
            } else {
                obj.setZoneCHS((String) json.getString("zoneCHS"));
            }
        }
        if (json.has("addressEn")) {
            if (json.isNull("addressEn")) {
                obj.setAddressEn("");
            } else {
                obj.setAddressEn((String) json.getString("addressEn"));
            }
        }
        if (json.has("addressCHT")) {
            if (json.isNull("addressCHT")) {
                obj.setAddressCHT("");
            } else {
                obj.setAddressCHT((String) json.getString("addressCHT"));
            }
        }
        if (json.has("addressCHS")) {
            if (json.isNull("addressCHS")) {
                obj.setAddressCHS("");
            } else {
                obj.setAddressCHS((String) json.getString("addressCHS"));
            }
        }
        if (json.has("introEn")) {
            if (json.isNull("introEn")) {
                obj.setIntroEn("");
            } else {
                obj.setIntroEn((String) json.getString("introEn"));
            }
        }
        if (json.has("introCHT")) {
            if (json.isNull("introCHT")) {
                obj.setIntroCHT("");
            } else {
                obj.setIntroCHT((String) json.getString("introCHT"));
            }
        }
        if (json.has("introCHS")) {
            if (json.isNull("introCHS")) {
                obj.setIntroCHS("");
            } else {
                obj.setIntroCHS((String) json.getString("introCHS"));
            }
        }
        if (json.has("tel")) {
            if (json.isNull("tel")) {
                obj.setTel("");
            } else {
                obj.setTel((String) json.getString("tel"));
            }
        }
        if (json.has("fax")) {
            if (json.isNull("fax")) {
                obj.setFax("");
            } else {
                obj.setFax((String) json.getString("fax"));
            }
        }
        if (json.has("email")) {
            if (json.isNull("email")) {
                obj.setEmail("");
            } else {
                obj.setEmail((String) json.getString("email"));
            }
        }
        if (json.has("website")) {
            if (json.isNull("website")) {
                obj.setWebsite("");
            } else {
                obj.setWebsite((String) json.getString("website"));
            }
        }
        if (json.has("exhibitsEn")) {
            if (json.isNull("exhibitsEn")) {
                obj.setExhibitsEn("");
            } else {
                obj.setExhibitsEn((String) json.getString("exhibitsEn"));
            }
        }
        if (json.has("exhibitsCHT")) {
            if (json.isNull("exhibitsCHT")) {
                obj.setExhibitsCHT("");
            } else {
                obj.setExhibitsCHT((String) json.getString("exhibitsCHT"));
            }
        }
        if (json.has("exhibitsCHS")) {
            if (json.isNull("exhibitsCHS")) {
                obj.setExhibitsCHS("");
            } else {
                obj.setExhibitsCHS((String) json.getString("exhibitsCHS"));
            }
        }
        if (json.has("OEM")) {
            if (json.isNull("OEM")) {
                obj.setOEM("");
            } else {
                obj.setOEM((String) json.getString("OEM"));
            }
        }
        if (json.has("ODM")) {
            if (json.isNull("ODM")) {
                obj.setODM("");
            } else {
                obj.setODM((String) json.getString("ODM"));
            }
        }
        if (json.has("OBM")) {
            if (json.isNull("OBM")) {
                obj.setOBM("");
            } else {
                obj.setOBM((String) json.getString("OBM"));
            }
        }
        if (json.has("fineJewelry")) {
            if (json.isNull("fineJewelry")) {
                obj.setFineJewelry("");
            } else {
                obj.setFineJewelry((String) json.getString("fineJewelry"));
            }
        }
        if (json.has("fineJewelryOther")) {
            if (json.isNull("fineJewelryOther")) {
                obj.setFineJewelryOther("");
            } else {
                obj.setFineJewelryOther((String) json.getString("fineJewelryOther"));
            }
        }
        if (json.has("materials")) {
            if (json.isNull("materials")) {
                obj.setMaterials("");
            } else {
                obj.setMaterials((String) json.getString("materials"));
            }
        }
        if (json.has("materialsOther")) {
            if (json.isNull("materialsOther")) {
                obj.setMaterialsOther("");
            } else {
                obj.setMaterialsOther((String) json.getString("materialsOther"));
            }
        }
        if (json.has("watchClock")) {
            if (json.isNull("watchClock")) {
                obj.setWatchClock("");
            } else {
                obj.setWatchClock((String) json.getString("watchClock"));
            }
        }
        if (json.has("watchClockOther")) {
            if (json.isNull("watchClockOther")) {
                obj.setWatchClockOther("");
            } else {
                obj.setWatchClockOther((String) json.getString("watchClockOther"));
            }
        }
        if (json.has("eqPackSer")) {
            if (json.isNull("eqPackSer")) {
                obj.setEqPackSer("");
            } else {
                obj.setEqPackSer((String) json.getString("eqPackSer"));
            }
        }
        if (json.has("eqPackSerOther")) {
            if (json.isNull("eqPackSerOther")) {
                obj.setEqPackSerOther("");
            } else {
                obj.setEqPackSerOther((String) json.getString("eqPackSerOther"));
            }
        }
        // unitPrice follows the same rule, so a JSON null price is stored as an empty string, not
        // as zero.
        if (json.has("unitPrice")) {
            if (json.isNull("unitPrice")) {
                obj.setUnitPrice("");
            } else {
                obj.setUnitPrice((String) json.getString("unitPrice"));
            }
        }
        if (json.has("businessNature")) {
            if (json.isNull("businessNature")) {
                obj.setBusinessNature("");
            } else {
                obj.setBusinessNature((String) json.getString("businessNature"));
            }
        }
        if (json.has("businessNatureOther")) {
            if (json.isNull("businessNatureOther")) {
                obj.setBusinessNatureOther("");
            } else {
                obj.setBusinessNatureOther((String) json.getString("businessNatureOther"));
            }
        }
        // An absent key and an explicit null both leave the booth links unchanged, because isNull
        // is true for both.
        if (!json.isNull("booths")) {
            // Existing links are cleared before refilling, so the JSON array fully replaces the
            // list. For example, a row linking booths [A, B] given "booths":[{C}] ends up linking
            // only C.
            obj.getBooths().clear();
            // getJSONArray throws JSONException if the value is not an array, after the links have
            // already been cleared.
            JSONArray array = json.getJSONArray("booths");
            for (int i = 0; i < array.length(); i++) {
                // Each element goes through BoothRealmProxy with the same update flag, so with
                // update true a booth whose key already exists can be reused instead of
                // duplicated.
                Booth item = BoothRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                // getBooths returns a new wrapper each time, but all wrappers share one link list,
                // so the appends build up in array order.
                obj.getBooths().add(item);
            }
        }
        // Images follow the same rules as booths: absent or null leaves them untouched, an array
        // clears and refills them.
        if (!json.isNull("images")) {
            obj.getImages().clear();
            JSONArray array = json.getJSONArray("images");
            for (int i = 0; i < array.length(); i++) {
                // Each image object is written by ExhibitorImageRealmProxy before being appended
                // in array order.
                ExhibitorImage item = ExhibitorImageRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getImages().add(item);
            }
        }
        // Returns the proxy for either the reused row or the new one; in both cases it is bound to
        // this Realm.
        return obj;
    }

    /**
     * Reads one JSON object from a streaming reader into a brand-new row. Unlike the JSONObject
     * path there is no exhibitorId lookup, so each call inserts a row. IOException from the reader
     * propagates out.
     */
    public static Exhibitor createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row is created before anything is read, so fields take their values as their names
        // arrive in the stream, in whatever order that is.
        Exhibitor obj = realm.createObject(Exhibitor.class);
        // The reader must be positioned at the start of an object. After endObject it sits just
        // past it, which lets the nested booth and image readers below be called once per array
        // element.
        reader.beginObject();
        // Loops over name/value pairs until the closing brace, and each branch must consume
        // exactly one value so the next nextName lines up.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("exhibitorId")) {
                // peek looks at the value without consuming it. A null is then stored as "" and
                // consumed by skipValue, so the stream stays aligned.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setExhibitorId("");
                    reader.skipValue();
                } else {
                    // Any non-null value is read with nextString, the way each string branch below
                    // consumes its value.
                    obj.setExhibitorId((String) reader.nextString());
                }
            } else if (name.equals("nameEn")) {
                // The remaining string fields repeat this exact null-to-empty-string handling,
                // each matched by its exact, case-sensitive key.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNameEn("");
                    reader.skipValue();
                } else {
                    obj.setNameEn((String) reader.nextString());
                }
            } else if (name.equals("nameCHT")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNameCHT("");
                    reader.skipValue();
                } else {
                    obj.setNameCHT((String) reader.nextString());
                }
            } else if (name.equals("nameCHS")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNameCHS("");
                    reader.skipValue();
                } else {
                    obj.setNameCHS((String) reader.nextString());
                }
            } else if (name.equals("countryEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCountryEn("");
                    reader.skipValue();
                } else {
                    obj.setCountryEn((String) reader.nextString());
                }
            } else if (name.equals("countryCHT")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCountryCHT("");
                    reader.skipValue();
                } else {
                    obj.setCountryCHT((String) reader.nextString());
                }
            } else if (name.equals("countryCHS")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCountryCHS("");
                    reader.skipValue();
                } else {
                    obj.setCountryCHS((String) reader.nextString());
                }
            } else if (name.equals("zoneEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setZoneEn("");
                    reader.skipValue();
                } else {
                    obj.setZoneEn((String) reader.nextString());
                }
            } else if (name.equals("zoneCHT")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setZoneCHT("");
                    reader.skipValue();
                } else {
                    obj.setZoneCHT((String) reader.nextString());
                }
            } else if (name.equals("zoneCHS")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setZoneCHS("");
                    reader.skipValue();
                } else {
                    obj.setZoneCHS((String) reader.nextString());
                }
            } else if (name.equals("addressEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setAddressEn("");
                    reader.skipValue();
                } else {
                    obj.setAddressEn((String) reader.nextString());
                }
            } else if (name.equals("addressCHT")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setAddressCHT("");
                    reader.skipValue();
                } else {
                    obj.setAddressCHT((String) reader.nextString());
                }
            } else if (name.equals("addressCHS")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setAddressCHS("");
                    reader.skipValue();
                } else {
                    obj.setAddressCHS((String) reader.nextString());
                }
            } else if (name.equals("introEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setIntroEn("");
                    reader.skipValue();
                } else {
                    obj.setIntroEn((String) reader.nextString());
                }
            } else if (name.equals("introCHT")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setIntroCHT("");
                    reader.skipValue();
                } else {
                    obj.setIntroCHT((String) reader.nextString());
                }
            } else if (name.equals("introCHS")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setIntroCHS("");
                    reader.skipValue();
                } else {
                    obj.setIntroCHS((String) reader.nextString());
                }
            } else if (name.equals("tel")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setTel("");
                    reader.skipValue();
                } else {
                    obj.setTel((String) reader.nextString());
                }
            } else if (name.equals("fax")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setFax("");
                    reader.skipValue();
                } else {
                    obj.setFax((String) reader.nextString());
                }
            } else if (name.equals("email")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setEmail("");
                    reader.skipValue();
                } else {
                    obj.setEmail((String) reader.nextString());
                }
            } else if (name.equals("website")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setWebsite("");
                    reader.skipValue();
                } else {
                    obj.setWebsite((String) reader.nextString());
                }
            } else if (name.equals("exhibitsEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setExhibitsEn("");
                    reader.skipValue();
                } else {
                    obj.setExhibitsEn((String) reader.nextString());
                }
            } else if (name.equals("exhibitsCHT")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setExhibitsCHT("");
                    reader.skipValue();
                } else {
                    obj.setExhibitsCHT((String) reader.nextString());
                }
            } else if (name.equals("exhibitsCHS")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setExhibitsCHS("");
                    reader.skipValue();
                } else {
                    obj.setExhibitsCHS((String) reader.nextString());
                }
            } else if (name.equals("OEM")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setOEM("");
                    reader.skipValue();
                } else {
                    obj.setOEM((String) reader.nextString());
                }
            } else if (name.equals("ODM")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setODM("");
                    reader.skipValue();
                } else {
                    obj.setODM((String) reader.nextString());
                }
            } else if (name.equals("OBM")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setOBM("");
                    reader.skipValue();
                } else {
                    obj.setOBM((String) reader.nextString());
                }
            } else if (name.equals("fineJewelry")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setFineJewelry("");
                    reader.skipValue();
                } else {
                    obj.setFineJewelry((String) reader.nextString());
                }
            } else if (name.equals("fineJewelryOther")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setFineJewelryOther("");
                    reader.skipValue();
                } else {
                    obj.setFineJewelryOther((String) reader.nextString());
                }
            } else if (name.equals("materials")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setMaterials("");
                    reader.skipValue();
                } else {
                    obj.setMaterials((String) reader.nextString());
                }
            } else if (name.equals("materialsOther")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setMaterialsOther("");
                    reader.skipValue();
                } else {
                    obj.setMaterialsOther((String) reader.nextString());
                }
            } else if (name.equals("watchClock")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setWatchClock("");
                    reader.skipValue();
                } else {
                    obj.setWatchClock((String) reader.nextString());
                }
            } else if (name.equals("watchClockOther")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setWatchClockOther("");
                    reader.skipValue();
                } else {
                    obj.setWatchClockOther((String) reader.nextString());
                }
            } else if (name.equals("eqPackSer")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setEqPackSer("");
                    reader.skipValue();
                } else {
                    obj.setEqPackSer((String) reader.nextString());
                }
            } else if (name.equals("eqPackSerOther")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setEqPackSerOther("");
                    reader.skipValue();
                } else {
                    obj.setEqPackSerOther((String) reader.nextString());
                }
            } else if (name.equals("unitPrice")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUnitPrice("");
                    reader.skipValue();
                } else {
                    obj.setUnitPrice((String) reader.nextString());
                }
            } else if (name.equals("businessNature")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setBusinessNature("");
                    reader.skipValue();
                } else {
                    obj.setBusinessNature((String) reader.nextString());
                }
            } else if (name.equals("businessNatureOther")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setBusinessNatureOther("");
                    reader.skipValue();
                } else {
                    obj.setBusinessNatureOther((String) reader.nextString());
                }
            } else if (name.equals("booths")) {
                // A null booths value is skipped and the row keeps its empty link list. An array
                // is read element by element until its end.
                if (reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each call reads one full booth object from the shared reader and leaves
                        // it at the next array element or at the array's end.
                        Booth item = BoothRealmProxy.createUsingJsonStream(realm, reader);
                        // Booths are appended in stream order. Since the row was just created, the
                        // list holds only the booths from this array.
                        obj.getBooths().add(item);
                    }
                    // Closes the array before control returns to the outer loop, which expects the
                    // next name or the object's end.
                    reader.endArray();
                } else {
                    // Consumes the null so the reader moves on to the next name.
                    reader.skipValue();
                }
            } else if (name.equals("images")) {
                // Images use the same array handling as booths, with ExhibitorImageRealmProxy
                // reading each element.
                if (reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ExhibitorImage item = ExhibitorImageRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getImages().add(item);
                    }
                    reader.endArray();
                } else {
                    // A null images value is consumed and the list stays empty.
                    reader.skipValue();
                }
            } else {
                // Unknown keys are skipped, including any nested object or array under them, so
                // extra JSON fields do not break parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so a caller reading an array of exhibitors can continue with
        // the next element.
        reader.endObject();
        return obj;
    }

    /**
     * Turns an Exhibitor into a managed object in the given Realm. An object already in this Realm
     * is returned as is; otherwise, with update true, a matching exhibitorId row is overwritten
     * through update, and every other case goes to copy. The cache maps each source object to its
     * managed result, so an object reached more than once through the links becomes a single row.
     */
    public static Exhibitor copyOrUpdate(Realm realm, Exhibitor object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Two Realms count as the same here when their file paths are equal. An object managed by
        // a different Realm file falls through and is copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Exhibitor realmObject = null;
        // canUpdate starts equal to update and is turned off when no row matches, which sends the
        // ternary at the end to copy instead.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Exhibitor.class);
            long pkColumnIndex = table.getPrimaryKey();
            // With update true a null key is rejected with IllegalArgumentException before any
            // lookup, since there would be no value to match on.
            if (object.getExhibitorId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // findFirstString returns the first matching row index or -1. The primary key is meant
            // to be unique, so the first match is the row to update.
            long rowIndex = table.findFirstString(pkColumnIndex, object.getExhibitorId());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The existing row is wrapped in a new proxy the same way the JSON path does it,
                // by setting realm and row directly.
                realmObject = new ExhibitorRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update runs, so if the links loop back to this same source object,
                // that later lookup reuses this proxy instead of copying again.
                cache.put(object, (RealmObjectProxy) realmObject);
            }
        }
        // Passes the original update flag to copy, so nested booths and images may still be
        // updated even when this exhibitor itself is new.
        return canUpdate ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed on the source's exhibitorId, then writes every string field and both
     * link lists from the source object. Null strings become "", and nested objects are copied or
     * updated through their own classes, sharing the same cache.
     */
    public static Exhibitor copy(Realm realm, Exhibitor newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The key value goes to createObject itself, so the row is created already keyed instead
        // of getting the key afterwards.
        Exhibitor realmObject = realm.createObject(Exhibitor.class, ((Exhibitor) newObject).getExhibitorId());
        // Registered before any link is copied, so a booth or image that refers back to this
        // source object resolves to this new row instead of starting another copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // The key is written again with nulls mapped to "". For example, a source exhibitorId of
        // "E1" is stored as "E1", and null is stored as "".
        realmObject.setExhibitorId(((Exhibitor) newObject).getExhibitorId() != null ? ((Exhibitor) newObject).getExhibitorId() : "");
        // Each field repeats the rule that a null source value is written as an empty string, so
        // the copied row never holds null in these columns.
        realmObject.setNameEn(((Exhibitor) newObject).getNameEn() != null ? ((Exhibitor) newObject).getNameEn() : "");
        realmObject.setNameCHT(((Exhibitor) newObject).getNameCHT() != null ? ((Exhibitor) newObject).getNameCHT() : "");
        realmObject.setNameCHS(((Exhibitor) newObject).getNameCHS() != null ? ((Exhibitor) newObject).getNameCHS() : "");
        realmObject.setCountryEn(((Exhibitor) newObject).getCountryEn() != null ? ((Exhibitor) newObject).getCountryEn() : "");
        realmObject.setCountryCHT(((Exhibitor) newObject).getCountryCHT() != null ? ((Exhibitor) newObject).getCountryCHT() : "");
        realmObject.setCountryCHS(((Exhibitor) newObject).getCountryCHS() != null ? ((Exhibitor) newObject).getCountryCHS() : "");
        realmObject.setZoneEn(((Exhibitor) newObject).getZoneEn() != null ? ((Exhibitor) newObject).getZoneEn() : "");
        realmObject.setZoneCHT(((Exhibitor) newObject).getZoneCHT() != null ? ((Exhibitor) newObject).getZoneCHT() : "");
        realmObject.setZoneCHS(((Exhibitor) newObject).getZoneCHS() != null ? ((Exhibitor) newObject).getZoneCHS() : "");
        realmObject.setAddressEn(((Exhibitor) newObject).getAddressEn() != null ? ((Exhibitor) newObject).getAddressEn() : "");
        realmObject.setAddressCHT(((Exhibitor) newObject).getAddressCHT() != null ? ((Exhibitor) newObject).getAddressCHT() : "");
        realmObject.setAddressCHS(((Exhibitor) newObject).getAddressCHS() != null ? ((Exhibitor) newObject).getAddressCHS() : "");
        realmObject.setIntroEn(((Exhibitor) newObject).getIntroEn() != null ? ((Exhibitor) newObject).getIntroEn() : "");
        realmObject.setIntroCHT(((Exhibitor) newObject).getIntroCHT() != null ? ((Exhibitor) newObject).getIntroCHT() : "");
        realmObject.setIntroCHS(((Exhibitor) newObject).getIntroCHS() != null ? ((Exhibitor) newObject).getIntroCHS() : "");
        realmObject.setTel(((Exhibitor) newObject).getTel() != null ? ((Exhibitor) newObject).getTel() : "");
        realmObject.setFax(((Exhibitor) newObject).getFax() != null ? ((Exhibitor) newObject).getFax() : "");
        realmObject.setEmail(((Exhibitor) newObject).getEmail() != null ? ((Exhibitor) newObject).getEmail() : "");
        realmObject.setWebsite(((Exhibitor) newObject).getWebsite() != null ? ((Exhibitor) newObject).getWebsite() : "");
        realmObject.setExhibitsEn(((Exhibitor) newObject).getExhibitsEn() != null ? ((Exhibitor) newObject).getExhibitsEn() : "");
        realmObject.setExhibitsCHT(((Exhibitor) newObject).getExhibitsCHT() != null ? ((Exhibitor) newObject).getExhibitsCHT() : "");
        realmObject.setExhibitsCHS(((Exhibitor) newObject).getExhibitsCHS() != null ? ((Exhibitor) newObject).getExhibitsCHS() : "");
        realmObject.setOEM(((Exhibitor) newObject).getOEM() != null ? ((Exhibitor) newObject).getOEM() : "");
        realmObject.setODM(((Exhibitor) newObject).getODM() != null ? ((Exhibitor) newObject).getODM() : "");
        realmObject.setOBM(((Exhibitor) newObject).getOBM() != null ? ((Exhibitor) newObject).getOBM() : "");
        realmObject.setFineJewelry(((Exhibitor) newObject).getFineJewelry() != null ? ((Exhibitor) newObject).getFineJewelry() : "");
        realmObject.setFineJewelryOther(((Exhibitor) newObject).getFineJewelryOther() != null ? ((Exhibitor) newObject).getFineJewelryOther() : "");
        realmObject.setMaterials(((Exhibitor) newObject).getMaterials() != null ? ((Exhibitor) newObject).getMaterials() : "");
        realmObject.setMaterialsOther(((Exhibitor) newObject).getMaterialsOther() != null ? ((Exhibitor) newObject).getMaterialsOther() : "");
        realmObject.setWatchClock(((Exhibitor) newObject).getWatchClock() != null ? ((Exhibitor) newObject).getWatchClock() : "");
        realmObject.setWatchClockOther(((Exhibitor) newObject).getWatchClockOther() != null ? ((Exhibitor) newObject).getWatchClockOther() : "");
        realmObject.setEqPackSer(((Exhibitor) newObject).getEqPackSer() != null ? ((Exhibitor) newObject).getEqPackSer() : "");
        realmObject.setEqPackSerOther(((Exhibitor) newObject).getEqPackSerOther() != null ? ((Exhibitor) newObject).getEqPackSerOther() : "");
        realmObject.setUnitPrice(((Exhibitor) newObject).getUnitPrice() != null ? ((Exhibitor) newObject).getUnitPrice() : "");
        realmObject.setBusinessNature(((Exhibitor) newObject).getBusinessNature() != null ? ((Exhibitor) newObject).getBusinessNature() : "");
        realmObject.setBusinessNatureOther(((Exhibitor) newObject).getBusinessNatureOther() != null ? ((Exhibitor) newObject).getBusinessNatureOther() : "");
        // The source list may be a plain standalone list or a managed one; either way it is read
        // by index.
        RealmList<Booth> boothsList = ((Exhibitor) newObject).getBooths();
        // A null source list skips the loop and leaves the new row's booth list empty.
        if (boothsList != null) {
            // The target wrapper is fetched once and reused; appends through it go straight into
            // the new row's links.
            RealmList<Booth> boothsRealmList = realmObject.getBooths();
            for (int i = 0; i < boothsList.size(); i++) {
                Booth booths = boothsList.get(i);
                // Looks up the booth in the shared cache. A hit means that booth was already
                // copied during this operation, so its managed copy is linked instead of creating
                // a second row.
                Booth cachebooths = (Booth) cache.get(booths);
                if (cachebooths != null) {
                    boothsRealmList.add(cachebooths);
                }
                else {
                    // A booth not seen yet is copied or updated with the caller's flag. The
                    // returned managed booth is linked in the same position it had in the source
                    // list.
                    boothsRealmList.add(BoothRealmProxy.copyOrUpdate(realm, boothsList.get(i), update, cache));
                }
            }
        }
        // Images are copied exactly as booths are: cache hit links the existing copy, a miss goes
        // through ExhibitorImageRealmProxy.copyOrUpdate.
        RealmList<ExhibitorImage> imagesList = ((Exhibitor) newObject).getImages();
        if (imagesList != null) {
            RealmList<ExhibitorImage> imagesRealmList = realmObject.getImages();
            for (int i = 0; i < imagesList.size(); i++) {
                ExhibitorImage images = imagesList.get(i);
                ExhibitorImage cacheimages = (ExhibitorImage) cache.get(images);
                if (cacheimages != null) {
                    imagesRealmList.add(cacheimages);
                }
                else {
                    // The nested call adds the new image to the cache itself, so later references
                    // to that same image reuse it.
                    imagesRealmList.add(ExhibitorImageRealmProxy.copyOrUpdate(realm, imagesList.get(i), update, cache));
                }
            }
        }
        // Returns the new managed row, which is also the value stored in the cache for newObject.
        return realmObject;
    }

    /**
     * Overwrites an existing managed row with the source object's values. exhibitorId is not
     * written because the row was found by that same value. Both link lists are rebuilt from
     * scratch, and nested objects are always copied with update true.
     */
    static Exhibitor update(Realm realm, Exhibitor realmObject, Exhibitor newObject, Map<RealmObject,RealmObjectProxy> cache) {
        // As in copy, a null source string is stored as "". An update therefore replaces every
        // string column, even ones the source left empty.
        realmObject.setNameEn(((Exhibitor) newObject).getNameEn() != null ? ((Exhibitor) newObject).getNameEn() : "");
        realmObject.setNameCHT(((Exhibitor) newObject).getNameCHT() != null ? ((Exhibitor) newObject).getNameCHT() : "");
        realmObject.setNameCHS(((Exhibitor) newObject).getNameCHS() != null ? ((Exhibitor) newObject).getNameCHS() : "");
        realmObject.setCountryEn(((Exhibitor) newObject).getCountryEn() != null ? ((Exhibitor) newObject).getCountryEn() : "");
        realmObject.setCountryCHT(((Exhibitor) newObject).getCountryCHT() != null ? ((Exhibitor) newObject).getCountryCHT() : "");
        realmObject.setCountryCHS(((Exhibitor) newObject).getCountryCHS() != null ? ((Exhibitor) newObject).getCountryCHS() : "");
        realmObject.setZoneEn(((Exhibitor) newObject).getZoneEn() != null ? ((Exhibitor) newObject).getZoneEn() : "");
        realmObject.setZoneCHT(((Exhibitor) newObject).getZoneCHT() != null ? ((Exhibitor) newObject).getZoneCHT() : "");
        realmObject.setZoneCHS(((Exhibitor) newObject).getZoneCHS() != null ? ((Exhibitor) newObject).getZoneCHS() : "");
        realmObject.setAddressEn(((Exhibitor) newObject).getAddressEn() != null ? ((Exhibitor) newObject).getAddressEn() : "");
        realmObject.setAddressCHT(((Exhibitor) newObject).getAddressCHT() != null ? ((Exhibitor) newObject).getAddressCHT() : "");
        realmObject.setAddressCHS(((Exhibitor) newObject).getAddressCHS() != null ? ((Exhibitor) newObject).getAddressCHS() : "");
        realmObject.setIntroEn(((Exhibitor) newObject).getIntroEn() != null ? ((Exhibitor) newObject).getIntroEn() : "");
        realmObject.setIntroCHT(((Exhibitor) newObject).getIntroCHT() != null ? ((Exhibitor) newObject).getIntroCHT() : "");
        realmObject.setIntroCHS(((Exhibitor) newObject).getIntroCHS() != null ? ((Exhibitor) newObject).getIntroCHS() : "");
        realmObject.setTel(((Exhibitor) newObject).getTel() != null ? ((Exhibitor) newObject).getTel() : "");
        realmObject.setFax(((Exhibitor) newObject).getFax() != null ? ((Exhibitor) newObject).getFax() : "");
        realmObject.setEmail(((Exhibitor) newObject).getEmail() != null ? ((Exhibitor) newObject).getEmail() : "");
        realmObject.setWebsite(((Exhibitor) newObject).getWebsite() != null ? ((Exhibitor) newObject).getWebsite() : "");
        realmObject.setExhibitsEn(((Exhibitor) newObject).getExhibitsEn() != null ? ((Exhibitor) newObject).getExhibitsEn() : "");
        realmObject.setExhibitsCHT(((Exhibitor) newObject).getExhibitsCHT() != null ? ((Exhibitor) newObject).getExhibitsCHT() : "");
        realmObject.setExhibitsCHS(((Exhibitor) newObject).getExhibitsCHS() != null ? ((Exhibitor) newObject).getExhibitsCHS() : "");
        realmObject.setOEM(((Exhibitor) newObject).getOEM() != null ? ((Exhibitor) newObject).getOEM() : "");
        realmObject.setODM(((Exhibitor) newObject).getODM() != null ? ((Exhibitor) newObject).getODM() : "");
        realmObject.setOBM(((Exhibitor) newObject).getOBM() != null ? ((Exhibitor) newObject).getOBM() : "");
        realmObject.setFineJewelry(((Exhibitor) newObject).getFineJewelry() != null ? ((Exhibitor) newObject).getFineJewelry() : "");
        realmObject.setFineJewelryOther(((Exhibitor) newObject).getFineJewelryOther() != null ? ((Exhibitor) newObject).getFineJewelryOther() : "");
        realmObject.setMaterials(((Exhibitor) newObject).getMaterials() != null ? ((Exhibitor) newObject).getMaterials() : "");
        realmObject.setMaterialsOther(((Exhibitor) newObject).getMaterialsOther() != null ? ((Exhibitor) newObject).getMaterialsOther() : "");
        realmObject.setWatchClock(((Exhibitor) newObject).getWatchClock() != null ? ((Exhibitor) newObject).getWatchClock() : "");
        realmObject.setWatchClockOther(((Exhibitor) newObject).getWatchClockOther() != null ? ((Exhibitor) newObject).getWatchClockOther() : "");
        realmObject.setEqPackSer(((Exhibitor) newObject).getEqPackSer() != null ? ((Exhibitor) newObject).getEqPackSer() : "");
        realmObject.setEqPackSerOther(((Exhibitor) newObject).getEqPackSerOther() != null ? ((Exhibitor) newObject).getEqPackSerOther() : "");
        realmObject.setUnitPrice(((Exhibitor) newObject).getUnitPrice() != null ? ((Exhibitor) newObject).getUnitPrice() : "");
        realmObject.setBusinessNature(((Exhibitor) newObject).getBusinessNature() != null ? ((Exhibitor) newObject).getBusinessNature() : "");
        realmObject.setBusinessNatureOther(((Exhibitor) newObject).getBusinessNatureOther() != null ? ((Exhibitor) newObject).getBusinessNatureOther() : "");
        // Reads the source's booth list before touching the target row.
        RealmList<Booth> boothsList = ((Exhibitor) newObject).getBooths();
        RealmList<Booth> boothsRealmList = realmObject.getBooths();
        // Cleared unconditionally, before the null check, so a source with a null list leaves the
        // row with no booths. For example, a row linking [A, B] updated from a source with null
        // booths ends with an empty list.
        boothsRealmList.clear();
        // With a non-null source list, the row ends up linking exactly the source's booths in the
        // source order.
        if (boothsList != null) {
            for (int i = 0; i < boothsList.size(); i++) {
                Booth booths = boothsList.get(i);
                Booth cachebooths = (Booth) cache.get(booths);
                if (cachebooths != null) {
                    boothsRealmList.add(cachebooths);
                }
                else {
                    // Nested booths are always written with update true here, whatever flag the
                    // caller used, so a booth whose key already exists is overwritten rather than
                    // duplicated.
                    boothsRealmList.add(BoothRealmProxy.copyOrUpdate(realm, boothsList.get(i), true, cache));
                }
            }
        }
        RealmList<ExhibitorImage> imagesList = ((Exhibitor) newObject).getImages();
        RealmList<ExhibitorImage> imagesRealmList = realmObject.getImages();
        // Images get the same unconditional clear as booths; a null source list results in no
        // image links.
        imagesRealmList.clear();
        if (imagesList != null) {
            for (int i = 0; i < imagesList.size(); i++) {
                ExhibitorImage images = imagesList.get(i);
                ExhibitorImage cacheimages = (ExhibitorImage) cache.get(images);
                if (cacheimages != null) {
                    imagesRealmList.add(cacheimages);
                }
                else {
                    // Also forces update true for nested images, in line with the booth handling
                    // above.
                    imagesRealmList.add(ExhibitorImageRealmProxy.copyOrUpdate(realm, imagesList.get(i), true, cache));
                }
            }
        }
        // Returns the same proxy it was given, now holding the source's values.
        return realmObject;
    }

    /**
     * Builds a readable dump of all fields from the current row values. For a deleted or otherwise
     * invalid row it returns a fixed text instead of touching the row.
     */
    @Override
     public String toString() {
        // Checked first so none of the getters below run on an invalid row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Output has the shape Exhibitor =
        // [{exhibitorId:E1},{nameEn:...},...,{booths:RealmList<Booth>[2]},{images:RealmList<ExhibitorImage>[0]}].
        // Entries are separated by commas, with none after the last.
        StringBuilder stringBuilder = new StringBuilder("Exhibitor = [");
        stringBuilder.append("{exhibitorId:");
        // StringBuilder.append writes the text "null" for a null string, so a null column still
        // shows up in the output.
        stringBuilder.append(getExhibitorId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nameEn:");
        stringBuilder.append(getNameEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nameCHT:");
        stringBuilder.append(getNameCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nameCHS:");
        stringBuilder.append(getNameCHS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countryEn:");
        stringBuilder.append(getCountryEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countryCHT:");
        stringBuilder.append(getCountryCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countryCHS:");
        stringBuilder.append(getCountryCHS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zoneEn:");
        stringBuilder.append(getZoneEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zoneCHT:");
        stringBuilder.append(getZoneCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zoneCHS:");
        stringBuilder.append(getZoneCHS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addressEn:");
        stringBuilder.append(getAddressEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addressCHT:");
        stringBuilder.append(getAddressCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addressCHS:");
        stringBuilder.append(getAddressCHS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{introEn:");
        stringBuilder.append(getIntroEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{introCHT:");
        stringBuilder.append(getIntroCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{introCHS:");
        stringBuilder.append(getIntroCHS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tel:");
        stringBuilder.append(getTel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fax:");
        stringBuilder.append(getFax());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(getEmail());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{website:");
        stringBuilder.append(getWebsite());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{exhibitsEn:");
        stringBuilder.append(getExhibitsEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{exhibitsCHT:");
        stringBuilder.append(getExhibitsCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{exhibitsCHS:");
        stringBuilder.append(getExhibitsCHS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{OEM:");
        stringBuilder.append(getOEM());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ODM:");
        stringBuilder.append(getODM());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{OBM:");
        stringBuilder.append(getOBM());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fineJewelry:");
        stringBuilder.append(getFineJewelry());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fineJewelryOther:");
        stringBuilder.append(getFineJewelryOther());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{materials:");
        stringBuilder.append(getMaterials());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{materialsOther:");
        stringBuilder.append(getMaterialsOther());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{watchClock:");
        stringBuilder.append(getWatchClock());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{watchClockOther:");
        stringBuilder.append(getWatchClockOther());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eqPackSer:");
        stringBuilder.append(getEqPackSer());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eqPackSerOther:");
        stringBuilder.append(getEqPackSerOther());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unitPrice:");
        stringBuilder.append(getUnitPrice());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{businessNature:");
        stringBuilder.append(getBusinessNature());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{businessNatureOther:");
        stringBuilder.append(getBusinessNatureOther());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{booths:");
        // Lists are shown by size only. A row with three booth links prints RealmList<Booth>[3]
        // and never the booths' own fields.
        stringBuilder.append("RealmList<Booth>[").append(getBooths().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{images:");
        stringBuilder.append("RealmList<ExhibitorImage>[").append(getImages().size()).append("]");
        stringBuilder.append("}");
        // The closing bracket follows the images entry directly, with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity, made of Realm path, table name and row index, so two proxies for
     * the same row hash alike whatever their field values. It agrees with equals, which compares
     * the same three parts.
     */
    @Override
    public int hashCode() {
        // Row identity is read from the live row, so the hash follows the row's current index in
        // its table.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Starts at 17 and folds in each part with multiplier 31, mapping a null path or name to
        // 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR-ing its halves. Row 5 contributes 5, while
        // row 4294967297 (high half 1, low half 1) contributes 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index. Field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is always equal to itself, without reading any row data.
        if (this == o) return true;
        // getClass must match exactly, so a plain standalone Exhibitor never equals a proxy, even
        // with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        ExhibitorRealmProxy aExhibitor = (ExhibitorRealmProxy)o;

        // Paths are compared null-safely: two nulls count as equal, and one null against a
        // non-null path does not.
        String path = realm.getPath();
        String otherPath = aExhibitor.realm.getPath();
        // Different Realm files mean different rows, even when the table name and row index
        // coincide.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        // Table names get the same null-safe comparison as the paths.
        String tableName = row.getTable().getName();
        String otherTableName = aExhibitor.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Last test: the row index within that table. Two proxies created separately for row 4 of
        // class_Exhibitor in the same file are equal.
        if (row.getIndex() != aExhibitor.row.getIndex()) return false;

        return true;
    }

}
