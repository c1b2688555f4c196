/*
 * Builds a white row with a label on the left and an editable field on the right, driven by XML
 * attributes. The constructor reads the texts, hint, input-type code and enabled flag. It then
 * inflates item_with_edit into this layout, and initView finds the two children and applies those
 * values. The public setters and getters work directly on the same two children afterwards.
 */
package com.dramenia.tea.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramenia.tea.R;

/**
 * 左边是一个TextView, 右边是一个EditText的自定义控件
 */

public class LeftTxtEditView extends LinearLayout {

    /**
     * Codes for the inputType attribute. initView maps 0 to plain text, 1 to phone, 2 to masked
     * password and 3 to numbers; any other value leaves the input type as the layout defined it.
     */
    private static final int INPUT_TYPE_TEXT = 0;
    private static final int INPUT_TYPE_PHONE = 1;
    private static final int INPUT_TYPE_TEXT_PASSWORD = 2;
    private static final int INPUT_TYPE_NUMBER = 3;


    private TextView mTvLeft;
    private EditText mEdRight;

    private String leftTxt, rightTxt, hintTxt;
    private int inputType;
    private boolean enable;

    public LeftTxtEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.left_and_right_attrs);
        leftTxt = a.getString(R.styleable.left_and_right_attrs_leftTxt);
        rightTxt = a.getString(R.styleable.left_and_right_attrs_rightTxt);
        hintTxt = a.getString(R.styleable.left_and_right_attrs_hintTxt);
        inputType = a.getInt(R.styleable.left_and_right_attrs_inputType, INPUT_TYPE_TEXT);
        enable = a.getBoolean(R.styleable.left_and_right_attrs_enable, true);

        // Passing true attaches the inflated views as children of this layout, which is why
        // initView, called after it, can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.item_with_edit, this, true);

        setBackgroundColor(Color.WHITE);
        a.recycle();

        initView();
    }

    private void initView() {
        mTvLeft = findViewById(R.id.tv_left);
        mEdRight = findViewById(R.id.tv_right);

        if (mTvLeft != null) {
            mTvLeft.setText(leftTxt);
        }

        if (mEdRight != null) {
            mEdRight.setText(rightTxt);
            mEdRight.setHint(hintTxt);
            mEdRight.setEnabled(enable);

            switch (inputType) {
                case INPUT_TYPE_TEXT:
                    mEdRight.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case INPUT_TYPE_PHONE:
                    mEdRight.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case INPUT_TYPE_TEXT_PASSWORD:
                    mEdRight.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEdRight.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case INPUT_TYPE_NUMBER:
                    mEdRight.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
            }
        }
    }

    /**
     * Size is in raw pixels, so 32f gives 32 px whatever the screen density or the user's font
     * scale.
     */
    public void setLeftTxtSize(float size) {
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setRightTxtSize(float size) {
        mEdRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setLeftTxt(String txt) {
        mTvLeft.setText(txt);
    }

    public void setLeftTxtColor(@ColorInt int color) {
        mTvLeft.setTextColor(color);
    }

    public void setRightTxt(String txt) {
        mEdRight.setText(txt);
    }

    public void setRightTxtColor(@ColorInt int color) {
        mEdRight.setTextColor(color);
    }

    /**
     * Returns what the field holds now, including user typing, not the rightTxt attribute.
     */
    public String getRightTxt() {
        return mEdRight.getText().toString();
    }

    public void setRightEnable(boolean enable) {
        mEdRight.setEnabled(enable);
    }

    //提供get方法给外部获取右侧TextView,使用者使用自身的方式设置内容
    public TextView getTvRight() {
        // The EditText is returned as a TextView, so callers that need editing calls must cast it
        // back.
        return mEdRight;
    }
}
