/*
 * Drives the audiobook screen for book 104 through a full listen. It copies the seed mp3 into the
 * app's files folder, opens the screen twice with the same extras, and advances the main looper by
 * fixed amounts to move playback. The first open plays partway and leaves. The second resumes from
 * the kept place and runs past the end, where the result must carry the hearable_complete extra
 * that ReadBookTest hands to PlayBookActivity.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltalio.hearablecore.HearablesActivity;
import com.meltalio.hearablecore.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The audiobook (book 104): it plays, keeps its place when left, offers it again, and ends on its complete screen. */
@RunWith(RobolectricTestRunner.class)
public class HearablesTest {

    private File mBookDir;

    @Before
    public void setUp() throws Exception {
        // the seed's mp3 is 3 s of silence; Robolectric's MediaPlayer needs to be told its length
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The folder is filesDir/104, the same path the intent passes as file_path, with the audio
        // under assets/104.mp3 inside it.
        mBookDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "104");
        File mp3 = new File(mBookDir, "assets/104.mp3");
        mp3.getParentFile().mkdirs();
        // REPLACE_EXISTING lets setUp copy over a file left by an earlier test without throwing
        // FileAlreadyExistsException.
        Files.copy(new File("stubs/firebase/storage/BookZip/104_V7/assets/104.mp3").toPath(), mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private ActivityController<HearablesActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HearablesActivity.class)
                .putExtra("file_path", mBookDir.getAbsolutePath())
                .putExtra("book_id", "104")
                .putExtra("title", "The Quiet Forest");
        ActivityController<HearablesActivity> controller = Robolectric.buildActivity(HearablesActivity.class, intent).setup();
        // 100 ms lets work the activity queued during setup run on the main looper before the test
        // reads its views.
        idle(100);
        return controller;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsKeepsItsPlaceAndReportsTheEnd() {
        Activity activity = open().get();
        Button start = activity.findViewById(R.id.btn_restart);
        assertEquals("Start", start.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_resume).getVisibility());

        start.performClick();
        // This is 1500 ms into a 3000 ms file, so tv_pass reads 00:01 and tv_due reads 00:03.
        idle(1500);
        assertEquals("The Quiet Forest", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_pass)).getText().toString());
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_due)).getText().toString());

        // leave in the middle: the place is kept
        activity.findViewById(R.id.iv_back).performClick();
        idle(100);
        assertTrue(activity.isFinishing());

        // back again: Restart or Resume
        activity = open().get();
        // Because the place was kept, the first button reads Restart instead of Start, and Resume
        // is visible where it was GONE on the first open.
        assertEquals("Restart", ((Button) activity.findViewById(R.id.btn_restart)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_resume).getVisibility());
        activity.findViewById(R.id.btn_resume).performClick();
        idle(100);
        // Resuming lands at the place kept when leaving, so the elapsed label matches the 00:01
        // seen before the back tap.
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_pass)).getText().toString());

        // to the end: the complete screen, and All done reports that the book has been heard
        idle(2500);
        assertEquals("[Well done!][Listen again][All done]", ReadBookTest.texts(activity.findViewById(R.id.fragment_container)));
        activity.findViewById(R.id.btn_all_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hearable_complete", false));
    }
}
