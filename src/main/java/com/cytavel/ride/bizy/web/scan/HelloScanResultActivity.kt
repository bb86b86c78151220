/*
 * Hosts the HelloScanView camera scanner and returns a scanned or manually typed vehicle code to
 * the caller. The activity forwards its lifecycle callbacks to the scan view and receives decoded
 * text through ScanResultListener. A decoded code ends the activity with scan_result and isInput
 * false. When scanType is 1, a manual-entry row opens HelloInputResultActivity. Its input_result
 * comes back through onActivityResult as scan_result with isInput true. Page exposure and button
 * taps are sent to Sensors Analytics with the user id and last known location, and opening and
 * closing run without transitions.
 */
package com.cytavel.ride.bizy.web.scan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.helloscan.ScanErrorListener
import com.cytavel.helloscan.ScanResultListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.localization.LocaleHelper
import com.cytavel.ride.bizy.web.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import location.LocationClient
import account.AccountCache

import org.json.JSONObject

class HelloScanResultActivity : AppCompatActivity(), ScanResultListener, ScanErrorListener {

    companion object {
        /**
         * Launches for a result with no transition animation, matching the suppressed animation in
         * finish.
         */
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, HelloScanResultActivity::class.java), requestCode)
            context.overridePendingTransition(0, 0);
        }
    }

    private var rootView: HelloScanView? = null
    /**
     * Request code for the manual entry screen; onActivityResult acts only on results that carry
     * this code.
     */
    val INPUT_BIKENO_REQ_CODE = 2001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hb_activity_hello_scan)
        val topBarTitle = findViewById<TextView>(R.id.top_bar_title)
        val title = intent.getExtras()?.getString("title")
        val space = findViewById<View>(R.id.bottom_space)
        val enterBikeno = findViewById<LinearLayout>(R.id.llt_enter_bikeno)
        // Only scanType 1 shows the manual-entry row and its spacer; a missing extra or any other
        // value hides both.
        val scanType  = intent.getExtras()?.getInt("scanType")
        if(scanType == 1) {
            space.visibility = View.VISIBLE;
            enterBikeno.visibility = View.VISIBLE;
        } else {
            space.visibility = View.GONE;
            enterBikeno.visibility = View.GONE;
        }
        // A null or empty title keeps the layout's default title text.
        if (!title.isNullOrEmpty()) {
            topBarTitle?.text = title
        }
        findViewById<ImageView>(R.id.back_arrow_img).setOnClickListener {
            finish()
        }
        val root = findViewById<HelloScanView>(R.id.scanRootView)
        rootView = root
        // The activity registers itself as both listeners, so decoded text arrives at onScanResult
        // and failures at onScanError below.
        root?.apply {
            onScanSuccess = this@HelloScanResultActivity
            onScanError = this@HelloScanResultActivity
            onCreate(this@HelloScanResultActivity, savedInstanceState)
        }
        rootView?.setLabelText("")
        val flashLightView = findViewById<LinearLayout>(R.id.llt_flashlight)
        val flashLightIconView = findViewById<ImageView>(R.id.iv_flashlight)
        // After toggling, the icon is refreshed by reading isTorchOn back from the view instead of
        // tracking torch state here.
        flashLightView.setOnClickListener {
            scanPageClickUbt("LightButtonClick")
            rootView?.toggleLight()
            showLightStatus(flashLightIconView)
        }
        enterBikeno.setOnClickListener {
            scanPageClickUbt("EnterVehicleIDButtonClick")
            // imageUrl is passed on unchanged from this activity's launch extras to the input
            // screen.
            var imageUrl = intent.getExtras()?.getString("imageUrl")
            val intent = Intent(this, HelloInputResultActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            startActivityForResult(intent, INPUT_BIKENO_REQ_CODE)
        }
        scanPageUbt()
    }

    /**
     * Tracks a tap event named by ubtId. When no location is known, latitude and longitude fall
     * back to 0.0, and any failure while building or sending the event is ignored.
     */
    private fun scanPageClickUbt(ubtId: String) {
        try {
            val properties = JSONObject()
            val userInfo = AccountCache.getUserInfo()
            properties.put("system", "Android")
            properties.put("new_user_id", userInfo.userId)
            properties.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            properties.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            SensorsDataAPI.sharedInstance().track(ubtId, properties)
        } catch (e: Exception) {
        }
    }

    /**
     * Sends the same property set as scanPageClickUbt, once per onCreate, under the page exposure
     * event name.
     */
    private fun scanPageUbt() {
        try {
            val properties = JSONObject()
            val userInfo = AccountCache.getUserInfo()
            properties.put("system", "Android")
            properties.put("new_user_id", userInfo.userId)
            properties.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            properties.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            SensorsDataAPI.sharedInstance().track("UnlockVehiclePageExposure", properties)
        } catch (e: Exception) {
        }
    }

    private fun showLightStatus(view: ImageView) {
        // A null scan view counts as torch off and shows the grey icon and background.
        if (rootView?.isTorchOn() == true) {
            view.setImageResource(R.drawable.ride_scan_lignt_blue);
            view.setBackgroundResource(R.drawable.hb_scan_flash_light);
        } else {
            view.setImageResource(R.drawable.ride_scan_light_grey);
            view.setBackgroundResource(R.drawable.hb_scan_flash_light_grey);
        }
    }

    /**
     * The back arrow, a scan result and a typed result all close the screen through this override,
     * so none of them animates.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data, such as backing out of the input screen, leaves the scanner open.
        data?.let {
            if(requestCode == INPUT_BIKENO_REQ_CODE) {
                // input_result holds the CharSequence stored by HelloInputResultActivity.
                // toString() turns it into the plain code returned under the same scan_result key
                // a camera scan uses, with isInput true so the caller can tell it was typed.
                val text = data.extras!!.get("input_result").toString()
                val intent = Intent()
                intent.putExtra("scan_result", text)
                intent.putExtra("isInput", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is torn down after the activity's own onDestroy; the other lifecycle forwards
        // below also call super first.
        rootView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        rootView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        rootView?.onResume()
    }

    /**
     * A decoded code ends the activity at once, with isInput false.
     */
    override fun onScanResult(result: String) {
        val intent = Intent()
        intent.putExtra("scan_result", result)
        intent.putExtra("isInput", false)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onStart() {
        super.onStart()
        rootView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        rootView?.onStop()
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped by LocaleHelper before attaching, so this activity's
        // resources resolve through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun onScanError(errorCode: Int) {
        // An error only shows a toast with the numeric code; the scanner stays open and no result
        // is set.
        Toast.makeText(this, "error: $errorCode", Toast.LENGTH_LONG).show()
    }

}
