/*
 * Defines a click callback for spans that hands over the clicked view.
 */
package com.dramenia.baselib.listener;

import android.view.View;

public interface OnSpanClickListener {
    void onSpanClick(View view);
}
