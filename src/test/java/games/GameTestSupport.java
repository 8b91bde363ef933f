package games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.core.BookActivity;
import com.meltalio.core.PlayBookActivity;
import com.meltalio.quizcore.R;

import model.ChoiceQuestionBean;
import model.OptionBean;
import model.QuestionBean;
import model.QuestionsBean;
import model.TitledQuestionsBean;
import model.TriviaChoicesBean;
import model.TriviaOptionBean;
import model.TriviaQuestionBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import services.DownloadService;
import services.ScheduleDownlaodService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.stream.Stream;

/** Puts a seeded book folder where the games read it and drives the game screens. */
final class GameTestSupport {

    static final String BOOKS = "stubs/firebase/storage/BookZip/";

    private GameTestSupport() {
    }

    /** Copies stubs/firebase/storage/BookZip/<id>_V7 to filesDir/<id> as DownloadService unzips it; returns its path. */
    static String installBook(android.content.Context context, String bookId) throws IOException {
        Path source = new File(BOOKS + bookId + "_V7").toPath();
        Path target = new File(context.getFilesDir(), bookId).toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.toString();
    }

    /**
     * SkcApplication.onCreate calls WorkManager.initialize, which refuses a second call in the same JVM: forget the
     * delegate after each test so that the next test's Application can start.
     */
    static void releaseWorkManager() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    /** The games' sounds (raw placeholders and the book's audio) play as one-second clips. */
    static void shortSounds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                dataSource -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user's install after the launch's catalogue sync, child c1 signed in. */
    static void syncCatalogueAndSignIn() throws Exception {
        pref.UserPreference preference = launch.LaunchTest.freshInstall();
        launch.LaunchTest.launch(null);
        preference.isLoggedIn(true);
        AutoPlayBookActivityTest.signInChild();
    }

    /** A synced catalogue book's details, its Begin or Activity button, the download (Android would run the services), the game's host. */
    static AutoPlayBookActivity fromDetails(String bookId, int button) {
        return hostFromDetails(bookId, button).get();
    }

    /** fromDetails, as the controller that can recreate the game's host (as a turn of the screen does). */
    static ActivityController<AutoPlayBookActivity> hostFromDetails(String bookId, int button) {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("name", "deeplink").putExtra("search_value", bookId);
        BookActivity book = Robolectric.buildActivity(BookActivity.class, details).setup().get();
        idle();
        book.findViewById(button).performClick();
        PlayBookActivity play = Robolectric.buildActivity(PlayBookActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildService(ScheduleDownlaodService.class, app.getNextStartedService()).create().startCommand(0, 1);
        Robolectric.buildIntentService(DownloadService.class, app.getNextStartedService()).create().handleIntent();
        idle();
        ActivityController<AutoPlayBookActivity> host = Robolectric.buildActivity(AutoPlayBookActivity.class, shadowOf(play).getNextStartedActivity()).setup();
        idle();
        return host;
    }

    /** The innermost visible fragment of the game: the screen the child sees. */
    static Fragment screen(androidx.fragment.app.FragmentActivity host) {
        Fragment game = host.getSupportFragmentManager().findFragmentById(com.meltalio.quizcore.R.id.fragment_container);
        Fragment shown = null;
        for (Fragment fragment : game.getChildFragmentManager().getFragments()) {
            if (fragment.getId() == com.meltalio.quizcore.R.id.fragment_container) {
                shown = fragment;
            }
        }
        return shown;
    }

    static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns the item view at position. */
    static View item(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recyclerView.layout(0, 0, 1000, recyclerView.getMeasuredHeight());
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** Taps the view viewId of the item at position of the list listId on screen. */
    static void tap(Fragment screen, int listId, int position, int viewId) {
        item(screen.requireView().findViewById(listId), position).findViewById(viewId).performClick();
        idle();
    }

    /** Quiz: picks the right option (or a wrong one) of the question on screen, then taps Next. */
    static void answer(Fragment screen, boolean right) {
        QuestionsBean questions = screen.getArguments().getParcelable("quiz_questions");
        for (QuestionBean question : questions.getQuestion()) {
            if (Html.fromHtml(question.getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT).toString().equals(text(screen, R.id.question_tv))) {
                String rightId = String.valueOf(Integer.parseInt(question.getCorrect()) + 1);
                for (int i = 0; i < question.getChoices().getOption().size(); i++) {
                    OptionBean option = question.getChoices().getOption().get(i);
                    if (option.getId().equals(rightId) == right) {
                        tap(screen, R.id.option_recyclerview, i, R.id.option_card_view);
                        break;
                    }
                }
            }
        }
        click(screen, R.id.next_btn);
    }

    /** Math and trivia: taps the right (or a wrong) option of the question on screen. */
    static void pick(Fragment screen, boolean right) {
        TitledQuestionsBean<? extends ChoiceQuestionBean<TriviaQuestionBean.QstBean, ? extends TriviaChoicesBean>> questions =
                screen.getArguments().getParcelable("math_model");
        for (ChoiceQuestionBean<TriviaQuestionBean.QstBean, ? extends TriviaChoicesBean> question : questions.getQuestion()) {
            if (Html.fromHtml(question.getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT).toString().equals(text(screen, R.id.question_tv))) {
                for (int i = 0; i < question.getChoices().getOption().size(); i++) {
                    TriviaOptionBean option = question.getChoices().getOption().get(i);
                    if (option.getId().equals(question.getCorrect()) == right) {
                        tap(screen, R.id.option_recyclerview, i, R.id.option_card_view);
                        return;
                    }
                }
            }
        }
    }

    /** An activity game after book 101 paid its 500 coins. */
    static void assertPaid500() {
        Map<?, ?> reward = AutoPlayBookActivityTest.reward();
        assertEquals("500", reward.get("points"));
        assertEquals("play_activity", reward.get("type"));
    }

    /** All texts in a view tree, joined. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
