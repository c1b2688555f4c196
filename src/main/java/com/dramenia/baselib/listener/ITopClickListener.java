/*
 * Defines a single callback fired when a back-to-top action is clicked.
 */
package com.dramenia.baselib.listener;

/**
 * 返回顶部监听器
 *
 */
public interface ITopClickListener {

    void onTopClickListener();
}
