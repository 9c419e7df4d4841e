/*
 * Maps the News model onto a Realm table named "class_News" with nine string columns, and makes
 * every field accessor read or write the backing row directly. initTable creates that table with
 * newsId as an indexed primary key. validateTable checks an existing table and fills the static
 * column indices that every getter and setter reads, so it has to run first. The JSON-object,
 * JSON-stream and copy/update paths each create or locate a managed row, then write fields through
 * the setters, turning null values into empty strings. Equality and hashing go by Realm path,
 * table name and row index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.rallelio.jshow.Models.News;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one table row through the inherited realm and row fields; the
 * overrides below read and write that row instead of calling the News implementations.
 */
public class NewsRealmProxy extends News implements RealmObjectProxy{

    /**
     * Column positions of each field in class_News. They are assigned only in validateTable and
     * hold 0 until then, so every accessor depends on validation having run.
     */
    private static long INDEX_IMAGEPATH;
    private static long INDEX_NEWSDATE;
    private static long INDEX_NEWSID;
    private static long INDEX_TITLECHS;
    private static long INDEX_TITLECHT;
    private static long INDEX_TITLEEN;
    private static long INDEX_URLCHS;
    private static long INDEX_URLCHT;
    private static long INDEX_URLEN;
    /**
     * Field name to column index, rebuilt by each validateTable call and null before the first;
     * getColumnIndices hands out this map itself.
     */
    private static Map<String, Long> columnIndices;

    private static final List<String> FIELD_NAMES;
    static {
        // Kept in the same order initTable adds the columns; validateTable walks this list to
        // resolve each name to its column index.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("newsId");
        fieldNames.add("newsDate");
        fieldNames.add("imagePath");
        fieldNames.add("titleEn");
        fieldNames.add("titleCHT");
        fieldNames.add("titleCHS");
        fieldNames.add("urlEn");
        fieldNames.add("urlCHT");
        fieldNames.add("urlCHS");
        // Wrapped unmodifiable so callers of getFieldNames cannot change the list that validation
        // iterates.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getNewsId(){
        // Checked before touching the row, so a closed Realm or a removed row fails here instead
        // of reading stale data.
        realm.checkIfValid();
        return row.getString(INDEX_NEWSID);
    }

    @Override
    public void setNewsId(String value){
        // Writes straight into the row; the value is stored in the Realm, not in a News field.
        realm.checkIfValid();
        row.setString(INDEX_NEWSID, value);
    }

    @Override
    public String getNewsDate(){
        realm.checkIfValid();
        return row.getString(INDEX_NEWSDATE);
    }

    @Override
    public void setNewsDate(String value){
        realm.checkIfValid();
        row.setString(INDEX_NEWSDATE, value);
    }

    @Override
    public String getImagePath(){
        realm.checkIfValid();
        return row.getString(INDEX_IMAGEPATH);
    }

    @Override
    public void setImagePath(String value){
        realm.checkIfValid();
        row.setString(INDEX_IMAGEPATH, value);
    }

    @Override
    public String getTitleEn(){
        realm.checkIfValid();
        return row.getString(INDEX_TITLEEN);
    }

    @Override
    public void setTitleEn(String value){
        realm.checkIfValid();
        row.setString(INDEX_TITLEEN, value);
    }

    @Override
    public String getTitleCHT(){
        realm.checkIfValid();
        return row.getString(INDEX_TITLECHT);
    }

    @Override
    public void setTitleCHT(String value){
        realm.checkIfValid();
        row.setString(INDEX_TITLECHT, value);
    }

    @Override
    public String getTitleCHS(){
        realm.checkIfValid();
        return row.getString(INDEX_TITLECHS);
    }

    @Override
    public void setTitleCHS(String value){
        realm.checkIfValid();
        row.setString(INDEX_TITLECHS, value);
    }

    @Override
    public String getUrlEn(){
        realm.checkIfValid();
        return row.getString(INDEX_URLEN);
    }

    @Override
    public void setUrlEn(String value){
        realm.checkIfValid();
        row.setString(INDEX_URLEN, value);
    }

    @Override
    public String getUrlCHT(){
        realm.checkIfValid();
        return row.getString(INDEX_URLCHT);
    }

    @Override
    public void setUrlCHT(String value){
        realm.checkIfValid();
        row.setString(INDEX_URLCHT, value);
    }

    @Override
    public String getUrlCHS(){
        realm.checkIfValid();
        return row.getString(INDEX_URLCHS);
    }

    @Override
    public void setUrlCHS(String value){
        realm.checkIfValid();
        row.setString(INDEX_URLCHS, value);
    }


    /**
     * Creates the nine columns only when the table is absent; an existing table is returned
     * untouched, and checking its shape is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction){

        if(!transaction.hasTable("class_News")){
            // Since hasTable was false, the table obtained here is new and has no columns yet, so
            // the columns below are added in order.
            Table table = transaction.getTable("class_News");
            table.addColumn(ColumnType.STRING, "newsId");
            table.addColumn(ColumnType.STRING, "newsDate");
            table.addColumn(ColumnType.STRING, "imagePath");
            table.addColumn(ColumnType.STRING, "titleEn");
            table.addColumn(ColumnType.STRING, "titleCHT");
            table.addColumn(ColumnType.STRING, "titleCHS");
            table.addColumn(ColumnType.STRING, "urlEn");
            table.addColumn(ColumnType.STRING, "urlCHT");
            table.addColumn(ColumnType.STRING, "urlCHS");
            // The search index and primary key on newsId back the findFirstString lookups in
            // createOrUpdateUsingJsonObject and copyOrUpdate.
            table.addSearchIndex(table.getColumnIndex("newsId"));
            table.setPrimaryKey("newsId");
            return table;
        }
        return transaction.getTable("class_News");
    }

    /**
     * Throws RealmMigrationNeededException on the first mismatch with the expected schema; when
     * every check passes, it leaves columnIndices and the INDEX_ fields set.
     */
    public static void validateTable(ImplicitTransaction transaction){

        if(!transaction.hasTable("class_News")){
            throw new RealmMigrationNeededException(transaction.getPath(), "The News class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_News");
        // The count must be exactly 9, so an extra column fails just like a missing one.
        if(table.getColumnCount() != 9){
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }

        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reads column positions 0 to 8, which the count check above guarantees exist.
        for(long i = 0; i < 9; i++){
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()){
            long index = table.getColumnIndex(fieldName);
            // A return of -1 means the table has no column with that name.
            if(index == -1){
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type News");
            }
            columnIndices.put(fieldName, index);
        }
        // Re-resolves the same names into the static fields used by the accessors; the values
        // match those stored in columnIndices.
        INDEX_NEWSID = table.getColumnIndex("newsId");
        INDEX_NEWSDATE = table.getColumnIndex("newsDate");
        INDEX_IMAGEPATH = table.getColumnIndex("imagePath");
        INDEX_TITLEEN = table.getColumnIndex("titleEn");
        INDEX_TITLECHT = table.getColumnIndex("titleCHT");
        INDEX_TITLECHS = table.getColumnIndex("titleCHS");
        INDEX_URLEN = table.getColumnIndex("urlEn");
        INDEX_URLCHT = table.getColumnIndex("urlCHT");
        INDEX_URLCHS = table.getColumnIndex("urlCHS");

        if(!columnTypes.containsKey("newsId")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'newsId'");
        }
        // Each column must be of type STRING, matching the String accessors.
        if(columnTypes.get("newsId") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'newsId'");
        }
        // The primary key must be the newsId column itself, not merely some key.
        if(table.getPrimaryKey() != table.getColumnIndex("newsId")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'newsId'");
        }
        if(!table.hasSearchIndex(table.getColumnIndex("newsId"))){
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'newsId'");
        }
        if(!columnTypes.containsKey("newsDate")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'newsDate'");
        }
        if(columnTypes.get("newsDate") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'newsDate'");
        }
        if(!columnTypes.containsKey("imagePath")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'imagePath'");
        }
        if(columnTypes.get("imagePath") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'imagePath'");
        }
        if(!columnTypes.containsKey("titleEn")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'titleEn'");
        }
        if(columnTypes.get("titleEn") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'titleEn'");
        }
        if(!columnTypes.containsKey("titleCHT")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'titleCHT'");
        }
        if(columnTypes.get("titleCHT") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'titleCHT'");
        }
        if(!columnTypes.containsKey("titleCHS")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'titleCHS'");
        }
        if(columnTypes.get("titleCHS") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'titleCHS'");
        }
        if(!columnTypes.containsKey("urlEn")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'urlEn'");
        }
        if(columnTypes.get("urlEn") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'urlEn'");
        }
        if(!columnTypes.containsKey("urlCHT")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'urlCHT'");
        }
        if(columnTypes.get("urlCHT") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'urlCHT'");
        }
        if(!columnTypes.containsKey("urlCHS")){
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'urlCHS'");
        }
        if(columnTypes.get("urlCHS") != ColumnType.STRING){
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'urlCHS'");
        }
    }

    public static List<String> getFieldNames(){
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices(){
        return columnIndices;
    }

    /**
     * With update set, first looks for an existing row whose newsId equals the JSON value;
     * otherwise it creates a new row. Only keys present in the JSON are written, and a JSON null
     * becomes "". For example, {"newsId":"7","titleEn":null} with update true and a stored row "7"
     * sets newsId to "7" and titleEn to "", and leaves the other seven columns as they were.
     */
    public static News createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException{

        News obj = null;
        if(update){
            Table table = realm.getTable(News.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null or missing newsId skips the lookup, so a new row is created instead.
            if (!json.isNull("newsId")) {
                long index = table.findFirstString(pkColumnIndex, json.getString("newsId"));
                if (index != -1) {
                    obj = new NewsRealmProxy();
                    obj.realm = realm;
                    // The proxy is bound by hand to the found row, sharing this Realm.
                    obj.row = table.getUncheckedRow(index);
                }
            }
        }
        if(obj == null){
            // Creates the row without passing a primary key value; newsId is then set from the
            // JSON below when the key is present.
            obj = realm.createObject(News.class);
        }

        // has() separates an absent key, which leaves the column unchanged, from an explicit null,
        // which stores "".
        if(json.has("newsId")){
            if(json.isNull("newsId")){
                obj.setNewsId("");
            }else{
                obj.setNewsId(json.getString("newsId"));
            }
        }
        if(json.has("newsDate")){
            if(json.isNull("newsDate")){
                obj.setNewsDate("");
            }else{
                obj.setNewsDate(json.getString("newsDate"));
            }
        }
        if(json.has("imagePath")){
            if(json.isNull("imagePath")){
                obj.setImagePath("");
            }else{
                obj.setImagePath(json.getString("imagePath"));
            }
        }
        if(json.has("titleEn")){
            if(json.isNull("titleEn")){
                obj.setTitleEn("");
            }else{
                obj.setTitleEn(json.getString("titleEn"));
            }
        }
        if(json.has("titleCHT")){
            if(json.isNull("titleCHT")){
                obj.setTitleCHT("");
            }else{
                obj.setTitleCHT(json.getString("titleCHT"));
            }
        }
        if(json.has("titleCHS")){
            if(json.isNull("titleCHS")){
                obj.setTitleCHS("");
            }else{
                obj.setTitleCHS(json.getString("titleCHS"));
            }
        }
        if(json.has("urlEn")){
            if(json.isNull("urlEn")){
                obj.setUrlEn("");
            }else{
                obj.setUrlEn(json.getString("urlEn"));
            }
        }
        if(json.has("urlCHT")){
            if(json.isNull("urlCHT")){
                obj.setUrlCHT("");
            }else{
                obj.setUrlCHT(json.getString("urlCHT"));
            }
        }
        if(json.has("urlCHS")){
            if(json.isNull("urlCHS")){
                obj.setUrlCHS("");
            }else{
                obj.setUrlCHS(json.getString("urlCHS"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new row and never looks up an existing one. Keys may come in any order; if
     * a key repeats, the last value wins.
     */
    public static News createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException{
        News obj = realm.createObject(News.class);
        reader.beginObject();
        while(reader.hasNext()){
            String name = reader.nextName();
            if(name.equals("newsId")){
                // A null token has to be consumed with skipValue, or the next nextName call would
                // fail on the unread value.
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setNewsId("");
                }else{
                    obj.setNewsId(reader.nextString());
                }
            }else if(name.equals("newsDate")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setNewsDate("");
                }else{
                    obj.setNewsDate(reader.nextString());
                }
            }else if(name.equals("imagePath")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setImagePath("");
                }else{
                    obj.setImagePath(reader.nextString());
                }
            }else if(name.equals("titleEn")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setTitleEn("");
                }else{
                    obj.setTitleEn(reader.nextString());
                }
            }else if(name.equals("titleCHT")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setTitleCHT("");
                }else{
                    obj.setTitleCHT(reader.nextString());
                }
            }else if(name.equals("titleCHS")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setTitleCHS("");
                }else{
                    obj.setTitleCHS(reader.nextString());
                }
            }else if(name.equals("urlEn")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setUrlEn("");
                }else{
                    obj.setUrlEn(reader.nextString());
                }
            }else if(name.equals("urlCHT")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setUrlCHT("");
                }else{
                    obj.setUrlCHT(reader.nextString());
                }
            }else if(name.equals("urlCHS")){
                if(reader.peek() == JsonToken.NULL){
                    reader.skipValue();
                    obj.setUrlCHS("");
                }else{
                    obj.setUrlCHS(reader.nextString());
                }
            }else{
                // Unknown keys, including nested objects or arrays, are skipped whole so the
                // reader stays positioned at the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed News for the given object: the object itself if it already lives in this
     * Realm, else an updated existing row or a fresh copy. The cache records which source object
     * maps to which proxy.
     */
    public static News copyOrUpdate(Realm realm, News object, boolean update, Map<RealmObject, RealmObjectProxy> cache){
        // Objects are matched to Realms by file path; a managed object from the same file is
        // returned unchanged with no write.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        News realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(News.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null primary key is rejected only when updating; the copy path passes it on to
            // createObject unchecked.
            if (object.getNewsId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long index = table.findFirstString(pkColumnIndex, object.getNewsId());
            // No row with this newsId exists, so the method falls back to creating one through
            // copy.
            if (index == -1) {
                canUpdate = false;
            } else {
                realmObject = new NewsRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(index);
                // The mapping is recorded before update runs, so the cache already holds the proxy
                // for this source object.
                cache.put(object, (RealmObjectProxy) realmObject);
            }
        }
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by the source's newsId, registers it in the cache, then writes all nine
     * fields, replacing each null with "".
     */
    public static News copy(Realm realm, News newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache){
        News realmObject = realm.createObject(News.class, newObject.getNewsId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // newsId is written again after creation; a null source id is stored as "".
        realmObject.setNewsId(newObject.getNewsId() != null ? newObject.getNewsId() : "");
        realmObject.setNewsDate(newObject.getNewsDate() != null ? newObject.getNewsDate() : "");
        realmObject.setImagePath(newObject.getImagePath() != null ? newObject.getImagePath() : "");
        realmObject.setTitleEn(newObject.getTitleEn() != null ? newObject.getTitleEn() : "");
        realmObject.setTitleCHT(newObject.getTitleCHT() != null ? newObject.getTitleCHT() : "");
        realmObject.setTitleCHS(newObject.getTitleCHS() != null ? newObject.getTitleCHS() : "");
        realmObject.setUrlEn(newObject.getUrlEn() != null ? newObject.getUrlEn() : "");
        realmObject.setUrlCHT(newObject.getUrlCHT() != null ? newObject.getUrlCHT() : "");
        realmObject.setUrlCHS(newObject.getUrlCHS() != null ? newObject.getUrlCHS() : "");
        return realmObject;
    }

    /**
     * Overwrites every column except newsId, which already equals the source's value because the
     * row was found by it. Null source values become "", so an unset field clears the stored text
     * instead of keeping it.
     */
    static News update(Realm realm, News realmObject, News newObject, Map<RealmObject, RealmObjectProxy> cache){
        realmObject.setNewsDate(newObject.getNewsDate() != null ? newObject.getNewsDate() : "");
        realmObject.setImagePath(newObject.getImagePath() != null ? newObject.getImagePath() : "");
        realmObject.setTitleEn(newObject.getTitleEn() != null ? newObject.getTitleEn() : "");
        realmObject.setTitleCHT(newObject.getTitleCHT() != null ? newObject.getTitleCHT() : "");
        realmObject.setTitleCHS(newObject.getTitleCHS() != null ? newObject.getTitleCHS() : "");
        realmObject.setUrlEn(newObject.getUrlEn() != null ? newObject.getUrlEn() : "");
        realmObject.setUrlCHT(newObject.getUrlCHT() != null ? newObject.getUrlCHT() : "");
        realmObject.setUrlCHS(newObject.getUrlCHS() != null ? newObject.getUrlCHS() : "");
        return realmObject;
    }

    @Override
    public String toString(){
        // A closed Realm or a deleted row yields this fixed text instead of throwing from the
        // getters.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as News = [{newsId:7},{newsDate:...},...,{urlCHS:...}] with the
        // fields in column order.
        StringBuilder stringBuilder = new StringBuilder("News = [");
        stringBuilder.append("{newsId:");
        stringBuilder.append(getNewsId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{newsDate:");
        stringBuilder.append(getNewsDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{imagePath:");
        stringBuilder.append(getImagePath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{titleEn:");
        stringBuilder.append(getTitleEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{titleCHT:");
        stringBuilder.append(getTitleCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{titleCHS:");
        stringBuilder.append(getTitleCHS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlEn:");
        stringBuilder.append(getUrlEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlCHT:");
        stringBuilder.append(getUrlCHT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlCHS:");
        stringBuilder.append(getUrlCHS());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines Realm path, table name and row index using the 17/31 multiply-and-add scheme, so
     * two proxies on the same row hash alike whatever the field values.
     */
    @Override
    public int hashCode(){
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by xoring its high half into its low half; a row
        // index of 5 contributes just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        // Exact class equality means a plain News never equals a proxy, even one holding the same
        // values.
        if (o == null || getClass() != o.getClass()) return false;

        NewsRealmProxy aNews = (NewsRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aNews.realm.getPath();
        // Paths are compared null-safely: two null paths count as equal, and a null against a
        // non-null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aNews.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // After the same Realm and table, the row index alone decides equality.
        if (row.getIndex() != aNews.row.getIndex()) return false;

        return true;
    }

    /**
     * Must match the "class_News" name used in initTable and validateTable.
     */
    public static String getTableName(){
        return "class_News";
    }

}
