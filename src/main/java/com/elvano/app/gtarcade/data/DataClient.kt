/*
 * Sends an analytics event through MobclickAgent with a map of the device id, the saved user
 * account if one is stored, and each of the package name, ttl and order id arguments that is not
 * empty.
 */
package com.elvano.app.gtarcade.data

import android.content.Context

import com.blankj.utilcode.util.PhoneUtils
import com.umeng.analytics.MobclickAgent
import com.elvano.app.gtarcade.shared.UserSharedPreferences

object DataClient {

    fun post(context: Context, event_id: String, packetName: String = "", ttl: String = "", orderId: String = "") {
        val dataMap = HashMap<String, Any>()
        // Any exception while the fields are gathered is swallowed, so the event is still sent
        // with whatever entries were added before the failure.
        try {
            val deviceId = PhoneUtils.getDeviceId()
            dataMap["device"] = deviceId
            val name = UserSharedPreferences.getString("user_account", "")
            val length = name.length
            if (length > 0) {
                val id = UserSharedPreferences.getString("user_account", "")
                dataMap["user_id"] = id
            }

            if (packetName.isNotEmpty()) {
                dataMap["package_name"] = packetName
            }

            if (ttl.isNotEmpty()) {
                dataMap["ttl"] = ttl
            }

            if (orderId.isNotEmpty()) {
                dataMap["order_id"] = orderId
            }
        } catch (e: Throwable) {
        }
        MobclickAgent.onEventObject(context, event_id, dataMap)
    }
}
