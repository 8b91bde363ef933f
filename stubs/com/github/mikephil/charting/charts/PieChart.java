// Stands in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (library not served here): a view that
// draws the data set's slices (with a hole, a transparent ring, the center text and each slice's formatted value).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {

    private PieData mData;
    /**
     * The stub never draws the description; the library's chart draws its description text.
     */
    private final Description mDescription = new Description();
    /**
     * The stub never draws the legend; the library lays out and draws it under the chart.
     */
    private final Legend mLegend = new Legend();
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mUsePercentValues;
    /**
     * Stored but not used: the stub's slices don't turn by touch, while the library's pie chart
     * rotates on drag when this is on.
     */
    private boolean mRotationEnabled = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mPhase = 1f;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircle = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(sp(12f));
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setCenterTextSize(float sizeSp) {
        mCenterTextPaint.setTextSize(sp(sizeSp));
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    /** Grows the slices from nothing to their full sweep. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet dataSet = mData.getDataSet();
        float total = mData.getYValueSum();
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mCircle.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // slices, from the top clockwise, each a little shorter to leave the slice space
        float sliceSpaceDegrees = (float) Math.toDegrees(dp(dataSet.getSliceSpace()) / radius);
        float angle = 270f;
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            float sweep = dataSet.getEntries().get(i).getValue() / total * 360f * mPhase;
            mSlicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(mCircle, angle + sliceSpaceDegrees / 2f, Math.max(0f, sweep - sliceSpaceDegrees), true, mSlicePaint);
            angle += sweep;
        }

        float holeRadius = radius * mHoleRadiusPercent / 100f;
        if (mDrawHole) {
            mHolePaint.setAlpha(100);
            canvas.drawCircle(centerX, centerY, radius * mTransparentCircleRadiusPercent / 100f, mHolePaint);
            mHolePaint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, holeRadius, mHolePaint);
        }

        // each slice's value, halfway between the hole and the rim
        mValuePaint.setColor(dataSet.getValueTextColor());
        mValuePaint.setTextSize(dataSet.getValueTextSize());
        float labelRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
        angle = 270f;
        for (PieEntry entry : dataSet.getEntries()) {
            float sweep = entry.getValue() / total * 360f * mPhase;
            double middle = Math.toRadians(angle + sweep / 2f);
            float value = mUsePercentValues ? entry.getValue() / total * 100f : entry.getValue();
            canvas.drawText(mData.getValueFormatter().getFormattedValue(value),
                    centerX + labelRadius * (float) Math.cos(middle),
                    centerY + labelRadius * (float) Math.sin(middle) + mValuePaint.getTextSize() / 3f, mValuePaint);
            angle += sweep;
        }

        if (mDrawCenterText && mCenterText.length() > 0) {
            // Drawn as a single line with drawText. The library lays the center text out inside
            // the hole and breaks it into lines.
            canvas.drawText(mCenterText.toString(), centerX, centerY + mCenterTextPaint.getTextSize() / 3f, mCenterTextPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
