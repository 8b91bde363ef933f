/*
 * Draws one numbered circle per question, outlining the current question and filling each circle
 * according to its answer state. The current position is one-based and is compared with position +
 * 1. updateSlNo replaces both the list and that position, then redraws everything.
 */
package adapter.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.quizcore.R;

import java.util.ArrayList;

import manager.QuizCircularTextView;

import model.QuestionBean;

public class QuizSlNoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private ArrayList<QuestionBean> mQuestionBeans;
    private final LayoutInflater mInflater;
    /**
     * One-based: 1 outlines the first circle, and 0 outlines none.
     */
    private int mCurrentPosition;

    public QuizSlNoAdapter(Context context, ArrayList<QuestionBean> questionBeans, int currentPosition) {
        mContext = context;
        mQuestionBeans = questionBeans;
        mCurrentPosition = currentPosition;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.quiz_sl_no_item, parent, false);
        return new QuizSlNoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuizSlNoViewHolder slNoViewHolder = (QuizSlNoViewHolder) holder;
        QuestionBean questionBean = mQuestionBeans.get(position);
        // The width is set on every bind and zeroed for items that are not current, because
        // recycled holders may still carry an outline.
        slNoViewHolder.circularTextView.setStrokeWidth(2);
        final int sequence = position + 1;
        slNoViewHolder.circularTextView.setText(String.valueOf(sequence));
        // Example: with mCurrentPosition 3, the item at position 2 shows "3" with the stroke
        // colour, and every other item gets width 0.
        if (mCurrentPosition == sequence) {
            slNoViewHolder.circularTextView.setStrokeColor(mContext.getColor(R.color.quiz_current_question_sl_no_stoke_color));
        } else {
            slNoViewHolder.circularTextView.setStrokeWidth(0);
        }
        // Correctness only counts once a question is answered; an unanswered question gets the
        // plain solid colour whatever isCorrect returns.
        if (questionBean.isAnswered() && questionBean.isCorrect()) {
            slNoViewHolder.circularTextView.setSolidColor(mContext.getColor(R.color.quiz_option_correct_color));
        } else if (questionBean.isAnswered() && !questionBean.isCorrect()) {
            slNoViewHolder.circularTextView.setSolidColor(mContext.getColor(R.color.quiz_option_incorrect_color));
        } else {
            slNoViewHolder.circularTextView.setSolidColor(mContext.getColor(R.color.quiz_current_question_sl_no_solid_color));
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionBeans.size();
    }

    /**
     * Both values are replaced before notifyDataSetChanged, so the redraw sees the new list and
     * the new current number together.
     */
    public void updateSlNo(ArrayList<QuestionBean> questionBeans, int currentPosition) {
        this.mCurrentPosition = currentPosition;
        this.mQuestionBeans = questionBeans;
        notifyDataSetChanged();
    }

    public class QuizSlNoViewHolder extends RecyclerView.ViewHolder {
        private final QuizCircularTextView circularTextView;

        public QuizSlNoViewHolder(@NonNull View itemView) {
            super(itemView);
            circularTextView = itemView.findViewById(R.id.question_no_tv);
        }
    }
}
