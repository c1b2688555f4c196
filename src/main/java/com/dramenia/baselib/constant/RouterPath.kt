/*
 * Route path strings for the App module, read as RouterPath.App.PATH_MAIN through the nested
 * companion object.
 */
package com.dramenia.baselib.constant

/**
 * 全局路由常量
 */
object RouterPath {

    /**
     * App module路由
     */
    class App {
        companion object {

            const val PATH_H5_WEB = "/App/H5"

            /**密码设置**/
            const val PATH_PAY_PASS_PROVIDER = "/provider/payPassword"

            const val PATH_MAIN = "/App/main"
        }
    }
}
