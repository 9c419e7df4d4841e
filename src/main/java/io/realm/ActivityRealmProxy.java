/*
 * Binds the Activity model to a seven-string-column Realm table named class_Activity, keyed and
 * search-indexed on activitiesId. initTable creates that table when it is absent. validateTable
 * checks an existing table and fills the static column indexes that every getter and setter reads,
 * so it must run before any proxy field access. Each accessor checks the owning realm and then
 * reads or writes the bound row directly. Objects enter the table from a JSONObject, from a
 * streaming JsonReader, or from an unmanaged Activity through copyOrUpdate; null string values
 * become empty strings on these paths.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.rallelio.jshow.Models.Activity;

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
 * Managed form of Activity that stores no field values of its own: each property lives in the
 * inherited row, and identity is defined by that row's position in a realm.
 */
public class ActivityRealmProxy extends Activity
    implements RealmObjectProxy {

    /**
     * Column positions in class_Activity, looked up by name in validateTable rather than assumed,
     * so accessors stay correct even if the stored column order differs from declaration order;
     * they stay zero until validateTable runs.
     */
    private static long INDEX_ACTIVITIESID;
    private static long INDEX_NAMEEN;
    private static long INDEX_NAMECHT;
    private static long INDEX_NAMECHS;
    private static long INDEX_URLEN;
    private static long INDEX_URLCHT;
    private static long INDEX_URLCHS;

    /**
     * Each accessor pair below follows the same pattern: call checkIfValid on the owning realm,
     * then read or write one string cell of the bound row at the column that validateTable
     * resolved.
     */
    @Override
    public String getActivitiesId() {
        realm.checkIfValid();
        return row.getString(INDEX_ACTIVITIESID);
    }

    @Override
    public void setActivitiesId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ACTIVITIESID, value);
    }

    @Override
    public String getNameEn() {
        realm.checkIfValid();
        return row.getString(INDEX_NAMEEN);
    }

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

    @Override
    public String getUrlEn() {
        realm.checkIfValid();
        return row.getString(INDEX_URLEN);
    }

    @Override
    public void setUrlEn(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URLEN, value);
    }

    @Override
    public String getUrlCHT() {
        realm.checkIfValid();
        return row.getString(INDEX_URLCHT);
    }

    @Override
    public void setUrlCHT(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URLCHT, value);
    }

    @Override
    public String getUrlCHS() {
        realm.checkIfValid();
        return row.getString(INDEX_URLCHS);
    }

    @Override
    public void setUrlCHS(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URLCHS, value);
    }

    /**
     * Creates class_Activity with its seven string columns in FIELD_NAMES order when the
     * transaction lacks it, and otherwise returns the existing table untouched, so calling it
     * again never adds columns or alters an existing schema.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_Activity")) {
            Table table = transaction.getTable("class_Activity");
            table.addColumn(ColumnType.STRING, "activitiesId");
            table.addColumn(ColumnType.STRING, "nameEn");
            table.addColumn(ColumnType.STRING, "nameCHT");
            table.addColumn(ColumnType.STRING, "nameCHS");
            table.addColumn(ColumnType.STRING, "urlEn");
            table.addColumn(ColumnType.STRING, "urlCHT");
            table.addColumn(ColumnType.STRING, "urlCHS");
            // The search index and primary key on activitiesId let findFirstString in the
            // create-or-update paths locate a row by key; validateTable rejects a table that lacks
            // either one.
            table.addSearchIndex(table.getColumnIndex("activitiesId"));
            table.setPrimaryKey("activitiesId");
            return table;
        }
        return transaction.getTable("class_Activity");
    }

    /**
     * Checks a stored class_Activity table against the expected schema and throws
     * RealmMigrationNeededException with the realm path on the first mismatch; as a side effect it
     * publishes columnIndices and the INDEX_ fields.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Activity")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Activity class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Activity");
        // The exact count of seven guards the loop below, which reads columns 0 to 6 by position;
        // a table with an extra eighth column is rejected here rather than silently ignored.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        // Maps each stored column name to its type so the per-field checks below can test presence
        // and type by name, independent of column order.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 7; i++) {
           columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // columnIndices is replaced with a new map on every validation; getColumnIndex returns -1
        // for an absent name, which becomes a migration error.
        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Activity");
            }
            columnIndices.put(fieldName, index);
        }
        // Caches the positions that every accessor reads; because the count check and name loop
        // above have already passed, none of these lookups is -1 here.
        INDEX_ACTIVITIESID = table.getColumnIndex("activitiesId");
        INDEX_NAMEEN = table.getColumnIndex("nameEn");
        INDEX_NAMECHT = table.getColumnIndex("nameCHT");
        INDEX_NAMECHS = table.getColumnIndex("nameCHS");
        INDEX_URLEN = table.getColumnIndex("urlEn");
        INDEX_URLCHT = table.getColumnIndex("urlCHT");
        INDEX_URLCHS = table.getColumnIndex("urlCHS");

        // Each field gets the same two checks, presence and then type STRING; activitiesId must
        // also be the primary key column and carry a search index, matching what initTable sets
        // up.
        if (!columnTypes.containsKey("activitiesId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'activitiesId'");
        }
        if (columnTypes.get("activitiesId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'activitiesId'");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("activitiesId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'activitiesId'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("activitiesId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'activitiesId'");
        }
        if (!columnTypes.containsKey("nameEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nameEn'");
        }
        if (columnTypes.get("nameEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nameEn'");
        }
        if (!columnTypes.containsKey("nameCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nameCHT'");
        }
        if (columnTypes.get("nameCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nameCHT'");
        }
        if (!columnTypes.containsKey("nameCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nameCHS'");
        }
        if (columnTypes.get("nameCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nameCHS'");
        }
        if (!columnTypes.containsKey("urlEn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'urlEn'");
        }
        if (columnTypes.get("urlEn") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'urlEn'");
        }
        if (!columnTypes.containsKey("urlCHT")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'urlCHT'");
        }
        if (columnTypes.get("urlCHT") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'urlCHT'");
        }
        if (!columnTypes.containsKey("urlCHS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'urlCHS'");
        }
        if (columnTypes.get("urlCHS") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'urlCHS'");
        }
    }

    /**
     * Declared field order, fixed once in the static initializer and wrapped unmodifiable so
     * callers of getFieldNames cannot alter it; validateTable iterates it to fill columnIndices.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("activitiesId");
        fieldNames.add("nameEn");
        fieldNames.add("nameCHT");
        fieldNames.add("nameCHS");
        fieldNames.add("urlEn");
        fieldNames.add("urlCHT");
        fieldNames.add("urlCHS");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run; after that it maps each of the seven field names to its
     * column position.
     */
    private static Map<String, Long> columnIndices;
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * The same name is written literally in initTable and validateTable, so a change here must be
     * made there as well.
     */
    public static String getTableName() {
        return "class_Activity";
    }

    /**
     * Builds or refreshes a managed Activity from a JSONObject. With update true and a non-null
     * activitiesId that matches a stored row, that row is reused; otherwise a fresh object is
     * created. Keys absent from the JSON leave the field unchanged, and an explicit JSON null is
     * stored as an empty string. Example: with update true, a stored row a1 and JSON
     * {"activitiesId":"a1","nameEn":null}, row a1 is reused, activitiesId is set to a1, nameEn is
     * set to "", and its other five fields are kept.
     */
    public static Activity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        Activity obj = null;
        if (update) {
            Table table = realm.getTable(Activity.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // A missing or null key leaves rowIndex at -1, which falls through to creating a new
            // object instead of matching an existing one.
            if (!json.isNull("activitiesId")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("activitiesId"));
            }
            // The proxy is bound by hand to the found row without calling createObject, so no new
            // row is added.
            if (rowIndex != -1L) {
                obj = new ActivityRealmProxy();
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        // Reached when update is false or no row matched.
        if (obj == null) {
            obj = realm.createObject(Activity.class);
        }
        if (json.has("activitiesId")) {
            if (json.isNull("activitiesId")) {
                obj.setActivitiesId("");
            } else {
                obj.setActivitiesId((String) json.getString("activitiesId"));
            }
        }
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
        if (json.has("urlEn")) {
            if (json.isNull("urlEn")) {
                obj.setUrlEn("");
            } else {
                obj.setUrlEn((String) json.getString("urlEn"));
            }
        }
        if (json.has("urlCHT")) {
            if (json.isNull("urlCHT")) {
                obj.setUrlCHT("");
            } else {
                obj.setUrlCHT((String) json.getString("urlCHT"));
            }
        }
        if (json.has("urlCHS")) {
            if (json.isNull("urlCHS")) {
                obj.setUrlCHS("");
            } else {
                obj.setUrlCHS((String) json.getString("urlCHS"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object, with no lookup by activitiesId, then reads one JSON object from
     * the stream field by field. Names are matched exactly. Unknown names have their value skipped
     * so the reader stays aligned, and a null token is stored as an empty string and consumed with
     * skipValue.
     */
    public static Activity createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        Activity obj = realm.createObject(Activity.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("activitiesId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setActivitiesId("");
                    reader.skipValue();
                } else {
                    obj.setActivitiesId((String) reader.nextString());
                }
            } else if (name.equals("nameEn")) {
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
            } else if (name.equals("urlEn")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUrlEn("");
                    reader.skipValue();
                } else {
                    obj.setUrlEn((String) reader.nextString());
                }
            } else if (name.equals("urlCHT")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUrlCHT("");
                    reader.skipValue();
                } else {
                    obj.setUrlCHT((String) reader.nextString());
                }
            } else if (name.equals("urlCHS")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUrlCHS("");
                    reader.skipValue();
                } else {
                    obj.setUrlCHS((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        // Consumes the closing brace; the caller must have positioned the reader at the object's
        // opening brace, since beginObject is called unconditionally.
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for storing an Activity. An object already managed by a realm with the same path
     * is returned as is. With update true, the stored row whose activitiesId matches is refreshed
     * through update; with no match, or with update false, a new row is made through copy. The
     * cache records each source object against its managed result.
     */
    public static Activity copyOrUpdate(Realm realm, Activity object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Activity realmObject = null;
        // canUpdate starts as the caller's flag and is cleared when no row matches, while update
        // itself is still passed on to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Activity.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // Checked only in update mode, since a null key cannot be looked up.
            if (object.getActivitiesId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            rowIndex = table.findFirstString(pkColumnIndex, object.getActivitiesId());
            if (rowIndex != -1L) {
                realmObject = new ActivityRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is cached against the found row before its fields are written.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's activitiesId, records it in the cache, and writes
     * all seven fields, turning each null into an empty string.
     */
    public static Activity copy(Realm realm, Activity newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        Activity realmObject = realm.createObject(Activity.class, newObject.getActivitiesId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setActivitiesId(newObject.getActivitiesId() != null ? newObject.getActivitiesId() : "");
        realmObject.setNameEn(newObject.getNameEn() != null ? newObject.getNameEn() : "");
        realmObject.setNameCHT(newObject.getNameCHT() != null ? newObject.getNameCHT() : "");
        realmObject.setNameCHS(newObject.getNameCHS() != null ? newObject.getNameCHS() : "");
        realmObject.setUrlEn(newObject.getUrlEn() != null ? newObject.getUrlEn() : "");
        realmObject.setUrlCHT(newObject.getUrlCHT() != null ? newObject.getUrlCHT() : "");
        realmObject.setUrlCHS(newObject.getUrlCHS() != null ? newObject.getUrlCHS() : "");
        return realmObject;
    }

    /**
     * Overwrites the six non-key fields of an already managed row from newObject, with null
     * becoming an empty string; activitiesId is left as is because the row was found by that same
     * value.
     */
    static Activity update(Realm realm, Activity realmObject, Activity newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setNameEn(newObject.getNameEn() != null ? newObject.getNameEn() : "");
        realmObject.setNameCHT(newObject.getNameCHT() != null ? newObject.getNameCHT() : "");
        realmObject.setNameCHS(newObject.getNameCHS() != null ? newObject.getNameCHS() : "");
        realmObject.setUrlEn(newObject.getUrlEn() != null ? newObject.getUrlEn() : "");
        realmObject.setUrlCHT(newObject.getUrlCHT() != null ? newObject.getUrlCHT() : "");
        realmObject.setUrlCHS(newObject.getUrlCHS() != null ? newObject.getUrlCHS() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An object for which isValid is false yields this fixed text instead of reading its row.
        if (!isValid()) return "Invalid object";
        // Output shape, for example: Activity =
        // [{activitiesId:a1},{nameEn:Run},...,{urlCHS:null}], with fields in declaration order and
        // null values printed as null.
        StringBuilder stringBuilder = new StringBuilder("Activity = [");
        stringBuilder.append("{activitiesId:");
        stringBuilder.append(getActivitiesId());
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
     * Hashes the row's location, not its contents (realm path, table name and row index), so it
     * agrees with equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17/31 combination; a null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves, as
        // Long.hashCode does; for index 5 this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when both are ActivityRealmProxy instances bound to the same
     * realm path, table and row index; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals this
        // one.
        if (o == null || getClass() != o.getClass()) return false;
        ActivityRealmProxy aActivity = (ActivityRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aActivity.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aActivity.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aActivity.row.getIndex()) return false;

        return true;
    }

}
