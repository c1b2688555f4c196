// Stand-in for QMUI 1.x's QMUISpanTouchFixTextView (not served by Maven Central): only the members this app calls.
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

/**
 * This stub only swaps the movement method. Unlike the QMUI class, the view adds no handling to
 * settle span clicks against the view's own click and long-click.
 */
public class QMUISpanTouchFixTextView extends TextView {

    public QMUISpanTouchFixTextView(Context context) {
        super(context);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Spans become clickable; a QMUITouchableSpan shows its pressed colours while touched. */
    public void setMovementMethodDefault() {
        setMovementMethod(TouchMovementMethod.INSTANCE);
        setHighlightColor(Color.TRANSPARENT);
    }

    private static final class TouchMovementMethod extends LinkMovementMethod {
        static final TouchMovementMethod INSTANCE = new TouchMovementMethod();

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                int offset = widget.getOffsetForPosition(event.getX(), event.getY());
                for (QMUITouchableSpan span : buffer.getSpans(offset, offset, QMUITouchableSpan.class)) {
                    span.setPressed(true);
                }
                widget.invalidate();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                for (QMUITouchableSpan span : buffer.getSpans(0, buffer.length(), QMUITouchableSpan.class)) {
                    span.setPressed(false);
                }
                widget.invalidate();
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
