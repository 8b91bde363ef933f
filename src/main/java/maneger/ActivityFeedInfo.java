package maneger;

import androidx.annotation.NonNull;

import app.SkcApplication;

import callbacks.ActivityFeedCallBack;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.realm.Realm;

import java.util.ArrayList;

import model.Badge;
import model.UserPlayBookInfo;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;

/**
 * The child's activity feed: the entries of RTDB `users/<uid>/children/<key>/rewards` (book_id, type: reading, math,
 * quiz, ...) and the badges of RTDB `badges`, a badge being achieved once the child has read its count of books.
 */
public class ActivityFeedInfo {

    public void fetchActivityFeedFromDB(final ActivityFeedCallBack callBack, String uid) {
        String childKey = UserPreference.getInstance(SkcApplication.applicationContext).getChildUniqueKey();
        if (uid == null || childKey == null) {
            callBack.onFailure("No child selected");
            return;
        }
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child(childKey)
                .child("rewards").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        ArrayList<UserPlayBookInfo> userPlayBookInfos = new ArrayList<>();
                        for (DataSnapshot reward : snapshot.getChildren()) {
                            UserPlayBookInfo info = reward.getValue(UserPlayBookInfo.class);
                            if (info != null && info.getType() != null) {
                                userPlayBookInfos.add(info);
                            }
                        }
                        callBack.onActivityFeedBookSuccess(userPlayBookInfos);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        callBack.onFailure(error.getMessage());
                    }
                });
    }

    public void fetchBadgesFromDb(final ActivityFeedCallBack callBack, final ArrayList<Book> booksRead) {
        FirebaseDatabase.getInstance().getReference().child("badges").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<Badge> badges = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    Badge badge = child.getValue(Badge.class);
                    if (badge != null) {
                        badge.setAchieved(booksRead.size() >= badge.getCount());
                        badges.add(badge);
                    }
                }
                callBack.onBadgeSuccess(badges);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callBack.onFailure(error.getMessage());
            }
        });
    }

    /** The catalogue books of these ids (ids not in the catalogue are skipped). */
    public static ArrayList<Book> getBooksById(ArrayList<String> bookIds) {
        ArrayList<Book> books = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        for (String bookId : bookIds) {
            Book book = realm.where(Book.class).equalTo("book_id", bookId).findFirst();
            if (book != null) {
                books.add(realm.copyFromRealm(book));
            }
        }
        realm.close();
        return books;
    }
}
