/*
 * Manual entry screen for a 10-character vehicle code that returns the typed text to its caller.
 * onCreate inflates the binding and sizes a status-bar spacer. It then focuses the input and opens
 * the keyboard after a short delay, and shows an optional background image from the imageUrl
 * extra. The confirm button is enabled only while the text length is exactly 10. Pressing it
 * returns the text under input_result with RESULT_OK. onDestroy hides the keyboard.
 */
package com.cytavel.ride.bizy.web.scan

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.common.utils.HBDeviceUtil
import com.cytavel.ride.bizy.web.databinding.ActivityHelloInputResultBinding

class HelloInputResultActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything else uses it; initNavigation and onDestroy both read
     * views from it.
     */
    private lateinit var binding: ActivityHelloInputResultBinding

    /**
     * Failures in status-bar styling are ignored, so the screen still opens with the spacer's
     * default height.
     */
    @SuppressLint("ResourceType")
    private fun initNavigation() {
        try {
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            window.decorView.systemUiVisibility = 0x00002400
            // The spacer view takes the measured status bar height so the content below starts
            // under the status bar.
            val statusBarHeight: Int = HBDeviceUtil.getStatusBarHeight(this)
            val params = binding.statusBarHeight.layoutParams
            params.height = statusBarHeight
            binding.statusBarHeight.layoutParams = params
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelloInputResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initNavigation()
        binding.ivBack.setOnClickListener {
            finish()
        }
        // Deferred by 100 ms, so focusing and opening the keyboard run after onCreate has finished
        // setting up the content view.
        binding.inputView.postDelayed({
            binding.inputView.isFocusableInTouchMode = true
            binding.inputView.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.inputView, 0)
        }, 100)
        binding.inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The button is enabled only at exactly 10 characters: 9 or 11 leave it disabled,
                // and a null Editable also counts as not 10.
                binding.goRideBtn.setEnabled((editable?.length == 10))
            }
        })
        binding.goRideBtn.setOnClickListener {
            var text = binding.inputView.text
            val intent = Intent()
            // The Editable is stored as a CharSequence extra; HelloScanResultActivity reads it
            // back with toString().
            intent.putExtra("input_result", text)
            setResult(RESULT_OK, intent)
            finish()
        }
        val src = intent.getExtras()?.getString("imageUrl")
        // An empty imageUrl hides the background view; otherwise Glide loads the URL with
        // resource-level disk caching.
        if (src?.isEmpty() == true) {
            binding.ivBikeBg.visibility = View.GONE
        } else {
            binding.ivBikeBg.visibility = View.VISIBLE
            val builder = Glide.with(this).load(src)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            builder.into(binding.ivBikeBg)
        }
    }

    override fun onDestroy() {
        // Hides the keyboard before super.onDestroy; any exception, such as one from an
        // uninitialised binding, is ignored.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.inputView.windowToken, 0)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

}
