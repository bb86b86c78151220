/*
 * Shows a debug-only screen that lists the entries of the container's log file and toggles an
 * offline preference. onCreate closes the screen outside debug mode, wires the switch to
 * SharedPreferences and a process restart, then calls reloadLog. reloadLog parses the log file
 * line by line into LoggerModel items and hands them to a fresh LogAdapter. LogAdapter inflates
 * one row per entry, and LogViewHolder formats each entry's time, tag, level color and content.
 * clearLog and refreshLog both end in reloadLog, so the list matches the file as it is on disk at
 * that moment.
 */
package com.cytavel.hb.web.log

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.R
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger.LoggerModel
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat

/**
 * 诊断页面
 *
 */
@SuppressLint("UseKtx")
class RealmLogActivity : AppCompatActivity() {
    @JvmField
    val tag = "RealmLogActivity"
    private var recyclerView: RecyclerView? = null
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    /**
     * Keys are android.util.Log priorities, matching LoggerModel.type; any other priority, such as
     * Log.VERBOSE, falls back to black in bind.
     */
    private val levelColors = mapOf(
        Log.DEBUG to Color.parseColor("#808080"), // 灰色
        Log.INFO to Color.parseColor("#008000"), // 绿色
        Log.WARN to Color.parseColor("#FFA500"), // 橙色
        Log.ERROR to Color.parseColor("#FF0000") // 红色
    )

    val gson = Gson()

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside debug mode the activity closes before any layout is set, so none of the controls
        // below are created.
        if (!HbWebContainerManager.isDebug()) {
            finish()
            return
        }

        setContentView(R.layout.oho_realm_aty_log)
        title = "灵境容器日志"
        val switchOffline = findViewById<Switch>(R.id.switchOffline)!!
        val sp = getSharedPreferences("oho_realm_debug", Context.MODE_PRIVATE)
        // With no stored value the switch starts checked.
        switchOffline.isChecked = sp.getBoolean("offlineEnable", true);
        // Each toggle stores the new value, shows a toast and queues a restart on the switch's
        // view 500 ms later.
        switchOffline.setOnCheckedChangeListener { _, isChecked ->
            sp.edit()
                .putBoolean("offlineEnable", isChecked)
                .apply()
            Toast.makeText(
                this@RealmLogActivity,
                (if (isChecked) "开启" else "关闭") + "离线能力，app将重启",
                Toast.LENGTH_LONG
            ).show()
            switchOffline.postDelayed({
                restartApp()
            }, 500)
        }

        recyclerView = findViewById<RecyclerView?>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@RealmLogActivity, RecyclerView.VERTICAL, false)
        }

        reloadLog()
    }

    private fun reloadLog() {
        // A missing file returns early and leaves any adapter set by an earlier reload untouched.
        val logFile = File(WebContainerConsts.getCacheDirectory(this@RealmLogActivity), "/1.log").takeIf { it.exists() } ?: return
        val dataList = arrayListOf<LoggerModel>()
        // Each line must hold one Gson-encoded LoggerModel, the format RealmLogger appends; a line
        // that fails to parse is printed and skipped, so one bad line does not hide the rest.
        logFile.forEachLine {
            try {
                val item = gson.fromJson(it, LoggerModel::class.java)
                dataList.add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Every reload sets a new adapter instead of changing the old list in place.
        recyclerView?.adapter = LogAdapter(dataList)
    }

    private fun restartApp() {
        val packageManager = packageManager
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        // CLEAR_TOP with NEW_TASK starts the launcher activity fresh; exit(0) then ends the
        // current process, so the app continues only through that new launch.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()

        Runtime.getRuntime().exit(0)
    }

    @Suppress("UNUSED_PARAMETER")
    fun clearLog(v: View) {
        // Truncates the file to zero bytes rather than deleting it, so the following reloadLog
        // still finds the file and shows an empty list.
        File(WebContainerConsts.getCacheDirectory(this), "/1.log").writeText("")
        reloadLog()
    }

    @Suppress("UNUSED_PARAMETER")
    fun refreshLog(v: View) {
        reloadLog()
        Toast.makeText(
            this@RealmLogActivity,
            "刷新成功", Toast.LENGTH_LONG
        ).show()
    }

    private inner class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val timeTagView = itemView.findViewById<TextView?>(R.id.tvTag)
        private val contentView = itemView.findViewById<TextView?>(R.id.tvContent)

        @SuppressLint("SetTextI18n")
        fun bind(item: LoggerModel) {
            // For example, a tag of Net yields the formatted time followed by " Net:".
            timeTagView?.text = dateFormat.format(item.time) + " ${item.tag}:"
            val color = levelColors[item.type] ?: Color.BLACK
            contentView?.setTextColor(color)
            // Content that parses as a JSON object is pretty-printed with a two-space indent, so
            // {"a":1} spans three lines; anything else, including a JSON array, is shown as
            // stored.
            contentView?.text = try {
                JSONObject(item.content).toString(2)
            } catch (e: Exception) {
                item.content
            }
        }
    }

    private inner class LogAdapter(val data: List<LoggerModel>) : RecyclerView.Adapter<LogViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
            return LogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.oho_realm_log_item, parent, false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
            holder.bind(data[position])
        }
    }
}
