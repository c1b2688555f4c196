/*
 * Password field whose right-hand icon toggles the text between masked and visible. init runs one
 * toggle at construction, so the text starts masked and shows the hide icon. Each touch released
 * over that icon runs the toggle again, and a shake animation can be started separately.
 */
package com.dramenia.tea.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.dramenia.tea.R;

public class ShowOrHideEditText extends AppCompatEditText{

  // 是否显示输入框的内容
  private boolean mIsShowTxt;

  public ShowOrHideEditText(Context context) {
    this(context, null);
  }

  public ShowOrHideEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ShowOrHideEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // 初始化时设置默认为隐藏样式
    setShowOrHideTxt();
  }

  /**
   * 事件监听
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (getCompoundDrawables()[2] != null) {
        // The icon lies between the end of the text area and the plain right padding. With width
        // 600, total right padding 80 and padding 20, only x between 520 and 580 toggles.
        boolean isInnerWidth =
            (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (
                getWidth() - getPaddingRight()));
        if (isInnerWidth) {
          setShowOrHideTxt();
        }
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * 设置显示或隐藏输入框内容的样式
   */
  private void setShowOrHideTxt() {
    // mIsShowTxt holds what this call will produce. It is false at construction, so the first call
    // picks the hide icon and masking, then flips it; the next call shows the text with the show
    // icon.
    Drawable drawable = getResources().getDrawable(
        mIsShowTxt ? R.mipmap.ic_gray_show : R.mipmap.ic_gray_hide);
    // 这一步必须要做,否则不会显示
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable,
        getCompoundDrawables()[3]);

    setTransformationMethod(mIsShowTxt ? HideReturnsTransformationMethod.getInstance()
        : PasswordTransformationMethod.getInstance()
    );

    mIsShowTxt = !mIsShowTxt;
  }

  /**
   * 在输入框获取焦点的同时添加抖动动画
   */
  public void setShakeAnimation() {
    this.requestFocus();
    this.startAnimation(shakeAnimation(5));
  }

  /**
   * 抖动动画
   *
   * @param counts 1秒钟抖动多少次
   */
  public Animation shakeAnimation(int counts) {
    // Shifts up to 10 px right. CycleInterpolator(5) over 1000 ms swings it back and forth five
    // times.
    Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
    translateAnimation.setInterpolator(new CycleInterpolator(counts));
    translateAnimation.setDuration(1000);
    return translateAnimation;
  }

}
