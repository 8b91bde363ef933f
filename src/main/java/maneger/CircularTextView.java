/*
 * Draws the text over a filled circle edged with a ring, and resizes the view to a square whose
 * side is its larger dimension. Colors and ring width come from the setters. Unset colors stay 0,
 * which paints transparent.
 */
package maneger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {

    private float strokeWidth;
    int solidColor, strokeColor;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {

        Paint backgroundCircle = new Paint();
        backgroundCircle.setColor(solidColor);
        backgroundCircle.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokeCircle = new Paint();
        strokeCircle.setColor(strokeColor);
        strokeCircle.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // The larger side sets the circle: a 40x60 view gives diameter 60 and radius 30. Odd sizes
        // round down, so 61 also gives 30.
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;

        // setHeight and setWidth request a new layout, so the square size only applies on a later
        // pass.
        if (h != w) {
            this.setHeight(diameter);
            this.setWidth(diameter);
        }

        // The stroke disc goes first at full radius, then the solid disc, smaller by strokeWidth,
        // leaving a ring of that width. super.draw runs last so the text sits on top.
        canvas.drawCircle(radius, radius, radius, strokeCircle);
        canvas.drawCircle(radius, radius, radius - strokeWidth, backgroundCircle);
        super.draw(canvas);

    }

    /**
     * Converts dp to pixels, so 2 dp at density 3.0 gives 6 px. Like the color setters, it
     * requests no redraw.
     */
    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp  * scale;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor  = strokeColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor  = solidColor;
    }

}
