/*
 * Plays the matching game. A wrong pair must leave the option unmarked, and Next must then refuse
 * with a toast. Matching every pair of two questions must reach the complete screen with the
 * 500-coin reward, and the done button must finish the host. shown finds the question by its
 * header text, and pair taps one option card and then one match card.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.meltalio.core.AutoPlayBookActivity;

import com.meltalio.matchthefollowingcore.MatchTheFollowingCompleteFragment;
import com.meltalio.matchthefollowingcore.R;

import model.MatchBean;
import model.MatchQuestionBean;
import model.MatchQuestionsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchTheFollowingGameTest {

    @After
    public void tearDown() {
        releaseWorkManager();
    }

    static MatchQuestionBean shown(Fragment screen) {
        MatchQuestionsBean questions = screen.getArguments().getParcelable("quiz_questions");
        for (MatchQuestionBean question : questions.getQuestion()) {
            if (question.getQst().getText().getContent().equals(text(screen, R.id.heater_title_tv))) {
                return question;
            }
        }
        // Null comes back when no question's text equals the header, and pair then throws
        // NullPointerException.
        return null;
    }

    /** Taps the option card at position, then a match card of the same id (or of another). */
    static void pair(Fragment screen, int option, boolean right) {
        MatchQuestionBean question = shown(screen);
        // Choice 0 holds the options and choice 1 the matches. A pair counts as right when both
        // carry the same id.
        String id = question.getChoices().get(0).getOption().get(option).getId();
        // The option is tapped in right_recycler_view first, then its match in left_recycler_view.
        tap(screen, R.id.right_recycler_view, option, R.id.card_thumbnail_iv);
        for (int j = 0; j < question.getChoices().get(1).getMatch().size(); j++) {
            MatchBean match = question.getChoices().get(1).getMatch().get(j);
            if (match.getId().equals(id) == right) {
                tap(screen, R.id.left_recycler_view, j, R.id.card_thumbnail_iv);
                return;
            }
        }
    }

    @Test
    public void aWrongPairIsRefusedAndAllPairsEarn500Coins() throws Exception {
        AutoPlayBookActivity host = AutoPlayBookActivityTest.playActivity("MATCHTHEFOLLOWING");
        click(screen(host), R.id.start_btn);
        Fragment screen = screen(host);
        String first = text(screen, R.id.heater_title_tv);

        pair(screen, 0, false);
        assertFalse(shown(screen).getChoices().get(0).getOption().get(0).isCorrected());
        click(screen, R.id.next_btn);
        assertEquals("Complete All Matches", ShadowToast.getTextOfLatestToast());
        assertEquals("no advance", first, text(screen, R.id.heater_title_tv));

        for (int question = 0; question < 2; question++) {
            // The option count is read again on each pass, because after Next shown returns the
            // question now on screen.
            for (int i = 0; i < shown(screen).getChoices().get(0).getOption().size(); i++) {
                pair(screen, i, true);
            }
            click(screen, R.id.next_btn);
        }
        assertTrue(screen(host) instanceof MatchTheFollowingCompleteFragment);
        assertPaid500();

        // The complete screen's all-done button must close the host activity.
        click(screen(host), R.id.all_done_btn);
        assertTrue(host.isFinishing());
    }
}
