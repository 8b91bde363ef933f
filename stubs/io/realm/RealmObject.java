// Stands in for Realm Java's io.realm.RealmObject: base class of the models kept in the in-memory Realm.
package io.realm;

public abstract class RealmObject {
    // transient: Gson and the models' own copies never see these
    transient boolean managed;
    transient boolean deleted;

    public final void deleteFromRealm() {
        Realm.remove(this);
    }

    public final boolean isValid() {
        return !deleted;
    }

    public final boolean isManaged() {
        return managed;
    }
}
