/*
 * Shows the splash layout, asks once for phone-state, storage and fine-location permissions, then
 * opens MainActivity after a one-second delay and closes itself. A saved boolean flag picks the
 * path. Once the flag is set, onCreate goes straight to startNext. Otherwise requestPermission
 * either sends a request, whose result callback also calls startNext, or calls startNext directly
 * when nothing is missing. startNext refreshes the login token through the lazily built presenter
 * and posts the delayed screen switch on mHandler, which onDestroy clears.
 */
package com.elvano.app.gtarcade.ui.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.WindowManager
import com.solmera.mg.mgbox.shared.AppSharedPreferences
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.ui.user.presenter.LoginPresenter
import com.elvano.app.gtarcade.ui.user.view.LoginView

class SplashActivity : BaseLoadActivity(), LoginView {

    /**
     * Request code passed to requestPermissions; the result callback goes on without comparing it.
     */
    private val REQUEST_PERMISSION = 10086

    /**
     * Holds only the permissions found missing in requestPermission, so the array sent to the
     * system never asks again for ones already granted.
     */
    private val permissions = ArrayList<String>()

    private val mLoginPresenter by lazy { LoginPresenter(this) }

    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The flag is written just before the first permission request, so later launches make no
        // request whatever the user answered.
        if (AppSharedPreferences.getBoolean("app_permission_only_one",false)){
            startNext()
        } else {
            requestPermission()
        }
        // Runs on every creation, after either branch has started.
        DataClient.post(this,"start")
    }

    private fun requestPermission() {
        val pm = packageManager
        val hasReadPhoneState = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) == PackageManager.PERMISSION_GRANTED
        val hasReadExternal = pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED
        val hasWriteExternal = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED
        val hasFineLocation = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED
        // Below API 21 no permission is requested and the flow goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!hasReadPhoneState) {
                permissions.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (!hasWriteExternal) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!hasReadExternal) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (!hasFineLocation) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (permissions.isNotEmpty()) {
                AppSharedPreferences.saveBoolean("app_permission_only_one",true)
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_PERMISSION)
            } else {
                startNext()
            }
        } else {
            startNext()
        }
    }

    private fun startNext() {
        mLoginPresenter.refreshToken()
        mHandler.postDelayed({
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }, 1000)
    }

    override fun onDestroy() {
        // Clearing the queue drops the delayed switch, so a splash destroyed within its one second
        // never opens MainActivity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Moves on for any request code, whether the permissions were granted or denied.
        startNext()
    }

    fun isAllScreenDevice(context: Context): Boolean {
        // A long-to-short side ratio of at least 1.97 counts as a full screen
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getRealSize(point)
        val width: Float
        val height: Float
        // Orders the sides so height is always the longer one in either orientation; for example
        // 2340x1080 becomes width 1080 and height 2340, ratio 2.17, which returns true, while
        // 1920x1080 gives 1.78 and returns false.
        if (point.x < point.y) {
            width = point.x.toFloat()
            height = point.y.toFloat()
        } else {
            width = point.y.toFloat()
            height = point.x.toFloat()
        }
        if (height / width >= 1.97f) {
            return true
        }
        return false
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    override fun loginSuccess() {
    }

}
