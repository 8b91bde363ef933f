package games;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meltalio.mathcore.MathFragment;
import com.meltalio.quizcore.QuizFragment;
import com.meltalio.triviacore.TriviaFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a game fragment in com.meltalio.quizcore.R.id.fragment_container as AutoPlayBookActivity does and records
 * what the game reports to its host.
 */
public class GameHostActivity extends AppCompatActivity implements QuizFragment.OnQuizCompleteListener,
        MathFragment.OnMathCompleteListener, TriviaFragment.OnActivityCompleteListener {

    /** One onComplete call: the reward the host would save. */
    public static class Reward {
        public final int score;
        public final String type;
        public final boolean completed;
        public final String result;

        Reward(int score, String type, boolean completed, String result) {
            this.score = score;
            this.type = type;
            this.completed = completed;
            this.result = result;
        }
    }

    public final List<Reward> rewards = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(com.meltalio.quizcore.R.id.fragment_container);
        setContentView(frameLayout);
    }

    public void open(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(com.meltalio.quizcore.R.id.fragment_container, fragment).commitNow();
    }

    @Override
    public void onComplete(int score, String startDateString, String activityType, boolean isCompleted, String result) {
        rewards.add(new Reward(score, activityType, isCompleted, result));
    }

    @Override
    public void onReadAgain() {
        events.add("read_again");
    }

    @Override
    public void onAllDone() {
        events.add("all_done");
    }

    public void onQuizAgain() {
        events.add("quiz_again");
    }

    @Override
    public void onPlayActivity() {
        events.add("play_activity");
    }
}
