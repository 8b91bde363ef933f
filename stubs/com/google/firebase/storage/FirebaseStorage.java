// Stand-in for Firebase Storage: serves the files under stubs/firebase/storage.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(FirebaseDatabase.stubDir(), "storage"));
        }
        return instance;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
