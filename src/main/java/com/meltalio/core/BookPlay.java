/*
 * Static helpers, nested in a WebViewClient subclass, that are used when a book is finished. One
 * pushes the user's books-read count to the mailing-list service. The other hands the finished
 * book and its result to the coins screen and closes the calling activity.
 */
package com.meltalio.core;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import constants.Constants;

import maneger.MailChimpManager;

import model.Badge;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;

public class BookPlay {

    /**
     * Adds no WebViewClient overrides here and only holds the two static helpers.
     */
    public static class MyWebViewClient extends WebViewClient {

        public static void updateMailChimpUserReadingCount(Activity activity) {
            // Skipped when no profile is saved, since the call needs the profile's e-mail.
            if (UserPreference.getInstance(activity).getUserProfile() != null) {
                Map<String, String> fields = new HashMap<>();
                // The read count is sent as a string field value.
                fields.put(Constants.mailChimpFiledNoOfBooksRead, String.valueOf(UserPreference.getInstance(activity).getBooksReadCount()));
                MailChimpManager.Companion.callCreateOrUpdateMailChimpUser(UserPreference.getInstance(activity).getUserProfile().getEmail_id(), fields, new ArrayList<>(), new ArrayList<>());
            }
        }

        /** Opens the coins screen, which records the finished book and shows what it earned. */
        public static void playBookInfo(Book book, Activity activity, ArrayList<Badge> achievedBadges, String startDateString, boolean isPlayActivityOrQuiz, String type, int points, boolean isFromSignUp) {
            Intent intent = new Intent(activity, ShowSmartCoinsActivity.class);
            intent.putExtra("book", book);
            intent.putParcelableArrayListExtra("badges", achievedBadges);
            intent.putExtra("start_date", startDateString);
            intent.putExtra("is_play_activity_or_quiz", isPlayActivityOrQuiz);
            intent.putExtra("type", type);
            intent.putExtra("points", points);
            intent.putExtra("isFromSignUp", isFromSignUp);
            activity.startActivity(intent);
            // Finishing the caller means that going back from the coins screen does not return to
            // the book screen.
            activity.finish();
        }
    }
}
