// Stand-in for Realm Java's io.realm.RealmQuery: conditions on the fields of one class, matched
// against the objects its Realm stores.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<String> mFieldNames = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    /** Keeps the objects whose field fieldName equals value (null matches a null field). */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        mFieldNames.add(fieldName);
        mValues.add(value);
        return this;
    }

    /** The first stored object, in the order stored, that meets every condition; or null. */
    public E findFirst() {
        return mRealm.findFirst(mClass, mFieldNames, mValues);
    }
}
