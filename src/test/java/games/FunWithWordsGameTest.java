/*
 * Plays the word-sorting game. A wrong word must draw a toast and keep the question. Two rounds of
 * right words must reach the complete screen with the 500-coin reward. Rebuilding the activity on
 * the complete screen must leave that reward record as it was. cards finds the shown question by
 * matching question_tv against the questions in the screen's arguments, and pick taps cards from
 * that question.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meltalio.core.AutoPlayBookActivity;

import com.meltalio.funwithwordscore.FunWithWordsCompleteFragment;
import com.meltalio.funwithwordscore.R;

import model.FunWithWordsOptionBean;
import model.FunWithWordsQuestionsBean;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunWithWordsGameTest {

    @After
    public void tearDown() {
        // Lets the next test's Application initialise WorkManager again.
        releaseWorkManager();
    }

    static ArrayList<FunWithWordsOptionBean> cards(Fragment screen) {
        FunWithWordsQuestionsBean questions = screen.getArguments().getParcelable("quiz_questions");
        for (FunWithWordsQuestionsBean.QuestionBean question : questions.getQuestion()) {
            // Matching is on the plain question text. When no question matches, cards returns null
            // and pick then throws NullPointerException.
            if (question.getQst().getText().getContent().equals(text(screen, R.id.question_tv))) {
                return question.getChoices().getOption();
            }
        }
        return null;
    }

    /** Taps every card with id "1" (the right ones) or else the first wrong one. */
    static void pick(Fragment screen, boolean right) {
        ArrayList<FunWithWordsOptionBean> cards = cards(screen);
        for (int i = 0; i < cards.size(); i++) {
            // Comparing with right chooses the side. For ids "1", "0", "1", right taps positions 0
            // and 2, while wrong taps only position 1 and returns at once.
            if (cards.get(i).getId().equals("1") == right) {
                tap(screen, R.id.recycler_view, i, R.id.card_text_tv);
                if (!right) {
                    return;
                }
            }
        }
    }

    @Test
    public void aWrongWordIsMarkedAndAllRightWordsEarn500Coins() throws Exception {
        AutoPlayBookActivity host = AutoPlayBookActivityTest.playActivity("SORTING");
        click(screen(host), R.id.start_btn);
        Fragment screen = screen(host);
        // The header holds the game's instruction, so the shown question is told apart by
        // question_tv instead.
        assertEquals("Pick the words that rhyme", text(screen, R.id.heater_title_tv));
        String first = text(screen, R.id.question_tv);

        pick(screen, false);
        click(screen, R.id.next_btn);
        assertEquals("Try again for correct answer", ShadowToast.getTextOfLatestToast());
        assertEquals("no advance", first, text(screen, R.id.question_tv));

        pick(screen, true);
        click(screen, R.id.next_btn);
        pick(screen, true);
        click(screen, R.id.next_btn);
        assertTrue(screen(host) instanceof FunWithWordsCompleteFragment);
        assertPaid500();
    }

    @Test
    public void theCompleteScreenRecreatedPaysNoSecondTime() throws Exception {
        // This test builds the host itself and keeps the ActivityController, so that it can
        // recreate the activity later.
        AutoPlayBookActivityTest.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoPlayBookActivity.class)
                .putExtra("is_direct_play_activity ", true)
                .putExtra("book", AutoPlayBookActivityTest.book("101", "The Little Red Hen", "SORTING"));
        ActivityController<AutoPlayBookActivity> controller = Robolectric.buildActivity(AutoPlayBookActivity.class, intent).setup();
        // Runs the work posted to the main looper during setup before the start button is looked
        // up and tapped.
        idle();
        click(screen(controller.get()), R.id.start_btn);
        // Two right rounds reach the complete screen. The screen is looked up afresh each time
        // because the shown fragment can change after Next.
        for (int i = 0; i < 2; i++) {
            pick(screen(controller.get()), true);
            click(screen(controller.get()), R.id.next_btn);
        }
        assertTrue(screen(controller.get()) instanceof FunWithWordsCompleteFragment);
        assertPaid500();

        // recreate destroys and rebuilds the activity on the complete screen, and the reward
        // record must still read 500 and play_activity afterwards.
        controller.recreate();
        idle();
        assertPaid500();
    }
}
