/*
 * A plain child-profile holder of four strings, each with a getter and setter; it has no Parcel or
 * other logic.
 */
package model;

/**
 * A child profile, RTDB `users/<uid>/children/<key>`; UserPreference keeps the selected one.
 */
public class ChildDetail {
    private String child_name;
    /**
     * child_age is held as a String, so any numeric use has to parse it first.
     */
    private String child_age;
    private String child_avatar;
    private String child_unique_key;

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_age() {
        return child_age;
    }

    public void setChild_age(String child_age) {
        this.child_age = child_age;
    }

    public String getChild_avatar() {
        return child_avatar;
    }

    public void setChild_avatar(String child_avatar) {
        this.child_avatar = child_avatar;
    }

    public String getChild_unique_key() {
        return child_unique_key;
    }

    public void setChild_unique_key(String child_unique_key) {
        this.child_unique_key = child_unique_key;
    }
}
