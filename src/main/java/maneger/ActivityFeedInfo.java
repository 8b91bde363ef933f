/*
 * Loads a child's activity feed through one-shot reads of Firebase Realtime Database and a local
 * Realm query, reporting to an ActivityFeedCallBack. fetchActivityFeedFromDB returns the child's
 * reward entries, getBooksById turns book ids into Book copies, and fetchBadgesFromDb scores every
 * badge against such a book list. The child is the one whose key is held in UserPreference, so
 * that key must be set before the feed is read.
 */
package maneger;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import app.SkcApplication;
import callbacks.ActivityFeedCallBack;
import gardevan.skc.com.backend.model.Book;
import io.realm.Realm;
import model.Badge;
import model.UserPlayBookInfo;
import pref.UserPreference;

/** Reads the child's rewards (`users/<uid>/children/<key>/rewards`) and works out which `badges` they earned. */
public class ActivityFeedInfo {

    public void fetchActivityFeedFromDB(ActivityFeedCallBack callBack, String uid) {
        // A single-value listener reads the node once and is then removed, so later changes are
        // not delivered.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children")
                .child(UserPreference.getInstance(SkcApplication.applicationContext).getChildUniqueKey()).child("rewards")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<UserPlayBookInfo> userPlayBookInfos = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            UserPlayBookInfo info = snapshot.getValue(UserPlayBookInfo.class);
                            // Entries that fail to map or have no type are dropped, so the list
                            // can be shorter than the node's children. A missing or empty node
                            // gives an empty list.
                            if (info != null && info.getType() != null) {
                                userPlayBookInfos.add(info);
                            }
                        }
                        callBack.onActivityFeedBookSuccess(userPlayBookInfos);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        callBack.onFailure(databaseError.getMessage());
                    }
                });
    }

    public static ArrayList<Book> getBooksById(ArrayList<String> bookIds) {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm returns unmanaged objects that stay readable after this query. Ids with no
        // local book are skipped, a repeated id yields one book, and the result need not follow
        // the order of bookIds.
        return new ArrayList<>(realm.copyFromRealm(realm.where(Book.class).in("book_id", bookIds.toArray(new String[0])).findAll()));
    }

    // A badge is achieved when at least `count` of the books played match it (its key/value, or any book when empty)
    public void fetchBadgesFromDb(ActivityFeedCallBack callBack, ArrayList<Book> books) {
        FirebaseDatabase.getInstance().getReference().child("badges").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Badge> badges = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Badge badge = snapshot.getValue(Badge.class);
                    boolean anyBook = badge.getKey() == null || badge.getKey().isEmpty();
                    int matched = 0;
                    for (Book book : books) {
                        // Each book becomes a Gson JSON tree, and the badge's key is read as a
                        // field name. The match is a case-sensitive substring test. Example: key
                        // k, value "cat", count 2. Books whose k reads "cats" and "wildcat" both
                        // match, so matched=2 and the badge is achieved.
                        JsonElement field = anyBook ? null : new Gson().toJsonTree(book).getAsJsonObject().get(badge.getKey());
                        if (anyBook || (field != null && field.getAsString().contains(badge.getValue()))) {
                            matched++;
                        }
                    }
                    // A count of zero or less marks the badge achieved even with no books.
                    badge.setAchieved(matched >= badge.getCount());
                    badges.add(badge);
                }
                callBack.onBadgeSuccess(badges);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callBack.onFailure(databaseError.getMessage());
            }
        });
    }
}
