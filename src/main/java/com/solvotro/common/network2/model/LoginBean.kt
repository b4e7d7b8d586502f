/*
 * Adds an untyped data field to the shared code and msg envelope.
 */
package com.solvotro.common.network2.model

/**
 * Login reply: data is the user data (token, boId, ...), kept as parsed to be stored as is.
 */
class LoginBean : BaseBean() {
    var data: Any? = null
}
