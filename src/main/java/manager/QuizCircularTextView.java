package manager;

import android.content.Context;
import android.util.AttributeSet;

import maneger.CircularTextView;

/** The quiz's question number circle: maneger.CircularTextView under the name the quiz uses. */
public class QuizCircularTextView extends CircularTextView {

    public QuizCircularTextView(Context context) {
        super(context);
    }

    public QuizCircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizCircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
