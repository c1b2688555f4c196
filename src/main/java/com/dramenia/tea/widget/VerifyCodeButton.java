/*
 * Button that blocks asking for a new verification code during a countdown.
 * requestSendVerifyNumber disables it and posts a runnable that shows the remaining seconds once a
 * second. At zero, resetCounter enables it again, restores 60 and notifies the listener.
 */
package com.dramenia.tea.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dramenia.tea.R;

/**
 * 验证码获取时的btn
 */

public class VerifyCodeButton extends AppCompatTextView {

    private static final int MAX_TIME = 60;

    private OnStateChangedListener mOnStateChangedListener;
    private Handler mHandler;
    private int mCount;

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setText(R.string.string_get_ver_code);
        // The Handler binds to the looper of the thread that creates the view, so every tick runs
        // on that thread.
        mHandler = new Handler();
        mCount = MAX_TIME;
    }

    @Override
    public void setEnabled(boolean enabled) {
        setTextColor(ContextCompat.getColor(getContext(), enabled ?
                R.color.colorPrimary : R.color.color_999999));

        super.setEnabled(enabled);
    }

    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            setText(getContext().getString(R.string.string_time_resend, mCount));
            setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));

            setEnabled(false);
            // Starting from 60, runs show 60 down to 1 one second apart. The run that sees 0
            // resets at once, about 60 s after the first.
            if (mCount > 0) {
                mHandler.postDelayed(this, 1000);
                mCount--;
            } else {
                resetCounter();
            }
        }
    };

    public void requestSendVerifyNumber() {
        setEnabled(false);
        mHandler.postDelayed(countDown, 0);
    }

    public void resetCounter() {
        setEnabled(true);
        setText(R.string.string_resend);
        setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        mCount = MAX_TIME;

        if (null != mOnStateChangedListener) { mOnStateChangedListener.onReEnabled(); }
    }

    //销毁页面前务必调用该方法,移除runnable
    public void removeRunable() {
        // Only pending ticks are dropped; count and text stay as they were until resetCounter is
        // called.
        mHandler.removeCallbacks(countDown);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.mOnStateChangedListener = listener;
    }

    public interface OnStateChangedListener {
        void onReEnabled();
    }
}
