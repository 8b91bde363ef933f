/*
 * Plays the letter-guessing game. A wrong letter must lower the tries shown, and an incomplete
 * word must be refused at Next. Two fully spelled words must reach the complete screen with the
 * 500-coin reward. word finds the shown question by its header text and returns its answer in
 * capitals, and letter then taps that answer key by key on the A-Z keypad.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.meltalio.core.AutoPlayBookActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.guesswhatcore.GuessWhatCompleteFragment;
import com.meltalio.guesswhatcore.R;

import model.GuessWhatQuestionBean;
import model.GuessWhatQuestionsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuessWhatGameTest {

    @After
    public void tearDown() {
        releaseWorkManager();
    }

    static String word(Fragment screen) {
        GuessWhatQuestionsBean questions = screen.getArguments().getParcelable("quiz_questions");
        for (GuessWhatQuestionBean question : questions.getQuestion()) {
            // Only the first text entry of each question is compared with the header, and null
            // comes back if none matches.
            if (question.getQst().getText().get(0).getContent().equals(text(screen, R.id.heater_title_tv))) {
                return question.getCorrect().toUpperCase();
            }
        }
        return null;
    }

    /** Taps a letter of the A-Z keypad, laid out whole. */
    static void letter(Fragment screen, char letter) {
        RecyclerView keys = screen.requireView().findViewById(R.id.recycler_view);
        // An exact 1000 by 5000 measure and layout give every key a bound view holder, so that
        // keys low in the list can be found by position.
        keys.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 1000, 5000);
        // The key's position is its distance from 'A': 'A' is 0 and 'Z' is 25. This is why word
        // returns the answer upper-cased.
        keys.findViewHolderForAdapterPosition(letter - 'A').itemView.findViewById(R.id.card_text_tv).performClick();
        idle();
    }

    @Test
    public void aWrongLetterCostsATryAndTheWholeWordEarns500Coins() throws Exception {
        AutoPlayBookActivity host = AutoPlayBookActivityTest.playActivity("SNOWMAN");
        click(screen(host), R.id.start_btn);
        Fragment screen = screen(host);
        String first = word(screen);

        letter(screen, 'Z');
        // The test expects 'Z' not to be in the first word, so one try is lost.
        assertEquals("You have 9 tries", text(screen, R.id.question_tries_tv));
        letter(screen, first.charAt(0));
        click(screen, R.id.next_btn);
        assertEquals("Try again for correct answer", ShadowToast.getTextOfLatestToast());
        assertEquals("no advance", first, word(screen));

        for (int question = 0; question < 2; question++) {
            for (char c : word(screen).toCharArray()) {
                letter(screen, c);
            }
            // The answer field must show the whole word, even though its first letter was already
            // tapped before the loop.
            assertEquals(word(screen), text(screen, R.id.fill_answer_tv));
            click(screen, R.id.next_btn);
        }
        assertTrue(screen(host) instanceof GuessWhatCompleteFragment);
        assertPaid500();
    }
}
