/*
 * Plays the trivia book "TRIVIAFUN" through AutoPlayBookActivityTest's host and the
 * GameTestSupport helpers. One test plays a five-question run with three right answers and checks
 * it against the completion fragment, the stored reward and the review. The other turns the screen
 * with the scratch pad open, once during play and once in review, and expects the trivia's front
 * page each time.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.triviacore.R;
import com.meltalio.triviacore.TriviaCompleteFragment;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TriviaGameTest {

    @After
    public void tearDown() {
        // Releases WorkManager after each test so the next test starts without this one's work.
        releaseWorkManager();
    }

    @Test
    public void scoredTriviaPays100ARightAnswerAndReviewShowsCorrectAndIncorrect() throws Exception {
        AutoPlayBookActivity host = AutoPlayBookActivityTest.playActivity("TRIVIAFUN");
        click(screen(host), R.id.start_btn);
        for (int i = 0; i < 5; i++) {
            // i < 3 answers the first three questions rightly and the last two wrongly, so the
            // expected 300 coins are 3 × 100.
            pick(screen(host), i < 3);
            click(screen(host), R.id.right_btn);
        }
        assertTrue(screen(host) instanceof TriviaCompleteFragment);
        assertTrue(text(screen(host), R.id.points_tv).contains("300 Smart Coins"));
        Map<?, ?> reward = AutoPlayBookActivityTest.reward();
        assertEquals("300", reward.get("points"));
        assertEquals("trivia", reward.get("type"));

        click(screen(host), R.id.review_button);
        assertEquals("Score: 3", text(screen(host), R.id.score_tv));
        assertEquals("Correct", text(screen(host), R.id.correct_incorrect_tv));
        // The review starts on question 1, which was answered rightly. Three taps right reach
        // question 4, the first one answered wrongly, hence Incorrect.
        for (int i = 0; i < 3; i++) {
            click(screen(host), R.id.right_btn);
        }
        assertEquals("Incorrect", text(screen(host), R.id.correct_incorrect_tv));
    }

    @Test
    public void aTurnOfTheScreenWithTheScratchPadOrTheHintOpenStartsTheTriviaAgain() throws Exception {
        ActivityController<AutoPlayBookActivity> game = AutoPlayBookActivityTest.playActivityHost("TRIVIAFUN");
        click(screen(game.get()), R.id.start_btn);
        click(screen(game.get()), R.id.scratchpad_iv);
        // The recreate happens with the scratch pad opened mid-play, and the front page title
        // checked below shows the trivia started over.
        game.recreate();
        idle();
        // AutoPlayBookActivity opens the game anew: its front page
        assertEquals("The Little Red Hen Trivia", text(screen(game.get()), R.id.title_tv));

        click(screen(game.get()), R.id.start_btn);
        for (int i = 0; i < 5; i++) {
            pick(screen(game.get()), true);
            click(screen(game.get()), R.id.right_btn);
        }
        click(screen(game.get()), R.id.review_button);
        // the review shows the hint icon from its second question on
        click(screen(game.get()), R.id.right_btn);
        click(screen(game.get()), R.id.scratchpad_iv);
        game.recreate();
        idle();
        assertEquals("The Little Red Hen Trivia", text(screen(game.get()), R.id.title_tv));
    }
}
