// Stands in for Realm Java's io.realm.RealmResults: the objects a query found (a list of the stored objects).
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    /**
     * A copy of the list taken when the query ran, so later writes don't show in it, unlike
     * Realm's results, which update live.
     */
    RealmResults(List<E> objects) {
        super(objects);
    }
}
