package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.quizcore.QuizCompleteFragment;
import com.meltalio.quizcore.QuizFragment;
import com.meltalio.quizcore.QuizQuestionFragment;
import com.meltalio.quizcore.R;

import model.OptionBean;
import model.QuestionBean;
import model.QuestionsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizGameTest {

    @After
    public void tearDown() {
        releaseWorkManager();
    }

    /** Picks the right option (or a wrong one) of the question on screen, then taps Next. */
    static void answer(Fragment screen, boolean right) {
        QuestionsBean questions = screen.getArguments().getParcelable("quiz_questions");
        String shown = text(screen, R.id.question_tv);
        QuestionBean question = null;
        for (QuestionBean candidate : questions.getQuestion()) {
            if (Html.fromHtml(candidate.getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT).toString().equals(shown)) {
                question = candidate;
            }
        }
        String rightId = String.valueOf(Integer.parseInt(question.getCorrect()) + 1);
        RecyclerView options = screen.requireView().findViewById(R.id.option_recyclerview);
        for (int i = 0; i < question.getChoices().getOption().size(); i++) {
            OptionBean option = question.getChoices().getOption().get(i);
            if (option.getId().equals(rightId) == right) {
                item(options, i).findViewById(R.id.option_card_view).performClick();
                break;
            }
        }
        click(screen, R.id.next_btn);
    }

    @Test
    public void fourRightAnswersOfFiveEarn800CoinsAndReviewShowsTheScore() throws Exception {
        GameHostActivity host = host();
        host.open(QuizFragment.newInstance(args(installBook(host, "101"))));
        idle();
        click(screen(host), R.id.start_btn);

        Fragment screen = screen(host);
        assertTrue(screen instanceof QuizQuestionFragment);
        // Next without a pick is refused
        click(screen, R.id.next_btn);
        assertEquals("Please choose your answer", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).split("\n")[0]);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("Score: 0", text(screen, R.id.scored_tv));

        for (int i = 0; i < 5; i++) {
            answer(screen(host), i != 2);
        }

        Fragment complete = screen(host);
        assertTrue(complete instanceof QuizCompleteFragment);
        assertEquals("Well Done!", text(complete, R.id.quiz_complete_msg_tv));
        assertTrue(text(complete, R.id.points_tv).contains("800 Smart Coins"));
        assertEquals(1, host.rewards.size());
        assertEquals(800, host.rewards.get(0).score);
        assertEquals("quiz", host.rewards.get(0).type);
        assertEquals("4 of 5", host.rewards.get(0).result);

        click(complete, R.id.review_button);
        Fragment review = screen(host);
        assertEquals("Score: 4", text(review, R.id.scored_tv));
        assertEquals("Done", text(review, R.id.next_btn));
        assertEquals(View.VISIBLE, review.requireView().findViewById(R.id.right_btn).getVisibility());
        click(review, R.id.next_btn);
        assertTrue(screen(host) instanceof QuizCompleteFragment);
        assertEquals("reviewing earns nothing again", 1, host.rewards.size());
    }
}
