package com.elvano.app.gtarcade.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import com.elvano.android.framework.UZApplication
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device id and the local IP address sent with a cloud-game order.
 */
object PhoneUtils {

    /** The Android id of this device and user; "" when it can't be read. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        return Settings.Secure.getString(UZApplication.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * The Wi-Fi address when connected by Wi-Fi, else the first IPv4 address of a network
     * interface that is not the loopback; "" when there is none.
     */
    fun getIpAddress(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val ip = wifi?.connectionInfo?.ipAddress ?: 0
        if (ip != 0) {
            return "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}.${ip shr 24 and 0xFF}"
        }
        try {
            for (nif in NetworkInterface.getNetworkInterfaces()) {
                for (address in nif.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
