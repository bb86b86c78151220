/*
 * Provides a diagnostic screen that shows identifiers read from the app configuration, each
 * copyable by long press, and lets the user fetch an experiment result either online or from
 * cache. Three plus buttons each inflate a key/value row and append it to a matching list (args,
 * default args, metrics). Those lists are only ever added to, and their text is read when a submit
 * button runs requestExperiment. requestExperiment checks the three required fields, builds maps
 * from the rows and calls CytaVelAbTest. showResult then formats the returned AbTestResult into
 * the result TextView on the main thread.
 */
package com.cytavel.abtest.test

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.cytavel.abtest.R
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.LocalExperimentTypes
import com.sankuai.waimai.router.annotation.RouterUri
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import app.config.AppConfigManager
import app.util3.AbTestUtils

/**
 * Registers this activity under the router path "/abtest", so it is opened by URI rather than by
 * class name.
 */
@RouterUri(path = ["/abtest"])
class AbTestActivity : Activity() {
    /**
     * Rows for the args section. Only the online request receives the map built from them; the
     * cached lookup does not take it.
     */
    private val argRows = mutableListOf<KeyValueRow>()
    private val defaultArgRows = mutableListOf<KeyValueRow>()
    private val metricRows = mutableListOf<KeyValueRow>()
    /**
     * Bound to the main looper, so showResult can post view updates there whichever thread calls
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Keeps references to a row's two fields rather than their text, so edits made after the row
     * is added are still seen at submit time.
     */
    class KeyValueRow(var keyEditText: EditText, var valueEditText: EditText)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abtest)

        val ssidText = findViewById<TextView>(R.id.ssid_txt)
        ssidText.text = AbTestUtils.getAppSsid(this)

        val userIdText = findViewById<TextView>(R.id.userId_txt)
        // Each safe call yields null if the config or its nested section is missing, which leaves
        // the TextView empty.
        userIdText.text = AppConfigManager.getAppConfig()?.anole?.userGuid

        val userNewIdText = findViewById<TextView>(R.id.userNewId_txt)
        userNewIdText.text = AppConfigManager.getAppConfig()?.anole?.userNewId

        val adCodeText = findViewById<TextView>(R.id.adCode_txt)
        adCodeText.text = AppConfigManager.getAppConfig()?.setup?.adCode

        val cityCodeText = findViewById<TextView>(R.id.cityCode_txt)
        cityCodeText.text = AppConfigManager.getAppConfig()?.setup?.cityCode

        // Returning true consumes the long press so no click follows; copyToClipboard ignores
        // empty text, so a blank field copies nothing.
        findViewById<LinearLayout>(R.id.ssid_layer).setOnLongClickListener { v ->
            copyToClipboard(ssidText.text?.toString())
            true
        }

        findViewById<LinearLayout>(R.id.userId_layer).setOnLongClickListener { v ->
            copyToClipboard(userIdText.text?.toString())
            true
        }

        findViewById<LinearLayout>(R.id.userNewId_layer).setOnLongClickListener { v ->
            copyToClipboard(userNewIdText.text?.toString())
            true
        }

        findViewById<LinearLayout>(R.id.adCode_layer).setOnLongClickListener { v ->
            copyToClipboard(adCodeText.text?.toString())
            true
        }

        findViewById<LinearLayout>(R.id.cityCode_layer).setOnLongClickListener { v ->
            copyToClipboard(cityCodeText.text?.toString())
            true
        }

        findViewById<Button>(R.id.args_plus).setOnClickListener { v ->
            val view = LayoutInflater.from(this@AbTestActivity).inflate(R.layout.keyvalueitem, null) as ViewGroup
            findViewById<LinearLayout>(R.id.args_list).addView(view)
            val keyEditText = view.findViewById<EditText>(R.id.key)
            val valueEditText = view.findViewById<EditText>(R.id.value)
            argRows.add(KeyValueRow(keyEditText, valueEditText))
        }

        findViewById<Button>(R.id.args_default_plus).setOnClickListener { v ->
            val view = LayoutInflater.from(this@AbTestActivity).inflate(R.layout.keyvalueitem, null) as ViewGroup
            findViewById<LinearLayout>(R.id.args_default_list).addView(view)
            val keyEditText = view.findViewById<EditText>(R.id.key)
            val valueEditText = view.findViewById<EditText>(R.id.value)
            defaultArgRows.add(KeyValueRow(keyEditText, valueEditText))
        }

        findViewById<Button>(R.id.metrics_plus).setOnClickListener { v ->
            val view = LayoutInflater.from(this@AbTestActivity).inflate(R.layout.keyvalueitem, null) as ViewGroup
            findViewById<LinearLayout>(R.id.metrics_list).addView(view)
            val keyEditText = view.findViewById<EditText>(R.id.key)
            val valueEditText = view.findViewById<EditText>(R.id.value)
            metricRows.add(KeyValueRow(keyEditText, valueEditText))
        }

        // The cache button runs the offline path (false); the submit button below runs the online
        // fetch (true).
        findViewById<Button>(R.id.cacheSubmit).setOnClickListener { v ->
            requestExperiment(false)
        }

        findViewById<Button>(R.id.submit).setOnClickListener { v ->
            requestExperiment(true)
        }
    }

    /**
     * Fields are checked in order ID, timeout, default version, and the method returns at the
     * first empty one after a toast.
     */
    private fun requestExperiment(fetchOnLine: Boolean) {
        val experimentIDText = findViewById<EditText>(R.id.experimentID)
        val experimentTimeoutText = findViewById<EditText>(R.id.experimentTimeout)
        val defaultVersionText = findViewById<EditText>(R.id.defaultVersionEdit)

        val experimentID = experimentIDText.getText().toString()
        val experimentTimeoutText_ = experimentTimeoutText.getText().toString()
        val defaultVersion = defaultVersionText.getText().toString()

        if (experimentID.isEmpty()) {
            Toast.makeText(this, "请输入ID", Toast.LENGTH_LONG).show()
            return
        }
        if (experimentTimeoutText_.isEmpty()) {
            Toast.makeText(this, "请输入超时时间", Toast.LENGTH_LONG).show()
            return
        }
        if (defaultVersion.isEmpty()) {
            Toast.makeText(this, "请输入兜底版本", Toast.LENGTH_LONG).show()
            return
        }

        // Rows with an empty key or value are skipped, and a repeated key keeps the later row's
        // value, e.g. rows (a,1),(a,2) give {a=2}.
        val argsMap = HashMap<String, String>()
        for (row in argRows) {
            val key = row.keyEditText.getText().toString()
            val value = row.valueEditText.getText().toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                argsMap[key] = value
            }
        }

        val defaultArgsMap = HashMap<String, String>()
        for (row in defaultArgRows) {
            val key = row.keyEditText.getText().toString()
            val value = row.valueEditText.getText().toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                defaultArgsMap[key] = value
            }
        }

        val metricsMap = HashMap<String, String>()
        for (row in metricRows) {
            val key = row.keyEditText.getText().toString()
            val value = row.valueEditText.getText().toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                metricsMap[key] = value
            }
        }

        // Clears any earlier result first, so old text is not left on screen while the online
        // callback is pending.
        setResultText("")
        if (fetchOnLine) {
            // Online path: the timeout string is parsed to a Long, and the result arrives through
            // the callback, which hands it to showResult.
            CytaVelAbTest.getInstance().fetchAbTestResult(experimentID, defaultVersion, experimentTimeoutText_.toLong(), defaultArgsMap, argsMap, metricsMap) { result ->
                showResult(result)
            }
        } else {
            // Cache path: called synchronously with this activity as context and no timeout or
            // args map, then shown at once.
            val result = CytaVelAbTest.getInstance().getCachedAbTestResultDefaultEnv(this, experimentID, defaultVersion, defaultArgsMap, metricsMap)
            showResult(result)
        }
    }

    private fun setResultText(text: String) {
        findViewById<TextView>(R.id.experimentResult).text = text
    }

    private fun showResult(result: AbTestResult) {
        // All formatting and the TextView update run inside the posted block, so the result is
        // built on the main thread too.
        mainHandler.post {
            val result_msg_sb = StringBuilder()
            // 0: online, 1: cache, 2: fallback data
            when (result.type) {
                // The when has no else branch, so a type other than 0, 1 or 2 adds no source line
                // and the text begins with the versionID line.
                0 -> {
                    appendLine("数据来源：在线(" + LocalExperimentTypes.toMsg(result.dataType) + ")", result_msg_sb)
                }
                1 -> {
                    appendLine("数据来源：缓存(" + LocalExperimentTypes.toMsg(result.dataType) + ")", result_msg_sb)
                }
                2 -> {
                    appendLine("数据来源：兜底数据(" + LocalExperimentTypes.toMsg(result.dataType) + ")", result_msg_sb)
                }
            }

            // String concatenation prints "null" if versionID is null.
            appendLine("versionID: " + result.versionID, result_msg_sb)
            appendLine("扩展参数:", result_msg_sb)
            val versionArgs = result.versionArgs
            // When versionArgs is null the header line above still appears, with nothing under it.
            if (versionArgs != null) {
                // Serialised with fastjson on one line, e.g. a map {k=v} is shown as {"k":"v"}.
                val str = JSON.toJSONString(versionArgs)
                appendLine(str, result_msg_sb)
            }
            setResultText(result_msg_sb.toString())
        }
    }

    private fun copyToClipboard(text: String?) {
        // Null or empty text returns early, with no clipboard change and no toast.
        if (text.isNullOrEmpty()) {
            return
        }
        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is created with a null label; only the text matters here.
        val plainText = ClipData.newPlainText(null, text)
        manager.setPrimaryClip(plainText)
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
    }

    private fun appendLine(texts: String, sb: StringBuilder) {
        sb.append(texts)
        // Every line ends in CRLF, so the finished result text also ends with a line break.
        sb.append("\r\n")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Runs after the framework's own handling and passes each intent delivered to an already
        // running instance to PushAutoTrackHelper.
        PushAutoTrackHelper.onNewIntent(this, intent)
    }
}
