/*
 * Drives six book games under Robolectric, each opened through
 * AutoPlayBookActivityTest.playActivity with a game code and started by tapping Start. The helpers
 * tap answer cards by their visible text after forcing the card list to lay out. Each game's
 * answers are read back from the screen fragment's "quiz_questions" argument, so the tests answer
 * whatever content the game loaded. Several tests check that a wrong answer is refused before the
 * right one, then check the screen that follows and call assertPaid500.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapter.RecyclerViewAdapter;

import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.counttheobject.CountTheObjectStartFragment;
import com.meltalio.drawpadcore.DrawingCompleteFragment;
import com.meltalio.drawpadcore.DrawingPadFragment;
import com.meltalio.quizcore.R;
import com.meltalio.sequencingcore.SequencingCompleteFragment;
import com.meltalio.spellingmastercore.SpellingMasterCompleteFragment;
import com.meltalio.spellitoutcore.SpellItOutCompleteFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.CountTheObjectOptionBean;
import model.CountTheObjectQuestionBean;
import model.CountTheObjectQuestionsBean;
import model.FillTheBlankQuestionBean;
import model.FillTheBlankQuestionsBean;
import model.SequencingOptionBean;
import model.SequencingQuestionsBean;
import model.SpellItOutModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Spell it out, Spelling master, Sequencing, Count the object, Fill in the blank and Draw pad, after book 101. */
@RunWith(RobolectricTestRunner.class)
public class WordAndPictureGamesTest {

    @After
    public void tearDown() {
        // Runs after every test in this class, handing WorkManager teardown to the shared support
        // helper.
        releaseWorkManager();
    }

    /** Opens the game of bookActivities as AutoPlayBookActivity does after book 101 and taps Start. */
    static AutoPlayBookActivity start(String bookActivities) throws Exception {
        // The Start button is on the first screen the host shows, and tapping it leaves the caller
        // on the game's first question.
        AutoPlayBookActivity host = AutoPlayBookActivityTest.playActivity(bookActivities);
        click(screen(host), R.id.start_btn);
        return host;
    }

    /** Taps the card whose text is the given one. */
    static void tap(Fragment screen, String text) {
        // RecyclerView creates no view holders until it is measured and laid out, so the list is
        // forced to 1000 by 5000 pixels; the tall height gives every card a holder, so
        // findViewHolderForAdapterPosition below does not return null.
        RecyclerView cards = screen.requireView().findViewById(R.id.recycler_view);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 5000);
        // Cards are matched case-insensitively, so "A" finds a card showing "a". The first match
        // is clicked and the main looper idled so the click's effects land; if nothing matches, an
        // AssertionError names the missing text.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.card_text_tv);
            if (label(card).equalsIgnoreCase(text)) {
                card.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no card " + text);
    }

    static String label(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((android.widget.TextView) view).getText().toString();
    }

    /** Each word: a wrong letter fills no blank, then the word letter by letter, then Next. */
    static void spell(AutoPlayBookActivity host, boolean keyboard) {
        // The words come from the fragment's own arguments, so the test spells the list the game
        // was given rather than fixed words.
        ArrayList<SpellItOutModel> words = screen(host).getArguments().getParcelableArrayList("quiz_questions");
        for (SpellItOutModel word : words) {
            String correct = word.getCorrect();
            // For a three-letter word such as "cat", substring(2) is "t", its last letter, which
            // is out of order; the keyboard game gets "x" instead. Either way the blanks must
            // still read "_ _ _", so these words are three letters long.
            tap(screen(host), keyboard ? "x" : correct.substring(2));
            assertEquals("_ _ _", text(screen(host), R.id.fill_answer_tv));
            // The letters are then tapped in order, and the answer view must end up showing the
            // whole word.
            for (char letter : correct.toCharArray()) {
                tap(screen(host), String.valueOf(letter));
            }
            assertEquals(correct, text(screen(host), R.id.fill_answer_tv));
            // Next moves to the following word; after the last one the caller checks for the
            // completion screen.
            click(screen(host), R.id.next_btn);
        }
    }

    @Test
    public void spellItOutTakesTheLettersInOrderAndPays500() throws Exception {
        AutoPlayBookActivity host = start("SPELLITOUT");
        spell(host, false);
        assertTrue(screen(host) instanceof SpellItOutCompleteFragment);
        assertPaid500();
    }

    @Test
    public void spellingMasterRefusesAWrongKeyAndPays500() throws Exception {
        AutoPlayBookActivity host = start("SPELLINGMASTER");
        // Next before any letter is typed is refused with a toast, and spell then starts on the
        // same screen.
        click(screen(host), R.id.next_btn);
        assertEquals("Try again for correct answer", ShadowToast.getTextOfLatestToast());
        spell(host, true);
        assertTrue(screen(host) instanceof SpellingMasterCompleteFragment);
        assertPaid500();
    }

    @Test
    public void sequencingCardsDraggedToTheirPlacesPay500() throws Exception {
        AutoPlayBookActivity host = start("SEQUENCING");
        // The sequencing questions come from the fragment arguments, and each question's cards are
        // reordered and handed to the adapter below.
        SequencingQuestionsBean questions = screen(host).getArguments().getParcelable("quiz_questions");
        for (int q = 0; q < questions.getQuestion().size(); q++) {
            List<SequencingOptionBean> cards = questions.getQuestion().get(q).getChoices().getOption();
            // the shuffle came out 2, 3, 1: no card in its place
            cards.sort(java.util.Comparator.comparingInt(card -> Arrays.asList("2", "3", "1").indexOf(card.getId())));
            RecyclerView recyclerView = screen(host).requireView().findViewById(R.id.recycler_view);
            RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
            // Every card's corrected flag is cleared before update, so the adapter gets the 2, 3,
            // 1 order with no card marked as placed.
            cards.forEach(card -> card.setCorrected(false));
            adapter.update(cards);
            // Row 0 is fetched through the shared item helper before Next, and its result is not
            // used here.
            item(recyclerView, 0);
            click(screen(host), R.id.next_btn);
            // With the cards in the order 2, 3, 1, Next is refused with this toast.
            assertEquals("Select correct answer", ShadowToast.getTextOfLatestToast());
            // drag card 1 from the last place to the first
            adapter.onRowMoved(2, 0);
            // The row is cleared as at the end of a drag, with null passed; after the move from
            // position 2 to 0, row 0's count label must read 1.
            adapter.onRowClear(null);
            item(recyclerView, 0);
            assertEquals("1", label(item(recyclerView, 0).findViewById(R.id.tv_count)));
            click(screen(host), R.id.next_btn);
        }
        assertTrue(screen(host) instanceof SequencingCompleteFragment);
        assertPaid500();
    }

    /** Count the object, Fill in the blank: a wrong pick keeps the question, then the right pick and Next. */
    static void pick(AutoPlayBookActivity host, List<? extends CountTheObjectOptionBean> options, String correct, int questionTextId) {
        Fragment screen = screen(host);
        String shown = text(screen, questionTextId);
        // The wrong pick is option 0 unless that one is correct, in which case it is option 1. For
        // example, with correct "1" and ids 1, 2, index 1 is tapped, so every question needs at
        // least two options.
        CountTheObjectOptionBean wrong = options.get(options.get(0).getId().equals(correct) ? 1 : 0);
        // Cards are found by the option's text content, not by its id.
        tap(screen, wrong.getText().getContent());
        click(screen, R.id.next_btn);
        assertEquals("Try again for correct answer", ShadowToast.getTextOfLatestToast());
        // An unchanged question text shows that the refused pick did not advance the game.
        assertEquals(shown, text(screen, questionTextId));
        // All options are scanned, and the one whose id equals correct is tapped before Next.
        for (CountTheObjectOptionBean option : options) {
            if (option.getId().equals(correct)) {
                tap(screen, option.getText().getContent());
            }
        }
        click(screen, R.id.next_btn);
    }

    @Test
    public void countTheObjectRefusesAWrongCountAndPays500() throws Exception {
        AutoPlayBookActivity host = start("COUNTTHEOBJECTS");
        CountTheObjectQuestionsBean questions = screen(host).getArguments().getParcelable("quiz_questions");
        for (CountTheObjectQuestionBean question : questions.getQuestion()) {
            // R.id.heater_title_tv is the view where count-the-object shows its question text.
            pick(host, question.getChoices().getOption(), question.getCorrect(), R.id.heater_title_tv);
        }
        assertPaid500();
        assertTrue("back to the start screen", screen(host) instanceof CountTheObjectStartFragment);
    }

    @Test
    public void countTheObjectWithoutAQuestionPartShowsTheBookTitle() throws Exception {
        // The XML written next replaces count-the-object's questions with two identical questions
        // that have only choices 2 and 3 and no question text. The 101/counttheobject directory
        // must already exist, because Files.write does not create it.
        AutoPlayBookActivityTest.prepare();
        String question = "<question correct=\"1\"><choices><option id=\"1\"><text type=\"plain\">2</text></option>"
                + "<option id=\"2\"><text type=\"plain\">3</text></option></choices></question>";
        Files.write(Paths.get(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "101", "counttheobject", "counttheobject.xml"),
                ("<quizMaster><questions book_title=\"Count the objects\">" + question + question + "</questions></quizMaster>").getBytes());
        // After Start, the title view shows book_title, because the question has no text of its
        // own.
        AutoPlayBookActivity host = AutoPlayBookActivityTest.open(new Intent().putExtra("is_direct_play_activity ", true), "COUNTTHEOBJECTS");
        click(screen(host), R.id.start_btn);
        assertEquals("Count the objects", text(screen(host), R.id.heater_title_tv));
    }

    @Test
    public void fillInTheBlankRefusesAWrongWordAndPays500() throws Exception {
        AutoPlayBookActivity host = start("FILLINTHEBLANKS");
        FillTheBlankQuestionsBean questions = screen(host).getArguments().getParcelable("quiz_questions");
        // The question text holds a blank of nine underscores with a space on each side.
        assertTrue(text(screen(host), R.id.question_tv).contains(" _________ "));
        for (FillTheBlankQuestionBean question : questions.getQuestion()) {
            pick(host, question.getChoices().getOption(), question.getCorrect(), R.id.question_tv);
        }
        assertPaid500();
    }

    @Test
    public void drawPadSubmitPays500() throws Exception {
        // DOODLE is the draw pad's game code; Next on the untouched pad goes straight to the
        // completion screen.
        AutoPlayBookActivity host = start("DOODLE");
        assertTrue(screen(host) instanceof DrawingPadFragment);
        click(screen(host), R.id.next_btn);
        assertTrue(screen(host) instanceof DrawingCompleteFragment);
        assertPaid500();
    }
}
