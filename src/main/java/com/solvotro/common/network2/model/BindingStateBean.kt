/*
 * A missing isBind stays 0 and reads as not bound; memberInfoResForm stays untyped as parsed.
 */
package com.solvotro.common.network2.model

/**
 * WeChat binding status reply: isBind 1 = bound, then memberInfoResForm is the user data.
 */
class BindingStateBean : BaseBean() {
    var data: Data? = null

    class Data {
        var isBind: Int = 0
        var memberInfoResForm: Any? = null
    }
}
