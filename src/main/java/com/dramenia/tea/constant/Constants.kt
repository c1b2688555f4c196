/*
 * Compile-time keys read at startup: MyApp passes AES_KEY to LitePal and UNICORN_APP_KEY to
 * Unicorn.init.
 */
package com.dramenia.tea.constant

class Constants {

    companion object {

        /**
         * AES加密密钥
         */
        const val AES_KEY = "YOUR_AES_KEY"

        /**
         * 网络签名密钥
         */
        const val NETWORK_SING_KEY = "YOUR_NETWORK_SIGN_KEY"

        /**
         * 七鱼的AppKey
         */
        const val UNICORN_APP_KEY = "YOUR_UNICORN_APP_KEY"
    }
}
