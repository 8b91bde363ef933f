package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.quizcore.R;

import gardevan.skc.com.backend.model.Book;

import io.realm.Realm;

import launch.LaunchTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every activity book of the synced catalogue, from its details' Activity button: the game's title, on question 1 a Next
 * button one can see, and Sequencing's pictures from its book folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameLayoutsTest {

    @After
    public void tearDown() throws Exception {
        // Lets the next test's application initialize WorkManager again.
        LaunchTest.resetWorkManager();
    }

    @Test
    public void eachGameShowsItsTitleAndAVisibleNextButtonOnQuestionOne() throws Exception {
        // The synced catalogue supplies the books marked has_activity "1".
        syncCatalogueAndSignIn();

        int games = 0;
        // trivia takes its title from trivia.xml and numbers its button itself
        for (Book book : Realm.getDefaultInstance().where(Book.class).equalTo("has_activity", "1").findAll()) {
            if (book.getBookActivities().equals("TRIVIAFUN")) continue;
            AutoPlayBookActivity host = fromDetails(book.getBook_id(), com.meltalio.core.R.id.play_btn);

            // The book's activity code is the failure message, so a failing game is named.
            assertEquals(book.getBookActivities(), book.getBook_activity_name(), text(screen(host), R.id.start_tv));
            click(screen(host), R.id.start_btn);
            // A width above zero needs real layout, which the fixed 360dp by 640dp qualifiers
            // give.
            assertTrue(book.getBookActivities(), screen(host).requireView().findViewById(R.id.next_btn).getWidth() > 0);
            if (book.getBookActivities().equals("SEQUENCING")) {
                // the pictures come from the book's sequencing/assets when the title is "Sequencing"
                assertEquals(3, ((RecyclerView) screen(host).requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            }
            games++;
        }
        // Thirteen activity books in the synced catalogue, trivia not counted.
        assertEquals(13, games);
    }
}
