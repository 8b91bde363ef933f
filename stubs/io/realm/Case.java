// Stands in for Realm Java's io.realm.Case: whether string conditions of a query mind letter case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
