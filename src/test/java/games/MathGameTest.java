package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.mathcore.MathCompleteFragment;
import com.meltalio.mathcore.MathFragment;
import com.meltalio.mathcore.MathQuestionFragment;
import com.meltalio.mathcore.R;

import model.MathQuestionBean;
import model.MathQuestionsBean;
import model.TriviaOptionBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MathGameTest {

    @After
    public void tearDown() {
        releaseWorkManager();
    }

    /** Taps the right (or a wrong) option of the question on screen. */
    static void pick(Fragment screen, String beanKey, boolean right) {
        MathQuestionsBean questions = screen.getArguments().getParcelable(beanKey);
        String shown = text(screen, R.id.question_tv);
        MathQuestionBean question = null;
        for (MathQuestionBean candidate : questions.getQuestion()) {
            if (Html.fromHtml(candidate.getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT).toString().equals(shown)) {
                question = candidate;
            }
        }
        RecyclerView options = screen.requireView().findViewById(R.id.option_recyclerview);
        for (int i = 0; i < question.getChoices().getOption().size(); i++) {
            TriviaOptionBean option = question.getChoices().getOption().get(i);
            if (option.getId().equals(question.getCorrect()) == right) {
                item(options, i).findViewById(R.id.option_card_view).performClick();
                idle();
                return;
            }
        }
    }

    static GameHostActivity start(boolean scored) throws Exception {
        GameHostActivity host = host();
        host.open(MathFragment.newInstance(args(installBook(host, "102"))));
        idle();
        Fragment start = screen(host);
        assertEquals("Adding and Taking Away", text(start, R.id.title_tv));
        ((Switch) start.requireView().findViewById(R.id.toggle_switch)).setChecked(scored);
        click(start, R.id.start_btn);
        return host;
    }

    @Test
    public void practiceRefusesAWrongAnswerAndPays500WhenAllAreRight() throws Exception {
        GameHostActivity host = start(false);
        Fragment screen = screen(host);
        assertTrue(screen instanceof MathQuestionFragment);
        assertEquals("1 of 5", text(screen, R.id.next_btn));

        pick(screen, "math_model", false);
        click(screen, R.id.right_btn);
        assertEquals("Please choose your answer", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).split("\n")[0]);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("no advance", "1 of 5", text(screen, R.id.next_btn));

        for (int i = 0; i < 5; i++) {
            pick(screen(host), "math_model", true);
            click(screen(host), R.id.right_btn);
        }
        Fragment complete = screen(host);
        assertTrue(complete instanceof MathCompleteFragment);
        assertTrue(text(complete, R.id.points_tv).contains("500 Smart Coins"));
        assertEquals(1, host.rewards.size());
        assertEquals(500, host.rewards.get(0).score);
        assertEquals("math", host.rewards.get(0).type);
        assertFalse("practice is not a scored paper", host.rewards.get(0).completed);
    }

    @Test
    public void scoredPaperPays100ARightAnswerAndReviewShowsCorrectAndIncorrect() throws Exception {
        GameHostActivity host = start(true);
        for (int i = 0; i < 5; i++) {
            pick(screen(host), "math_model", i != 0);
            click(screen(host), R.id.right_btn);
        }
        Fragment complete = screen(host);
        assertTrue(text(complete, R.id.points_tv).contains("400 Smart Coins"));
        assertEquals(400, host.rewards.get(0).score);
        assertTrue(host.rewards.get(0).completed);

        click(complete, R.id.review_button);
        Fragment review = screen(host);
        assertEquals("Score: 4", text(review, R.id.score_tv));
        assertEquals("Incorrect", text(review, R.id.correct_incorrect_tv));
        click(review, R.id.right_btn);
        assertEquals("Correct", text(screen(host), R.id.correct_incorrect_tv));
        assertEquals(1, host.rewards.size());
    }
}
