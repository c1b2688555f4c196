// Stand-in for QMUI 1.x's QMUIPopup (not served by Maven Central): only the members this app calls, over a PopupWindow.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class QMUIPopup {
    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    protected final Context mContext;
    private final int mDirection;
    private PopupWindow mWindow;

    public QMUIPopup(Context context, int direction) {
        mContext = context;
        mDirection = direction;
    }

    protected void setContentView(View content, int width) {
        mWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mWindow.setOutsideTouchable(true);
    }

    /** Centred on the anchor; below it (above when there is no room), or above it for DIRECTION_TOP. */
    public void show(View anchor) {
        View content = mWindow.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(mWindow.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int x = (anchor.getWidth() - mWindow.getWidth()) / 2;
        int y = mDirection == DIRECTION_TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        mWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (mWindow != null) mWindow.dismiss();
    }
}
