/*
 * Plays the naming game. A wrong name must draw a toast and keep the question. Two right names
 * must reach the complete screen with the 500-coin reward, and playing again must put the quiz
 * fragment back in the host. pick finds the question by its header text and taps one name card.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.quizcore.QuizFragment;

import com.meltalio.whatisthiscore.R;
import com.meltalio.whatisthiscore.WhatIsThisCompleteFragment;

import model.WhatQuestionBean;
import model.WhatQuestionsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WhatIsThisGameTest {

    @After
    public void tearDown() {
        // Lets WorkManager be initialised again by the next test's Application.
        releaseWorkManager();
    }

    static void pick(Fragment screen, boolean right) {
        WhatQuestionsBean questions = screen.getArguments().getParcelable("quiz_questions");
        for (WhatQuestionBean question : questions.getQuestion()) {
            if (question.getQst().getText().getContent().equals(text(screen, R.id.heater_title_tv))) {
                for (int i = 0; i < question.getChoices().getOption().size(); i++) {
                    // The option id less one is compared, as text, with getCorrect. For example,
                    // id "1" gives "0", which is right when getCorrect is "0". With right false
                    // the first card that does not match is tapped, and nothing is tapped if no
                    // question matches the header.
                    int index = Integer.parseInt(question.getChoices().getOption().get(i).getId()) - 1;
                    if (String.valueOf(index).equals(question.getCorrect()) == right) {
                        tap(screen, R.id.recycler_view, i, R.id.card_text_tv);
                        return;
                    }
                }
            }
        }
    }

    @Test
    public void aWrongNameIsRefusedAndRightOnesEarn500Coins() throws Exception {
        AutoPlayBookActivity host = AutoPlayBookActivityTest.playActivity("WHATISTHIS");
        click(screen(host), R.id.start_btn);
        Fragment screen = screen(host);
        String first = text(screen, R.id.heater_title_tv);

        pick(screen, false);
        click(screen, R.id.next_btn);
        assertEquals("Try again for correct answer", ShadowToast.getTextOfLatestToast());
        assertEquals("no advance", first, text(screen, R.id.heater_title_tv));

        pick(screen, true);
        click(screen, R.id.next_btn);
        pick(screen, true);
        click(screen, R.id.next_btn);
        assertTrue(screen(host) instanceof WhatIsThisCompleteFragment);
        assertPaid500();

        click(screen(host), R.id.quiz_again_button);
        // This checks the host's own container, not the inner fragment that screen returns.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof QuizFragment);
    }
}
