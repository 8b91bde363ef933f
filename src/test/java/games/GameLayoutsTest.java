package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.core.BookActivity;
import com.meltalio.core.PlayBookActivity;
import com.meltalio.quizcore.R;

import gardevan.skc.com.backend.model.Book;

import io.realm.Realm;

import launch.LaunchTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import pref.UserPreference;

import services.DownloadService;
import services.ScheduleDownlaodService;

/** Every activity book of the synced catalogue, from its details' Activity button: the game's title, and on question 1 a Next button one can see. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameLayoutsTest {

    @After
    public void tearDown() throws Exception {
        LaunchTest.resetWorkManager();
    }

    @Test
    public void eachGameShowsItsTitleAndAVisibleNextButtonOnQuestionOne() throws Exception {
        UserPreference preference = LaunchTest.freshInstall();
        LaunchTest.launch(null);
        preference.isLoggedIn(true);
        AutoPlayBookActivityTest.signInChild();

        int games = 0;
        // trivia takes its title from trivia.xml and numbers its button itself
        for (Book book : Realm.getDefaultInstance().where(Book.class).equalTo("has_activity", "1").findAll()) {
            if (book.getBookActivities().equals("TRIVIAFUN")) continue;
            Intent details = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("name", "deeplink").putExtra("search_value", book.getBook_id());
            BookActivity bookActivity = Robolectric.buildActivity(BookActivity.class, details).setup().get();
            idle();
            bookActivity.findViewById(com.meltalio.core.R.id.play_btn).performClick();
            PlayBookActivity play = Robolectric.buildActivity(PlayBookActivity.class, shadowOf(bookActivity).getNextStartedActivity()).setup().get();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            Robolectric.buildService(ScheduleDownlaodService.class, app.getNextStartedService()).create().startCommand(0, 1);
            Robolectric.buildIntentService(DownloadService.class, app.getNextStartedService()).create().handleIntent();
            idle();
            AutoPlayBookActivity host = Robolectric.buildActivity(AutoPlayBookActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
            idle();

            assertEquals(book.getBookActivities(), book.getBook_activity_name(), text(screen(host), R.id.start_tv));
            click(screen(host), R.id.start_btn);
            assertTrue(book.getBookActivities(), screen(host).requireView().findViewById(R.id.next_btn).getWidth() > 0);
            games++;
        }
        assertEquals(13, games);
    }
}
