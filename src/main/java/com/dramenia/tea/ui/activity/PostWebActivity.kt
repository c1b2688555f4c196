/*
 * Makes the H5 web screen load its page with a POST request.
 */
package com.dramenia.tea.ui.activity

open class PostWebActivity : H5WebActivity() {

    override fun isPostMethod(): Boolean {
        return true
    }
}
