// Stand-in for Firebase Auth: email/password accounts kept in memory, passwords checked on sign-in; no tokens, no server.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** Accounts by email (Firebase compares emails without case). */
    private final Map<String, FirebaseUser> accounts = new LinkedHashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** For tests: forgets every account and signs out (Robolectric keeps statics between tests). */
    public static synchronized void resetForTests() {
        instance = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Makes the account and signs it in, as Firebase does. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Tasks.forException(new Exception("The email address is badly formatted."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception("The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (accounts.containsKey(email.toLowerCase())) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, password);
        accounts.put(email.toLowerCase(), user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email.toLowerCase());
        if (user == null) {
            return Tasks.forException(new Exception(
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** No mail is sent; succeeds for an email that has an account, fails otherwise. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email.toLowerCase())) {
            return Tasks.forException(new Exception(
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return Tasks.forResult(null);
    }

    synchronized Task<Void> deleteUser(FirebaseUser user) {
        accounts.values().remove(user);
        if (currentUser == user) {
            currentUser = null;
        }
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** 28 characters like Firebase uids. */
    private static String newUid() {
        String hex = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        return hex.substring(0, 28);
    }
}
