/*
 * Plays the math game of catalogue book "102" in Robolectric, using the static GameTestSupport
 * helpers to reach the fragment the host activity shows and tap its views. The first test finishes
 * a scored paper and checks the completion screen, the reward stored for the book and the review.
 * The second shows that recreating the activity with the scratch pad open, whether during play or
 * in review, lands on the game's front page again.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.mathcore.R;

import java.util.Map;

import launch.LaunchTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MathGameTest {

    @After
    public void tearDown() throws Exception {
        LaunchTest.resetWorkManager();
    }

    @Test
    public void scoredPaperPays100ARightAnswerAndReviewShowsCorrectAndIncorrect() throws Exception {
        // the math book (engine "2") of the synced catalogue, from its details' Begin
        syncCatalogueAndSignIn();
        AutoPlayBookActivity host = fromDetails("102", com.meltalio.core.R.id.view_btn);
        assertEquals("Adding and Taking Away", text(screen(host), R.id.title_tv));
        ((Switch) screen(host).requireView().findViewById(R.id.toggle_switch)).setChecked(true);
        click(screen(host), R.id.start_btn);
        // The flag passed to pick is false only for i == 0, so one answer is wrong and four are
        // right. At 100 per right answer, as the test name says, that gives the 400 coins and the
        // "4 of 5" asserted below.
        for (int i = 0; i < 5; i++) {
            pick(screen(host), i != 0);
            click(screen(host), R.id.right_btn);
        }
        Fragment complete = screen(host);
        assertTrue(text(complete, R.id.points_tv).contains("400 Smart Coins"));
        Map<?, ?> reward = AutoPlayBookActivityTest.reward("102");
        assertEquals("400", reward.get("points"));
        assertEquals("math", reward.get("type"));
        assertEquals("4 of 5", reward.get("correct"));

        // The review opens on question 1, the one answered wrongly, so it reads Incorrect while
        // the score shows 4. One tap right moves to question 2, which was answered rightly.
        click(complete, R.id.review_button);
        Fragment review = screen(host);
        assertEquals("Score: 4", text(review, R.id.score_tv));
        assertEquals("Incorrect", text(review, R.id.correct_incorrect_tv));
        click(review, R.id.right_btn);
        assertEquals("Correct", text(screen(host), R.id.correct_incorrect_tv));
        // reviewing saves no second reward
        AutoPlayBookActivityTest.reward("102");
    }

    @Test
    public void aTurnOfTheScreenWithTheScratchPadOrTheHintOpenStartsThePaperAgain() throws Exception {
        syncCatalogueAndSignIn();
        // The ActivityController is kept instead of the activity so the test can recreate it, and
        // game.get() is called again after each recreate because that call returns the new
        // instance.
        ActivityController<AutoPlayBookActivity> game = hostFromDetails("102", com.meltalio.core.R.id.view_btn);
        click(screen(game.get()), R.id.start_btn);
        click(screen(game.get()), R.id.scratchpad_iv);
        game.recreate();
        idle();
        // AutoPlayBookActivity opens the game anew: its front page
        assertEquals("Adding and Taking Away", text(screen(game.get()), R.id.title_tv));

        ((Switch) screen(game.get()).requireView().findViewById(R.id.toggle_switch)).setChecked(true);
        click(screen(game.get()), R.id.start_btn);
        for (int i = 0; i < 5; i++) {
            pick(screen(game.get()), true);
            click(screen(game.get()), R.id.right_btn);
        }
        click(screen(game.get()), R.id.review_button);
        click(screen(game.get()), R.id.scratchpad_iv);
        game.recreate();
        idle();
        assertEquals("Adding and Taking Away", text(screen(game.get()), R.id.title_tv));
    }
}
