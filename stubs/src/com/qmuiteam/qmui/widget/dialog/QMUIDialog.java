// Stand-in for QMUI 1.x's QMUIDialog (not served by Maven Central): only the members this app calls, built in code.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Title, content and a row of actions; an action only calls its listener, it does not dismiss. */
    @SuppressWarnings("unchecked")
    public static abstract class QMUIDialogBuilder<T extends QMUIDialogBuilder<T>> {
        protected final Context mContext;
        private CharSequence mTitle;
        private final List<CharSequence> mActionTexts = new ArrayList<>();
        private final List<QMUIDialogAction.ActionListener> mActionListeners = new ArrayList<>();

        QMUIDialogBuilder(Context context) {
            mContext = context;
        }

        public T setTitle(CharSequence title) {
            mTitle = title;
            return (T) this;
        }

        public T setTitle(int resId) {
            return setTitle(mContext.getText(resId));
        }

        public T addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            mActionTexts.add(text);
            mActionListeners.add(listener);
            return (T) this;
        }

        public T addAction(int textResId, QMUIDialogAction.ActionListener listener) {
            return addAction(mContext.getText(textResId), listener);
        }

        protected abstract void onCreateContent(LinearLayout parent);

        public QMUIDialog create() {
            // In this stub, create() passes theme 0, so the dialog takes the context's default
            // dialog theme, unlike QMUI, whose create() applies its own dialog style.
            return create(0);
        }

        public QMUIDialog create(int style) {
            final QMUIDialog dialog = new QMUIDialog(mContext, style);
            int pad = dp(mContext, 20);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, dp(mContext, 8));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(mContext, 6));
            root.setBackground(bg);
            if (mTitle != null && mTitle.length() > 0) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextColor(0xFF000000);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(0, 0, 0, dp(mContext, 12));
                root.addView(title);
            }
            onCreateContent(root);
            LinearLayout actions = new LinearLayout(mContext);
            actions.setGravity(Gravity.END);
            for (int i = 0; i < mActionTexts.size(); i++) {
                final int index = i;
                final QMUIDialogAction.ActionListener listener = mActionListeners.get(i);
                TextView action = new TextView(mContext);
                action.setText(mActionTexts.get(i));
                action.setTextColor(0xFF3B7BEA);
                action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                action.setPadding(pad, dp(mContext, 12), i == mActionTexts.size() - 1 ? 0 : pad, dp(mContext, 12));
                action.setOnClickListener(v -> {
                    if (listener != null) listener.onClick(dialog, index);
                });
                actions.addView(action);
            }
            root.addView(actions);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        public QMUIDialog show() {
            QMUIDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {
        private CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        @Override
        protected void onCreateContent(LinearLayout parent) {
            if (mMessage == null || mMessage.length() == 0) return;
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setTextColor(0xFF333333);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            parent.addView(message);
        }
    }

    public static class EditTextDialogBuilder extends QMUIDialogBuilder<EditTextDialogBuilder> {
        private final EditText mEditText;

        public EditTextDialogBuilder(Context context) {
            super(context);
            mEditText = new EditText(context);
            mEditText.setSingleLine(true);
        }

        public EditText getEditText() {
            return mEditText;
        }

        public EditTextDialogBuilder setPlaceholder(CharSequence placeholder) {
            mEditText.setHint(placeholder);
            return this;
        }

        public EditTextDialogBuilder setPlaceholder(int resId) {
            return setPlaceholder(mContext.getText(resId));
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            mEditText.setInputType(inputType);
            return this;
        }

        @Override
        protected void onCreateContent(LinearLayout parent) {
            if (mEditText.getParent() != null) ((ViewGroup) mEditText.getParent()).removeView(mEditText);
            parent.addView(mEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
