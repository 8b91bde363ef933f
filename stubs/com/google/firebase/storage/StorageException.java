// Stand-in for Firebase Storage's StorageException.
package com.google.firebase.storage;

public class StorageException extends Exception {
    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
