/*
 * Open so each reply type can add its own data; a reply without code keeps 0, which reads as
 * success.
 */
package com.solvotro.common.network2.model

/**
 * Reply envelope of the backend: code 0 = success, msg the message to show.
 */
open class BaseBean {
    var code: Int = 0
    var msg: String? = null
}
