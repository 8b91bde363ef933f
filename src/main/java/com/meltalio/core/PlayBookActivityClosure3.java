package com.meltalio.core;

import Assemblers.Assembler;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.meltalio.core.BookPlay.MyWebViewClient;

import maneger.FirebaseAnalyticsManager;

import pref.UserPreference;

class PlayBookActivityClosure3 implements ActivityResultCallback<ActivityResult> {
    final PlayBookActivity playBookActivity;

    PlayBookActivityClosure3(PlayBookActivity playBookActivity) {
        this.playBookActivity = playBookActivity;
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            boolean isHearableComplete = data.getBooleanExtra("hearable_complete", false);
            if (isHearableComplete) {
                if (UserPreference.getInstance(playBookActivity.context).isLoggedIn()&&UserPreference.getInstance(playBookActivity.context).getChildDetail()!=null) {
                    FirebaseAnalyticsManager.updateUserTutorialComplete(playBookActivity);
                    if (Assembler.appAssembler.isMailChimpEnable()) {
                        MyWebViewClient.updateMailChimpUserReadingCount(playBookActivity);
                    }
                    MyWebViewClient.playBookInfo(playBookActivity.mBook, playBookActivity, playBookActivity.mAchievedBadges, playBookActivity.startDateString, false, "", 0, playBookActivity.isFromSignUp);
                }
                else {
                    playBookActivity.finish();
                }
            }else
                playBookActivity.finish();
        }

    }
}
