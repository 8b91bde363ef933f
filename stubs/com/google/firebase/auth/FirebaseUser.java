// Stand-in for Firebase Auth's FirebaseUser: an account kept in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;
    String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Deletes the account and signs it out. */
    public Task<Void> delete() {
        return FirebaseAuth.getInstance().deleteUser(this);
    }
}
