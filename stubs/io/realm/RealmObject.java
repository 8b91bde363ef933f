// Stands in for Realm Java's io.realm.RealmObject: base class of the models kept in the in-memory Realm.
package io.realm;

public abstract class RealmObject {
    // transient: Gson and the models' own copies never see it
    transient boolean managed;

    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
