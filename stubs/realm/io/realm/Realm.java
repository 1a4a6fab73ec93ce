// Stand-in for Realm Java's io.realm.Realm: keeps model objects per class, keyed by their
// @PrimaryKey field, in memory, and writes them to the configuration's file (JSON text) after each
// transaction, so they are read back when the process opens the Realm again. Objects it returns are
// the stored instances. Fields are found by reflection on the declared fields of the model class.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    static Context applicationContext;
    private static RealmConfiguration sDefaultConfiguration;
    /** One open Realm per file, shared by every caller of getDefaultInstance. */
    private static final Map<File, Realm> sInstances = new LinkedHashMap<>();

    private final File mFile;
    /** Stored objects: class, then primary key, then the stored instance, in the order stored. */
    private final Map<Class<?>, Map<Object, RealmObject>> mTables = new LinkedHashMap<>();

    /**
     * Runs inside a transaction; see {@link #executeTransaction(Transaction)}.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(File file) {
        mFile = file;
        load();
    }

    /**
     * Must be called before any Realm is used. Sets the default configuration to
     * {@code default.realm} in the context's files directory and forgets Realms opened before.
     */
    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstances.clear();
        sDefaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    /** The open Realm of the default configuration, loading its file on first use. */
    public static synchronized Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        File file = sDefaultConfiguration.getFile();
        Realm realm = sInstances.get(file);
        if (realm == null) {
            realm = new Realm(file);
            sInstances.put(file, realm);
        }
        return realm;
    }

    /**
     * Runs the transaction and then writes the Realm to its file. If the transaction throws, its
     * changes are dropped (the Realm is read back from its file) and the exception is rethrown.
     */
    public synchronized void executeTransaction(Transaction transaction) {
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            load();
            throw e;
        }
        save();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Finds the stored object whose primary key equals the JSON's, or stores a new one, then
     * writes each field present in the JSON (an explicit null clears it); fields missing from the
     * JSON keep their value. The JSON must hold the primary key.
     */
    public synchronized <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        Field keyField = primaryKeyField(clazz);
        String keyName = keyField.getName();
        if (!json.has(keyName)) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + keyName + "'.");
        }
        try {
            Map<Object, RealmObject> table = table(clazz);
            Object key = json.isNull(keyName) ? null : jsonValue(keyField, json);
            E object = clazz.cast(table.get(key));
            if (object == null) {
                object = newObject(clazz);
                keyField.set(object, key);
                object.realm = this;
                table.put(key, object);
            }
            for (Field field : fields(clazz)) {
                if (field != keyField && json.has(field.getName())) {
                    setField(object, field, json);
                }
            }
            return object;
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException("Could not map JSON to " + clazz.getSimpleName(), e);
        }
    }

    /** Removes every object of every class. */
    public synchronized void deleteAll() {
        for (Map<Object, RealmObject> table : mTables.values()) {
            for (RealmObject object : table.values()) {
                object.realm = null;
            }
        }
        mTables.clear();
    }

    synchronized void remove(RealmObject object) {
        Iterator<RealmObject> it = table(object.getClass()).values().iterator();
        while (it.hasNext()) {
            if (it.next() == object) {
                it.remove();
                object.realm = null;
                return;
            }
        }
    }

    synchronized <E extends RealmObject> E findFirst(Class<E> clazz, List<String> fieldNames, List<Object> values) {
        try {
            for (RealmObject object : table(clazz).values()) {
                boolean match = true;
                for (int i = 0; i < fieldNames.size() && match; i++) {
                    Object value = field(clazz, fieldNames.get(i)).get(object);
                    match = value == null ? values.get(i) == null : value.equals(values.get(i));
                }
                if (match) {
                    return clazz.cast(object);
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> table = mTables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    /** The stored fields of a model class: its declared fields and those of its model superclasses. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName() + ".");
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getSimpleName());
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Sets the field from the JSON value under its name; null is refused for primitive fields. */
    private static void setField(Object object, Field field, JSONObject json) throws JSONException, IllegalAccessException {
        if (json.isNull(field.getName())) {
            if (field.getType().isPrimitive()) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
            }
            field.set(object, null);
        } else {
            field.set(object, jsonValue(field, json));
        }
    }

    /** The JSON value under the field's name, read as the field's type. */
    private static Object jsonValue(Field field, JSONObject json) throws JSONException {
        String name = field.getName();
        Class<?> type = field.getType();
        if (type == String.class) {
            return json.getString(name);
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(name);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(name);
        } else if (type == float.class || type == Float.class) {
            return (float) json.getDouble(name);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(name);
        }
        throw new IllegalArgumentException("Unsupported field type " + type.getName() + " of '" + name + "'.");
    }

    /** Reads the file into the tables; a missing file gives an empty Realm. */
    private void load() {
        for (Map<Object, RealmObject> table : mTables.values()) {
            for (RealmObject object : table.values()) {
                object.realm = null;
            }
        }
        mTables.clear();
        if (!mFile.exists()) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8));
            Iterator<String> classNames = root.keys();
            while (classNames.hasNext()) {
                String className = classNames.next();
                Class<? extends RealmObject> clazz = Class.forName(className).asSubclass(RealmObject.class);
                Field keyField = primaryKeyField(clazz);
                JSONArray rows = root.getJSONArray(className);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    RealmObject object = newObject(clazz);
                    for (Field field : fields(clazz)) {
                        if (row.has(field.getName())) {
                            setField(object, field, row);
                        }
                    }
                    object.realm = this;
                    table(clazz).put(keyField.get(object), object);
                }
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read Realm file " + mFile, e);
        }
    }

    /** Writes every stored object to the file; null fields are left out. */
    private void save() {
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<Class<?>, Map<Object, RealmObject>> entry : mTables.entrySet()) {
                JSONArray rows = new JSONArray();
                List<Field> fields = fields(entry.getKey());
                for (RealmObject object : entry.getValue().values()) {
                    JSONObject row = new JSONObject();
                    for (Field field : fields) {
                        Object value = field.get(object);
                        if (value != null) {
                            row.put(field.getName(), value);
                        }
                    }
                    rows.put(row);
                }
                root.put(entry.getKey().getName(), rows);
            }
            mFile.getParentFile().mkdirs();
            Files.write(mFile.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot write Realm file " + mFile, e);
        }
    }
}
