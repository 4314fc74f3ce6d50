/*
 * ListView that draws its children as usual but swallows an IndexOutOfBoundsException thrown while
 * dispatching the draw, so that frame is skipped instead of crashing.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView扩展
 **/
public class DispatchDrawListView extends ListView {
    public DispatchDrawListView(Context context) {
        super(context);
    }

    public DispatchDrawListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchDrawListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only this exception type is caught; any other exception still propagates.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            //忽略绘制时的索引越界
        }
    }
}
