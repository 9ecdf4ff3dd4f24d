package cn.wellalix.config.item

import java.io.Serializable

/**
 * New instances start with an empty event list and every numeric field at 0.
 */
class NavConfigItem : Serializable {
    var event: MutableList<NavEventItem> = mutableListOf()

    var u1 = 0
    var u2 = 0
    var u3 = 0
    var u4 = 0

    var v1 = 0
    var v2 = 0
    var v3 = 0
    var v4 = 0
    var v5 = 0

    companion object
}
