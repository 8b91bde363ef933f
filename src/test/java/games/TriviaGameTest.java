package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.triviacore.R;
import com.meltalio.triviacore.TriviaCompleteFragment;
import com.meltalio.triviacore.TriviaFragment;

import model.TriviaOptionBean;
import model.TriviaQuestionBean;
import model.TriviaQuestionsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TriviaGameTest {

    @After
    public void tearDown() {
        releaseWorkManager();
    }

    static void pick(Fragment screen, boolean right) {
        TriviaQuestionsBean questions = screen.getArguments().getParcelable("math_model");
        String shown = text(screen, R.id.question_tv);
        TriviaQuestionBean question = null;
        for (TriviaQuestionBean candidate : questions.getQuestion()) {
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
        host.open(TriviaFragment.newInstance(args(installBook(host, "101"))));
        idle();
        Fragment start = screen(host);
        ((Switch) start.requireView().findViewById(R.id.toggle_switch)).setChecked(scored);
        click(start, R.id.start_btn);
        return host;
    }

    @Test
    public void practiceRefusesAWrongAnswerThenPays500() throws Exception {
        GameHostActivity host = start(false);
        pick(screen(host), false);
        click(screen(host), R.id.right_btn);
        assertEquals("Please choose your answer", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).split("\n")[0]);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("1 of 5", text(screen(host), R.id.next_btn));
        for (int i = 0; i < 5; i++) {
            pick(screen(host), true);
            click(screen(host), R.id.right_btn);
        }
        Fragment complete = screen(host);
        assertTrue(complete instanceof TriviaCompleteFragment);
        assertTrue(text(complete, R.id.points_tv).contains("500 Smart Coins"));
        assertEquals(500, host.rewards.get(0).score);
        assertEquals("trivia", host.rewards.get(0).type);
    }

    @Test
    public void scoredTriviaPays100ARightAnswerAndReviewShowsCorrectAndIncorrect() throws Exception {
        GameHostActivity host = start(true);
        for (int i = 0; i < 5; i++) {
            pick(screen(host), i < 3);
            click(screen(host), R.id.right_btn);
        }
        Fragment complete = screen(host);
        assertTrue(text(complete, R.id.points_tv).contains("300 Smart Coins"));
        assertEquals(300, host.rewards.get(0).score);
        assertTrue(host.rewards.get(0).completed);

        click(complete, R.id.review_button);
        assertEquals("Score: 3", text(screen(host), R.id.score_tv));
        assertEquals("Correct", text(screen(host), R.id.correct_incorrect_tv));
        for (int i = 0; i < 3; i++) {
            click(screen(host), R.id.right_btn);
        }
        assertEquals("Incorrect", text(screen(host), R.id.correct_incorrect_tv));
    }
}
