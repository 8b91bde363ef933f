package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.core.BookActivity;
import com.meltalio.core.PlayBookActivity;
import com.meltalio.quizcore.R;

import java.io.File;

import launch.LaunchTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import pref.UserPreference;

import services.DownloadService;
import services.ScheduleDownlaodService;

/** A game's own catalogue book, from the launch's sync: details -> Activity -> download -> the game's start screen. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueGameTest {

    @After
    public void tearDown() throws Exception {
        LaunchTest.resetWorkManager();
    }

    @Test
    public void theSequencingBookOpensSequencingWithItsPictures() throws Exception {
        UserPreference preference = LaunchTest.freshInstall();
        LaunchTest.launch(null);
        preference.isLoggedIn(true);
        AutoPlayBookActivityTest.signInChild();

        Intent details = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("name", "deeplink").putExtra("search_value", "111");
        BookActivity book = Robolectric.buildActivity(BookActivity.class, details).setup().get();
        idle();
        book.findViewById(com.meltalio.core.R.id.play_btn).performClick();
        PlayBookActivity play = Robolectric.buildActivity(PlayBookActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildService(ScheduleDownlaodService.class, app.getNextStartedService()).create().startCommand(0, 1);
        Robolectric.buildIntentService(DownloadService.class, app.getNextStartedService()).create().handleIntent();
        idle();
        AutoPlayBookActivity host = Robolectric.buildActivity(AutoPlayBookActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
        idle();

        assertEquals("Sequencing", text(screen(host), R.id.start_tv));
        click(screen(host), R.id.start_btn);
        assertEquals(3, ((RecyclerView) screen(host).requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(new File(host.getFilesDir(), "111/sequencing/assets/s1.png").isFile());
    }
}
