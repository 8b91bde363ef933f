/*
 * Book details screen whose main button opens the book. When the device is online and the user is
 * logged in, it also records the book in the current child's resources in Firebase Realtime
 * Database. Offline, the book opens only if CheckAll reports it already downloaded. Otherwise a
 * no-internet toast is shown.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.R;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import pref.UserPreference;

import utils.CheckAll;

public class FireBaseBookDetailsFragment extends NewBookDetailsFragment{

    public static FireBaseBookDetailsFragment newInstance(Bundle bundle) {
        FireBaseBookDetailsFragment fragment = new FireBaseBookDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Unit getButtonAction() {
        // Online, the book opens whether or not the user is logged in. Only the resource record
        // needs a login.
        if (CheckAll.isNetWorkStatusAvailable(mContext)) {
            if (UserPreference.getInstance(mContext).isLoggedIn()) {
                addBookToMyResources(mContext, getMBook().getBook_id());
            }
            callIntent(mContext, getData(), getMBook(), isDirectPlayActivity(), isDirectQuiz());
        } else {
            if ( CheckAll.checkDownLoadBookS(mContext, getMBook().getBook_id())) {
                callIntent(mContext, getData(), getMBook(), isDirectPlayActivity(), isDirectQuiz());
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    public static void addBookToMyResources(Context context, String bookId) {
        String userUid = UserPreference.getInstance(context).getUserUid();
        String uniqueKey = UserPreference.getInstance(context).getChildUniqueKey();
        // The write is skipped if either the user uid or the child key is missing.
        if (userUid != null && uniqueKey != null) {
            DatabaseReference myStickerRef = FirebaseDatabase.getInstance().getReference().child("users")
                    .child(userUid).child("children").child(uniqueKey).child("my-resources");
            Map<String, Object> postValues = new HashMap<>();
            // Both key and value are the book id, so adding the same book again overwrites one
            // child instead of creating a duplicate. updateChildren leaves the other resources in
            // place.
            postValues.put(bookId, bookId);
            myStickerRef.updateChildren(postValues);
        }
    }
}
