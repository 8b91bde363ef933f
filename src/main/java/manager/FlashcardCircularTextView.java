package manager;

import android.content.Context;
import android.util.AttributeSet;

import maneger.CircularTextView;

/** The flash cards' round card counter: the app's CircularTextView under the name the flashcard module uses. */
public class FlashcardCircularTextView extends CircularTextView {

    public FlashcardCircularTextView(Context context) {
        super(context);
    }

    public FlashcardCircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashcardCircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
