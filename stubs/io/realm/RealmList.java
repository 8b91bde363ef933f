// Stands in for Realm Java's io.realm.RealmList: here a plain list held by a model's field.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
        super();
    }
}
