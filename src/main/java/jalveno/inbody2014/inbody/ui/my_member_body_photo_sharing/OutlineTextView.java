/*
 * TextView that can draw an outline around its glyphs. When the stroke attribute is true, onDraw
 * first paints the text as a stroke in strokeColor, then restores fill style and the original
 * colors and paints the normal text over it. Attributes are read only by the two constructors that
 * receive an AttributeSet; the single-argument constructor leaves the outline off.
 */
package jalveno.inbody2014.inbody.ui.my_member_body_photo_sharing;

import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OutlineTextView extends AppCompatTextView {

    private boolean stroke = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;

    public OutlineTextView(Context context) { super(context); }
    public OutlineTextView(Context context, AttributeSet set) {
        super(context, set);
        initView( context, set );
    }
    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView( context, attrs );
    }

    private void initView(Context context, AttributeSet attrs) {
        // Missing attributes give no outline, a width of 0 and a white stroke color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
        stroke = a.getBoolean(R.styleable.OutlineTextView_stroke, false);
        strokeWidth = a.getFloat(R.styleable.OutlineTextView_strokeWidth, 0.0f);
        strokeColor = a.getColor(R.styleable.OutlineTextView_strokeColor, Color.WHITE );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke pass must come before the fill pass so the normal text covers the inner half
        // of the outline. Saving the ColorStateList keeps the state-dependent colors when they are
        // restored.
        if (stroke) {
            ColorStateList states = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(states);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }
}
