// Stand-in for Firebase Auth's FirebaseUser: an account kept in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /** Accounts made with email and password have no display name. */
    @Nullable
    public String getDisplayName() {
        return null;
    }

    /** Deletes the account and signs it out. */
    @NonNull
    public Task<Void> delete() {
        return FirebaseAuth.getInstance().deleteUser(this);
    }
}
