// Stands in for Realm Java's io.realm.RealmResults: the objects a query found (a list of the stored objects).
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(List<E> objects) {
        super(objects);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(new ArrayList<>(this));
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E object : new ArrayList<>(this)) {
            object.deleteFromRealm();
        }
        clear();
        return any;
    }
}
