package maneger;

import android.util.Log;

import androidx.annotation.NonNull;

import app.SkcApplication;

import callbacks.ActivityFeedCallBack;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import model.UserPlayBookInfo;

import pref.UserPreference;

/** Reads the child's activity feed: the entries of `users/<uid>/children/<key>/rewards` (book_id, type, points, date). */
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
}
