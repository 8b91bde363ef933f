package maneger;

import android.util.Log;

import androidx.annotation.NonNull;

import app.SkcApplication;

import callbacks.ActivityFeedCallBack;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import gardevan.skc.com.backend.model.Book;

import io.realm.Realm;

import java.util.ArrayList;

import model.Badge;
import model.UserPlayBookInfo;

import pref.UserPreference;

/**
 * Reads the child's activity feed: the entries of `users/<uid>/children/<key>/rewards` (book_id, type, points, date),
 * and the badges of RTDB `badges` that the played books earn (count books whose key field holds value; no key = any book).
 */
public class ActivityFeedInfo {

    public void fetchActivityFeedFromDB(ActivityFeedCallBack callBack, String userId) {
        String key = UserPreference.getInstance(SkcApplication.applicationContext).getChildUniqueKey();
        if (userId == null || key == null) {
            callBack.onFailure("No child");
            return;
        }
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("children").child(key).child("rewards")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        ArrayList<UserPlayBookInfo> userPlayBookInfos = new ArrayList<>();
                        for (DataSnapshot snaps : snapshot.getChildren()) {
                            UserPlayBookInfo info = snaps.getValue(UserPlayBookInfo.class);
                            if (info != null && info.getType() != null) {
                                userPlayBookInfos.add(info);
                            }
                        }
                        callBack.onActivityFeedBookSuccess(userPlayBookInfos);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.i("", "" + error);
                        callBack.onFailure(error.getMessage());
                    }
                });
    }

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

    public void fetchBadgesFromDb(ActivityFeedCallBack callBack, ArrayList<Book> books) {
        FirebaseDatabase.getInstance().getReference().child("badges").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<Badge> badges = new ArrayList<>();
                for (DataSnapshot snaps : snapshot.getChildren()) {
                    Badge badge = snaps.getValue(Badge.class);
                    int matched = 0;
                    for (Book book : books) {
                        JsonElement field = badge.getKey() == null || badge.getKey().isEmpty() ? null : new Gson().toJsonTree(book).getAsJsonObject().get(badge.getKey());
                        if (field == null ? badge.getKey() == null || badge.getKey().isEmpty() : field.getAsString().contains(badge.getValue())) {
                            matched++;
                        }
                    }
                    badge.setAchieved(matched >= badge.getCount());
                    badges.add(badge);
                }
                callBack.onBadgeSuccess(badges);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callBack.onFailure(error.getMessage());
            }
        });
    }
}
