package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.zenvivo.yuchaitwo.model.order.SumbitFormModel;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SumbitFormModelRealmProxy extends SumbitFormModel
        implements RealmObjectProxy, SumbitFormModelRealmProxyInterface {

    /**
     * Holds the column index of each field in the table as found in the file, so accessors don't
     * look columns up by name on every read or write. A map from field name to index is kept
     * alongside.
     */
    static final class SumbitFormModelColumnInfo extends ColumnInfo
            implements Cloneable {

        public long orderGooutOrderIDIndex;
        public long workingIDIndex;
        public long locationPointIndex;
        public long startTimeIndex;
        public long endLocationPointIndex;
        public long destinationIndex;
        public long realRouteMileageIndex;
        public long theoryMileageIndex;
        public long isFinishedIndex;
        public long realMemberCountIndex;
        public long appealRouteMileageIndex;
        public long arrivalDateIndex;
        public long arrivalTimeIndex;

        SumbitFormModelColumnInfo(String path, Table table) {
            // The capacity of 13 matches the 13 fields.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(13);
            this.orderGooutOrderIDIndex = getValidColumnIndex(path, table, "SumbitFormModel", "orderGooutOrderID");
            indicesMap.put("orderGooutOrderID", this.orderGooutOrderIDIndex);
            this.workingIDIndex = getValidColumnIndex(path, table, "SumbitFormModel", "workingID");
            indicesMap.put("workingID", this.workingIDIndex);
            this.locationPointIndex = getValidColumnIndex(path, table, "SumbitFormModel", "locationPoint");
            indicesMap.put("locationPoint", this.locationPointIndex);
            this.startTimeIndex = getValidColumnIndex(path, table, "SumbitFormModel", "startTime");
            indicesMap.put("startTime", this.startTimeIndex);
            this.endLocationPointIndex = getValidColumnIndex(path, table, "SumbitFormModel", "endLocationPoint");
            indicesMap.put("endLocationPoint", this.endLocationPointIndex);
            this.destinationIndex = getValidColumnIndex(path, table, "SumbitFormModel", "destination");
            indicesMap.put("destination", this.destinationIndex);
            this.realRouteMileageIndex = getValidColumnIndex(path, table, "SumbitFormModel", "realRouteMileage");
            indicesMap.put("realRouteMileage", this.realRouteMileageIndex);
            this.theoryMileageIndex = getValidColumnIndex(path, table, "SumbitFormModel", "theoryMileage");
            indicesMap.put("theoryMileage", this.theoryMileageIndex);
            this.isFinishedIndex = getValidColumnIndex(path, table, "SumbitFormModel", "isFinished");
            indicesMap.put("isFinished", this.isFinishedIndex);
            this.realMemberCountIndex = getValidColumnIndex(path, table, "SumbitFormModel", "realMemberCount");
            indicesMap.put("realMemberCount", this.realMemberCountIndex);
            this.appealRouteMileageIndex = getValidColumnIndex(path, table, "SumbitFormModel", "appealRouteMileage");
            indicesMap.put("appealRouteMileage", this.appealRouteMileageIndex);
            this.arrivalDateIndex = getValidColumnIndex(path, table, "SumbitFormModel", "arrivalDate");
            indicesMap.put("arrivalDate", this.arrivalDateIndex);
            this.arrivalTimeIndex = getValidColumnIndex(path, table, "SumbitFormModel", "arrivalTime");
            indicesMap.put("arrivalTime", this.arrivalTimeIndex);

            setIndicesMap(indicesMap);
        }

        /**
         * Takes every index and the name map from another instance of this same class. Any other
         * ColumnInfo subclass fails the cast with ClassCastException.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final SumbitFormModelColumnInfo otherInfo = (SumbitFormModelColumnInfo) other;
            this.orderGooutOrderIDIndex = otherInfo.orderGooutOrderIDIndex;
            this.workingIDIndex = otherInfo.workingIDIndex;
            this.locationPointIndex = otherInfo.locationPointIndex;
            this.startTimeIndex = otherInfo.startTimeIndex;
            this.endLocationPointIndex = otherInfo.endLocationPointIndex;
            this.destinationIndex = otherInfo.destinationIndex;
            this.realRouteMileageIndex = otherInfo.realRouteMileageIndex;
            this.theoryMileageIndex = otherInfo.theoryMileageIndex;
            this.isFinishedIndex = otherInfo.isFinishedIndex;
            this.realMemberCountIndex = otherInfo.realMemberCountIndex;
            this.appealRouteMileageIndex = otherInfo.appealRouteMileageIndex;
            this.arrivalDateIndex = otherInfo.arrivalDateIndex;
            this.arrivalTimeIndex = otherInfo.arrivalTimeIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        @Override
        public final SumbitFormModelColumnInfo clone() {
            return (SumbitFormModelColumnInfo) super.clone();
        }

    }
    private SumbitFormModelColumnInfo columnInfo;
    private ProxyState proxyState;
    /**
     * Listed in column order. The list is wrapped unmodifiable, so callers of getFieldNames can't
     * change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("orderGooutOrderID");
        fieldNames.add("workingID");
        fieldNames.add("locationPoint");
        fieldNames.add("startTime");
        fieldNames.add("endLocationPoint");
        fieldNames.add("destination");
        fieldNames.add("realRouteMileage");
        fieldNames.add("theoryMileage");
        fieldNames.add("isFinished");
        fieldNames.add("realMemberCount");
        fieldNames.add("appealRouteMileage");
        fieldNames.add("arrivalDate");
        fieldNames.add("arrivalTime");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The superclass constructor runs before this body and may already call the accessors below,
     * which inject the context on demand. proxyState has no field initializer, so a state created
     * that early survives and is not injected a second time. Marking construction finished must
     * come last: it is what moves every setter from its construction branch to normal, checked
     * writes.
     */
    SumbitFormModelRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info, default-value flag and excluded fields out of the shared
     * object context. Callers fill that context just before constructing a proxy and clear it
     * afterwards, as createOrUpdateUsingJsonObject and copyOrUpdate do, so a proxy has to be built
     * inside that window.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SumbitFormModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SumbitFormModel>(SumbitFormModel.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$orderGooutOrderID() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // checkIfValid runs before each read, so an unusable realm fails here before the row is
        // touched.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.orderGooutOrderIDIndex);
    }

    /**
     * While the object is under construction this setter writes nothing. The rows used here are
     * created with their key already in place, by createObjectInternal or
     * addEmptyRowWithPrimaryKey, so an assignment from the model's constructor never reaches the
     * stored key.
     */
    public void realmSet$orderGooutOrderID(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }

        // Primary Key
        if (!proxyState.isUnderConstruction()) {
            // After construction the key can't be changed at all. checkIfValid runs first, so a
            // closed or otherwise unusable realm reports that error instead of the key message.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'orderGooutOrderID' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$workingID() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.workingIDIndex);
    }

    public void realmSet$workingID(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // During construction a write lands only when the context allows default values. Otherwise
        // it returns, so an initial value from the model's constructor can't overwrite data in a
        // row that was found by primary key; those lookups pass false for this flag. Writes in
        // this phase go through the Table with the row index and skip checkIfValid.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.workingIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.workingIDIndex, row.getIndex(), value, true);
            return;
        }
        // After construction every write checks the realm first. Null clears the cell, which this
        // column allows because initTable creates it NULLABLE and validateTable requires that.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.workingIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.workingIDIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$locationPoint() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.locationPointIndex);
    }

    public void realmSet$locationPoint(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.locationPointIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.locationPointIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.locationPointIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.locationPointIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$startTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.startTimeIndex);
    }

    public void realmSet$startTime(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.startTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.startTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.startTimeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.startTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$endLocationPoint() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.endLocationPointIndex);
    }

    public void realmSet$endLocationPoint(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.endLocationPointIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.endLocationPointIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.endLocationPointIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.endLocationPointIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$destination() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.destinationIndex);
    }

    public void realmSet$destination(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.destinationIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.destinationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.destinationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.destinationIndex, value);
    }

    public float realmGet$realRouteMileage() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.realRouteMileageIndex);
    }

    public void realmSet$realRouteMileage(float value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Float, boolean and int fields have no null branch. Their Java types can't hold null, and
        // their columns are NOT_NULLABLE.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.realRouteMileageIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.realRouteMileageIndex, value);
    }

    public float realmGet$theoryMileage() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.theoryMileageIndex);
    }

    public void realmSet$theoryMileage(float value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.theoryMileageIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.theoryMileageIndex, value);
    }

    public boolean realmGet$isFinished() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFinishedIndex);
    }

    public void realmSet$isFinished(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isFinishedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFinishedIndex, value);
    }

    public int realmGet$realMemberCount() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The column holds a 64-bit integer, but the setters only ever store int values. For rows
        // written through this class, narrowing back to int loses nothing.
        return (int) proxyState.getRow$realm().getLong(columnInfo.realMemberCountIndex);
    }

    public void realmSet$realMemberCount(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.realMemberCountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.realMemberCountIndex, value);
    }

    public int realmGet$appealRouteMileage() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.appealRouteMileageIndex);
    }

    public void realmSet$appealRouteMileage(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.appealRouteMileageIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.appealRouteMileageIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$arrivalDate() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.arrivalDateIndex);
    }

    public void realmSet$arrivalDate(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.arrivalDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.arrivalDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.arrivalDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.arrivalDateIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$arrivalTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.arrivalTimeIndex);
    }

    public void realmSet$arrivalTime(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.arrivalTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.arrivalTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.arrivalTimeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.arrivalTimeIndex, value);
    }

    /**
     * Declares the class in the schema only if it is absent. An existing declaration is returned
     * as it is, without comparing its properties to this list. The key property is the only one
     * with the second and third flags set. The float, boolean and int properties are the only ones
     * with the last flag set, mirroring the NOT_NULLABLE columns in initTable.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("SumbitFormModel")) {
            realmObjectSchema = realmSchema.create("SumbitFormModel");
            realmObjectSchema.add(new Property("orderGooutOrderID", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("workingID", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("locationPoint", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("startTime", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("endLocationPoint", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("destination", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("realRouteMileage", RealmFieldType.FLOAT, false, false, true));
            realmObjectSchema.add(new Property("theoryMileage", RealmFieldType.FLOAT, false, false, true));
            realmObjectSchema.add(new Property("isFinished", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("realMemberCount", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("appealRouteMileage", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("arrivalDate", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("arrivalTime", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.get("SumbitFormModel");
    }

    /**
     * Creates the table and its 13 columns only when the file lacks it. An existing table is
     * returned unchanged and is checked separately by validateTable. Column order here matches
     * FIELD_NAMES.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_SumbitFormModel")) {
            Table table = sharedRealm.getTable("class_SumbitFormModel");
            table.addColumn(RealmFieldType.STRING, "orderGooutOrderID", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "workingID", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "locationPoint", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "startTime", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "endLocationPoint", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "destination", Table.NULLABLE);
            table.addColumn(RealmFieldType.FLOAT, "realRouteMileage", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.FLOAT, "theoryMileage", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "isFinished", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "realMemberCount", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "appealRouteMileage", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "arrivalDate", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "arrivalTime", Table.NULLABLE);
            // validateTable rejects the table unless the key column has both a search index and
            // the primary key set, so neither of these two lines can be dropped.
            table.addSearchIndex(table.getColumnIndex("orderGooutOrderID"));
            table.setPrimaryKey("orderGooutOrderID");
            return table;
        }
        return sharedRealm.getTable("class_SumbitFormModel");
    }

    /**
     * Checks that the table in the file has every expected column with the right type and
     * nullability, and returns the column indices found by name. Any mismatch throws
     * RealmMigrationNeededException carrying the file path.
     */
    public static SumbitFormModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_SumbitFormModel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SumbitFormModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_SumbitFormModel");
        final long columnCount = table.getColumnCount();
        // Fewer than 13 columns always fails. More than 13 passes only with allowExtraColumns and
        // is logged at debug level; columns are matched by name, so extra ones may sit at any
        // position.
        if (columnCount != 13) {
            if (columnCount < 13) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 13 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 13 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 13 but was " + columnCount);
            }
        }
        // Every column, extra ones included, is mapped from name to type, so the containsKey and
        // type checks below see the whole table.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indices are resolved by name before the field checks, because the nullability
        // checks below read them from this object.
        final SumbitFormModelColumnInfo columnInfo = new SumbitFormModelColumnInfo(sharedRealm.getPath(), table);

        if (!columnTypes.containsKey("orderGooutOrderID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'orderGooutOrderID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("orderGooutOrderID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'orderGooutOrderID' in existing Realm file.");
        }
        // The key column must be nullable, matching the NULLABLE column that initTable creates.
        if (!table.isColumnNullable(columnInfo.orderGooutOrderIDIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'orderGooutOrderID' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The primary key must be exactly the orderGooutOrderID column; a key on any other column
        // fails too.
        if (table.getPrimaryKey() != table.getColumnIndex("orderGooutOrderID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'orderGooutOrderID' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("orderGooutOrderID"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'orderGooutOrderID' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("workingID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'workingID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("workingID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'workingID' in existing Realm file.");
        }
        // String fields must have nullable columns, matching the setters' null branches.
        if (!table.isColumnNullable(columnInfo.workingIDIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'workingID' is required. Either set @Required to field 'workingID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("locationPoint")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'locationPoint' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("locationPoint") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'locationPoint' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.locationPointIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'locationPoint' is required. Either set @Required to field 'locationPoint' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("startTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'startTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'startTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.startTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'startTime' is required. Either set @Required to field 'startTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("endLocationPoint")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'endLocationPoint' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("endLocationPoint") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'endLocationPoint' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.endLocationPointIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'endLocationPoint' is required. Either set @Required to field 'endLocationPoint' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("destination")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'destination' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("destination") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'destination' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.destinationIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'destination' is required. Either set @Required to field 'destination' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("realRouteMileage")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'realRouteMileage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("realRouteMileage") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'realRouteMileage' in existing Realm file.");
        }
        // For float, boolean and int fields the rule is reversed: a nullable column fails, since
        // the getters return primitives.
        if (table.isColumnNullable(columnInfo.realRouteMileageIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'realRouteMileage' does support null values in the existing Realm file. Use corresponding boxed type for field 'realRouteMileage' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("theoryMileage")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'theoryMileage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("theoryMileage") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'theoryMileage' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.theoryMileageIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'theoryMileage' does support null values in the existing Realm file. Use corresponding boxed type for field 'theoryMileage' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isFinished")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isFinished' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isFinished") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'isFinished' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isFinishedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isFinished' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFinished' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("realMemberCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'realMemberCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("realMemberCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'realMemberCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.realMemberCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'realMemberCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'realMemberCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("appealRouteMileage")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'appealRouteMileage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("appealRouteMileage") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'appealRouteMileage' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.appealRouteMileageIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'appealRouteMileage' does support null values in the existing Realm file. Use corresponding boxed type for field 'appealRouteMileage' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("arrivalDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'arrivalDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("arrivalDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'arrivalDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.arrivalDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'arrivalDate' is required. Either set @Required to field 'arrivalDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("arrivalTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'arrivalTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("arrivalTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'arrivalTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.arrivalTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'arrivalTime' is required. Either set @Required to field 'arrivalTime' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_SumbitFormModel";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fills a managed object from a JSONObject. With update true, an existing row with the same
     * key is reused; otherwise, or when no such row exists, a new row is created with that key.
     * Only fields present in the JSON are written, and absent ones keep their current or initial
     * value. An explicit null on a float, boolean or int field throws IllegalArgumentException,
     * possibly after earlier fields have already been written to the row.
     */
    @SuppressWarnings("cast")
    public static SumbitFormModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        SumbitFormModel obj = null;
        if (update) {
            Table table = realm.getTable(SumbitFormModel.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true for an absent key as well as an explicit null. So with
            // update true and no key in the JSON, the lookup searches for a row whose key is null,
            // and if one exists it is updated instead of throwing.
            if (json.isNull("orderGooutOrderID")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("orderGooutOrderID"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled only for the proxy constructor and cleared in finally, so
                // a failure there can't leave this row in the context for the next proxy built.
                // The false argument stops construction-time default writes from touching the
                // existing row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(SumbitFormModel.class), false, Collections.<String> emptyList());
                    obj = new io.realm.SumbitFormModelRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Creating a row needs the key name in the JSON. An explicit null counts as present;
            // only an absent key throws.
            if (json.has("orderGooutOrderID")) {
                if (json.isNull("orderGooutOrderID")) {
                    obj = (io.realm.SumbitFormModelRealmProxy) realm.createObjectInternal(SumbitFormModel.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.SumbitFormModelRealmProxy) realm.createObjectInternal(SumbitFormModel.class, json.getString("orderGooutOrderID"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'orderGooutOrderID'.");
            }
        }
        if (json.has("workingID")) {
            if (json.isNull("workingID")) {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$workingID(null);
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$workingID((String) json.getString("workingID"));
            }
        }
        if (json.has("locationPoint")) {
            if (json.isNull("locationPoint")) {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$locationPoint(null);
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$locationPoint((String) json.getString("locationPoint"));
            }
        }
        if (json.has("startTime")) {
            if (json.isNull("startTime")) {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$startTime(null);
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$startTime((String) json.getString("startTime"));
            }
        }
        if (json.has("endLocationPoint")) {
            if (json.isNull("endLocationPoint")) {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$endLocationPoint(null);
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$endLocationPoint((String) json.getString("endLocationPoint"));
            }
        }
        if (json.has("destination")) {
            if (json.isNull("destination")) {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$destination(null);
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$destination((String) json.getString("destination"));
            }
        }
        // Numbers are read as double and narrowed to float, so 0.1 is stored as the nearest float,
        // about 0.10000000149.
        if (json.has("realRouteMileage")) {
            if (json.isNull("realRouteMileage")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'realRouteMileage' to null.");
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$realRouteMileage((float) json.getDouble("realRouteMileage"));
            }
        }
        if (json.has("theoryMileage")) {
            if (json.isNull("theoryMileage")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'theoryMileage' to null.");
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$theoryMileage((float) json.getDouble("theoryMileage"));
            }
        }
        if (json.has("isFinished")) {
            if (json.isNull("isFinished")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFinished' to null.");
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$isFinished((boolean) json.getBoolean("isFinished"));
            }
        }
        // getInt truncates a fractional number, so 2.9 in the JSON is stored as 2.
        if (json.has("realMemberCount")) {
            if (json.isNull("realMemberCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'realMemberCount' to null.");
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$realMemberCount((int) json.getInt("realMemberCount"));
            }
        }
        if (json.has("appealRouteMileage")) {
            if (json.isNull("appealRouteMileage")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'appealRouteMileage' to null.");
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$appealRouteMileage((int) json.getInt("appealRouteMileage"));
            }
        }
        if (json.has("arrivalDate")) {
            if (json.isNull("arrivalDate")) {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalDate(null);
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalDate((String) json.getString("arrivalDate"));
            }
        }
        if (json.has("arrivalTime")) {
            if (json.isNull("arrivalTime")) {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalTime(null);
            } else {
                ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalTime((String) json.getString("arrivalTime"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into an unmanaged SumbitFormModel and only then hands it to
     * copyToRealm. Nothing reaches the realm until the whole object has been read and the key
     * seen. Names that match no field are skipped.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static SumbitFormModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        SumbitFormModel obj = new SumbitFormModel();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("orderGooutOrderID")) {
                // A null value still has to be consumed with skipValue, so the reader is
                // positioned on the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$orderGooutOrderID(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$orderGooutOrderID((String) reader.nextString());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("workingID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$workingID(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$workingID((String) reader.nextString());
                }
            } else if (name.equals("locationPoint")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$locationPoint(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$locationPoint((String) reader.nextString());
                }
            } else if (name.equals("startTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$startTime(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$startTime((String) reader.nextString());
                }
            } else if (name.equals("endLocationPoint")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$endLocationPoint(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$endLocationPoint((String) reader.nextString());
                }
            } else if (name.equals("destination")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$destination(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$destination((String) reader.nextString());
                }
            } else if (name.equals("realRouteMileage")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, but the whole read is abandoned.
                    // Since the object is still unmanaged, nothing has been written to the realm.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'realRouteMileage' to null.");
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$realRouteMileage((float) reader.nextDouble());
                }
            } else if (name.equals("theoryMileage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'theoryMileage' to null.");
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$theoryMileage((float) reader.nextDouble());
                }
            } else if (name.equals("isFinished")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isFinished' to null.");
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$isFinished((boolean) reader.nextBoolean());
                }
            } else if (name.equals("realMemberCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'realMemberCount' to null.");
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$realMemberCount((int) reader.nextInt());
                }
            } else if (name.equals("appealRouteMileage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'appealRouteMileage' to null.");
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$appealRouteMileage((int) reader.nextInt());
                }
            } else if (name.equals("arrivalDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalDate(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalDate((String) reader.nextString());
                }
            } else if (name.equals("arrivalTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalTime(null);
                } else {
                    ((SumbitFormModelRealmProxyInterface) obj).realmSet$arrivalTime((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The key check waits until after endObject because the key may appear anywhere among the
        // names. An explicit null key counts as present.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'orderGooutOrderID'.");
        }
        SumbitFormModel realmObject = realm.copyToRealm(obj);
        return realmObject;
    }

    /**
     * Returns a managed object for the given model. That is the object itself when it already
     * belongs to this realm's file, an earlier result from cache, the existing row updated in
     * place when update is true and the key matches, or otherwise a new copy.
     */
    public static SumbitFormModel copyOrUpdate(Realm realm, SumbitFormModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Objects managed by a realm on another thread are refused before anything else. The
        // same-path check below would otherwise return such an object as if it belonged here.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // The same file means the object is already managed here, so it is returned unchanged and
        // not copied again.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Within one call, the cache maps each source object to its managed result, so an object
        // reached twice is written once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SumbitFormModel) cachedRealmObject;
        } else {
            SumbitFormModel realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(SumbitFormModel.class);
                final long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = Table.NO_MATCH;
                String value = ((SumbitFormModelRealmProxyInterface) object).realmGet$orderGooutOrderID();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The false argument keeps construction-time default writes off the
                        // existing row; update then overwrites its fields explicitly.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(SumbitFormModel.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.SumbitFormModelRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No row has this key, so the code falls back to creating one. The original
                    // update flag is still passed to copy.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's key and copies every other field through the proxy
     * setters. The result goes into cache before the field copies, so a later reference to
     * newObject in the same call resolves to this row.
     */
    public static SumbitFormModel copy(Realm realm, SumbitFormModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SumbitFormModel) cachedRealmObject;
        } else {
            // false keeps the model constructor's initial values out of the new row. Every non-key
            // field is then set explicitly below, after construction has finished, so those writes
            // are checked ones.
            SumbitFormModel realmObject = realm.createObjectInternal(SumbitFormModel.class, ((SumbitFormModelRealmProxyInterface) newObject).realmGet$orderGooutOrderID(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$workingID(((SumbitFormModelRealmProxyInterface) newObject).realmGet$workingID());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$locationPoint(((SumbitFormModelRealmProxyInterface) newObject).realmGet$locationPoint());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$startTime(((SumbitFormModelRealmProxyInterface) newObject).realmGet$startTime());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$endLocationPoint(((SumbitFormModelRealmProxyInterface) newObject).realmGet$endLocationPoint());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$destination(((SumbitFormModelRealmProxyInterface) newObject).realmGet$destination());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$realRouteMileage(((SumbitFormModelRealmProxyInterface) newObject).realmGet$realRouteMileage());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$theoryMileage(((SumbitFormModelRealmProxyInterface) newObject).realmGet$theoryMileage());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$isFinished(((SumbitFormModelRealmProxyInterface) newObject).realmGet$isFinished());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$realMemberCount(((SumbitFormModelRealmProxyInterface) newObject).realmGet$realMemberCount());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$appealRouteMileage(((SumbitFormModelRealmProxyInterface) newObject).realmGet$appealRouteMileage());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$arrivalDate(((SumbitFormModelRealmProxyInterface) newObject).realmGet$arrivalDate());
            ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$arrivalTime(((SumbitFormModelRealmProxyInterface) newObject).realmGet$arrivalTime());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the native table without creating a proxy, and returns its
     * row index. An object already managed by this realm's file is not written again; only its row
     * index is returned.
     */
    public static long insert(Realm realm, SumbitFormModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SumbitFormModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        SumbitFormModelColumnInfo columnInfo = (SumbitFormModelColumnInfo) realm.schema.getColumnInfo(SumbitFormModel.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((SumbitFormModelRealmProxyInterface) object).realmGet$orderGooutOrderID();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // insert never overwrites. A row that already has this key makes it throw through
        // throwDuplicatePrimaryKeyException.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is recorded in cache before its fields are written.
        cache.put(object, rowIndex);
        // Null strings are skipped because this row was just created for this object and carries
        // no earlier value. insertOrUpdate writes null explicitly instead.
        String realmGet$workingID = ((SumbitFormModelRealmProxyInterface)object).realmGet$workingID();
        if (realmGet$workingID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.workingIDIndex, rowIndex, realmGet$workingID, false);
        }
        String realmGet$locationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$locationPoint();
        if (realmGet$locationPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationPointIndex, rowIndex, realmGet$locationPoint, false);
        }
        String realmGet$startTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$startTime();
        if (realmGet$startTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
        }
        String realmGet$endLocationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$endLocationPoint();
        if (realmGet$endLocationPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endLocationPointIndex, rowIndex, realmGet$endLocationPoint, false);
        }
        String realmGet$destination = ((SumbitFormModelRealmProxyInterface)object).realmGet$destination();
        if (realmGet$destination != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destinationIndex, rowIndex, realmGet$destination, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.realRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realRouteMileage(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.theoryMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$theoryMileage(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFinishedIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$isFinished(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.realMemberCountIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realMemberCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.appealRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$appealRouteMileage(), false);
        String realmGet$arrivalDate = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalDate();
        if (realmGet$arrivalDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.arrivalDateIndex, rowIndex, realmGet$arrivalDate, false);
        }
        String realmGet$arrivalTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalTime();
        if (realmGet$arrivalTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.arrivalTimeIndex, rowIndex, realmGet$arrivalTime, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. Table, column info and key column are looked up once for the whole
     * run. An object already in cache is skipped, so the same instance appearing twice in the
     * iterator is written once and does not trip the duplicate-key check.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SumbitFormModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        SumbitFormModelColumnInfo columnInfo = (SumbitFormModelColumnInfo) realm.schema.getColumnInfo(SumbitFormModel.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        SumbitFormModel object = null;
        while (objects.hasNext()) {
            object = (SumbitFormModel) objects.next();
            if (!cache.containsKey(object)) {
                // An object already managed by this file is only recorded with its row index;
                // nothing is written for it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((SumbitFormModelRealmProxyInterface) object).realmGet$orderGooutOrderID();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$workingID = ((SumbitFormModelRealmProxyInterface)object).realmGet$workingID();
                if (realmGet$workingID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.workingIDIndex, rowIndex, realmGet$workingID, false);
                }
                String realmGet$locationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$locationPoint();
                if (realmGet$locationPoint != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationPointIndex, rowIndex, realmGet$locationPoint, false);
                }
                String realmGet$startTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$startTime();
                if (realmGet$startTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
                }
                String realmGet$endLocationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$endLocationPoint();
                if (realmGet$endLocationPoint != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.endLocationPointIndex, rowIndex, realmGet$endLocationPoint, false);
                }
                String realmGet$destination = ((SumbitFormModelRealmProxyInterface)object).realmGet$destination();
                if (realmGet$destination != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destinationIndex, rowIndex, realmGet$destination, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.realRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realRouteMileage(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.theoryMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$theoryMileage(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFinishedIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$isFinished(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.realMemberCountIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realMemberCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.appealRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$appealRouteMileage(), false);
                String realmGet$arrivalDate = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalDate();
                if (realmGet$arrivalDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.arrivalDateIndex, rowIndex, realmGet$arrivalDate, false);
                }
                String realmGet$arrivalTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalTime();
                if (realmGet$arrivalTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.arrivalTimeIndex, rowIndex, realmGet$arrivalTime, false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same key is reused instead of throwing,
     * and every non-key field is overwritten.
     */
    public static long insertOrUpdate(Realm realm, SumbitFormModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SumbitFormModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        SumbitFormModelColumnInfo columnInfo = (SumbitFormModelColumnInfo) realm.schema.getColumnInfo(SumbitFormModel.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((SumbitFormModelRealmProxyInterface) object).realmGet$orderGooutOrderID();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$workingID = ((SumbitFormModelRealmProxyInterface)object).realmGet$workingID();
        if (realmGet$workingID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.workingIDIndex, rowIndex, realmGet$workingID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.workingIDIndex, rowIndex, false);
        }
        String realmGet$locationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$locationPoint();
        if (realmGet$locationPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationPointIndex, rowIndex, realmGet$locationPoint, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locationPointIndex, rowIndex, false);
        }
        String realmGet$startTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$startTime();
        if (realmGet$startTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.startTimeIndex, rowIndex, false);
        }
        String realmGet$endLocationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$endLocationPoint();
        if (realmGet$endLocationPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endLocationPointIndex, rowIndex, realmGet$endLocationPoint, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endLocationPointIndex, rowIndex, false);
        }
        String realmGet$destination = ((SumbitFormModelRealmProxyInterface)object).realmGet$destination();
        if (realmGet$destination != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destinationIndex, rowIndex, realmGet$destination, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destinationIndex, rowIndex, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.realRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realRouteMileage(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.theoryMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$theoryMileage(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFinishedIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$isFinished(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.realMemberCountIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realMemberCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.appealRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$appealRouteMileage(), false);
        String realmGet$arrivalDate = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalDate();
        if (realmGet$arrivalDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.arrivalDateIndex, rowIndex, realmGet$arrivalDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.arrivalDateIndex, rowIndex, false);
        }
        String realmGet$arrivalTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalTime();
        if (realmGet$arrivalTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.arrivalTimeIndex, rowIndex, realmGet$arrivalTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.arrivalTimeIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It follows the same rules as the batch insert for cached
     * objects and objects already in this file, but reuses rows with a matching key instead of
     * throwing.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SumbitFormModel.class);
        long tableNativePtr = table.getNativeTablePointer();
        SumbitFormModelColumnInfo columnInfo = (SumbitFormModelColumnInfo) realm.schema.getColumnInfo(SumbitFormModel.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        SumbitFormModel object = null;
        while (objects.hasNext()) {
            object = (SumbitFormModel) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((SumbitFormModelRealmProxyInterface) object).realmGet$orderGooutOrderID();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                }
                cache.put(object, rowIndex);
                String realmGet$workingID = ((SumbitFormModelRealmProxyInterface)object).realmGet$workingID();
                if (realmGet$workingID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.workingIDIndex, rowIndex, realmGet$workingID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.workingIDIndex, rowIndex, false);
                }
                String realmGet$locationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$locationPoint();
                if (realmGet$locationPoint != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationPointIndex, rowIndex, realmGet$locationPoint, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.locationPointIndex, rowIndex, false);
                }
                String realmGet$startTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$startTime();
                if (realmGet$startTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.startTimeIndex, rowIndex, realmGet$startTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.startTimeIndex, rowIndex, false);
                }
                String realmGet$endLocationPoint = ((SumbitFormModelRealmProxyInterface)object).realmGet$endLocationPoint();
                if (realmGet$endLocationPoint != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.endLocationPointIndex, rowIndex, realmGet$endLocationPoint, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.endLocationPointIndex, rowIndex, false);
                }
                String realmGet$destination = ((SumbitFormModelRealmProxyInterface)object).realmGet$destination();
                if (realmGet$destination != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destinationIndex, rowIndex, realmGet$destination, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destinationIndex, rowIndex, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.realRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realRouteMileage(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.theoryMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$theoryMileage(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFinishedIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$isFinished(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.realMemberCountIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$realMemberCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.appealRouteMileageIndex, rowIndex, ((SumbitFormModelRealmProxyInterface)object).realmGet$appealRouteMileage(), false);
                String realmGet$arrivalDate = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalDate();
                if (realmGet$arrivalDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.arrivalDateIndex, rowIndex, realmGet$arrivalDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.arrivalDateIndex, rowIndex, false);
                }
                String realmGet$arrivalTime = ((SumbitFormModelRealmProxyInterface)object).realmGet$arrivalTime();
                if (realmGet$arrivalTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.arrivalTimeIndex, rowIndex, realmGet$arrivalTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.arrivalTimeIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object. Returns null for a null input or once
     * currentDepth exceeds maxDepth.
     */
    public static SumbitFormModel createDetachedCopy(SumbitFormModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        SumbitFormModel unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (SumbitFormModel)cachedObject.object;
            }
            // The object is seen again at a shallower depth than before, so the same unmanaged
            // instance is refilled and its minDepth lowered. For example, an object first reached
            // at depth 2 and now at depth 1 gets minDepth 1 and has its fields copied again.
            unmanagedObject = (SumbitFormModel)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new SumbitFormModel();
            // The copy is cached before its fields are filled, with the depth at which it was
            // first reached.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$orderGooutOrderID(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$orderGooutOrderID());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$workingID(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$workingID());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$locationPoint(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$locationPoint());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$startTime(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$startTime());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$endLocationPoint(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$endLocationPoint());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$destination(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$destination());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$realRouteMileage(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$realRouteMileage());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$theoryMileage(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$theoryMileage());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$isFinished(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$isFinished());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$realMemberCount(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$realMemberCount());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$appealRouteMileage(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$appealRouteMileage());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$arrivalDate(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$arrivalDate());
        ((SumbitFormModelRealmProxyInterface) unmanagedObject).realmSet$arrivalTime(((SumbitFormModelRealmProxyInterface) realmObject).realmGet$arrivalTime());

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed row with newObject's values, nulls included.
     * The key is left alone because its setter throws once construction has finished.
     */
    static SumbitFormModel update(Realm realm, SumbitFormModel realmObject, SumbitFormModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$workingID(((SumbitFormModelRealmProxyInterface) newObject).realmGet$workingID());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$locationPoint(((SumbitFormModelRealmProxyInterface) newObject).realmGet$locationPoint());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$startTime(((SumbitFormModelRealmProxyInterface) newObject).realmGet$startTime());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$endLocationPoint(((SumbitFormModelRealmProxyInterface) newObject).realmGet$endLocationPoint());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$destination(((SumbitFormModelRealmProxyInterface) newObject).realmGet$destination());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$realRouteMileage(((SumbitFormModelRealmProxyInterface) newObject).realmGet$realRouteMileage());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$theoryMileage(((SumbitFormModelRealmProxyInterface) newObject).realmGet$theoryMileage());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$isFinished(((SumbitFormModelRealmProxyInterface) newObject).realmGet$isFinished());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$realMemberCount(((SumbitFormModelRealmProxyInterface) newObject).realmGet$realMemberCount());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$appealRouteMileage(((SumbitFormModelRealmProxyInterface) newObject).realmGet$appealRouteMileage());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$arrivalDate(((SumbitFormModelRealmProxyInterface) newObject).realmGet$arrivalDate());
        ((SumbitFormModelRealmProxyInterface) realmObject).realmSet$arrivalTime(((SumbitFormModelRealmProxyInterface) newObject).realmGet$arrivalTime());
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked first, so a deleted or closed object prints "Invalid object" instead of reading
        // its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SumbitFormModel = [");
        stringBuilder.append("{orderGooutOrderID:");
        stringBuilder.append(realmGet$orderGooutOrderID() != null ? realmGet$orderGooutOrderID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{workingID:");
        stringBuilder.append(realmGet$workingID() != null ? realmGet$workingID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{locationPoint:");
        stringBuilder.append(realmGet$locationPoint() != null ? realmGet$locationPoint() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startTime:");
        stringBuilder.append(realmGet$startTime() != null ? realmGet$startTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endLocationPoint:");
        stringBuilder.append(realmGet$endLocationPoint() != null ? realmGet$endLocationPoint() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destination:");
        stringBuilder.append(realmGet$destination() != null ? realmGet$destination() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{realRouteMileage:");
        stringBuilder.append(realmGet$realRouteMileage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{theoryMileage:");
        stringBuilder.append(realmGet$theoryMileage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFinished:");
        stringBuilder.append(realmGet$isFinished());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{realMemberCount:");
        stringBuilder.append(realmGet$realMemberCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appealRouteMileage:");
        stringBuilder.append(realmGet$appealRouteMileage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{arrivalDate:");
        stringBuilder.append(realmGet$arrivalDate() != null ? realmGet$arrivalDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{arrivalTime:");
        stringBuilder.append(realmGet$arrivalTime() != null ? realmGet$arrivalTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is built from file path, table name and row index to match equals, so two proxies
     * over the same row hash alike. The long index is folded into an int by XORing its halves:
     * index 5 gives 5, and 4294967298 (2^32 + 2) gives 2 XOR 1 = 3.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point to the same row index in the same table of the same
     * file, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the exact proxy class can match, so an unmanaged SumbitFormModel never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;
        SumbitFormModelRealmProxy aSumbitFormModel = (SumbitFormModelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSumbitFormModel.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSumbitFormModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aSumbitFormModel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
