// Stand-in for Realm Java's io.realm.RealmObject: the base class of stored models. An object that
// a Realm returns is the stored instance itself ("managed"); it knows its Realm so it can delete
// itself.
package io.realm;

public abstract class RealmObject {

    /** The Realm that stores this object, or null while the object is not stored. */
    transient Realm realm;

    /**
     * Removes this object from its Realm. Throws IllegalStateException when the object is not
     * stored in a Realm.
     */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.remove(this);
    }
}
