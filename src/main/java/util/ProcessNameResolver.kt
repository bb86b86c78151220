package util

import android.app.ActivityManager
import android.content.Context
import java.io.File

/**
 * The name of a process of this app by its pid, for devices below API 28 (no
 * Application.getProcessName): the activity manager's list, else /proc/<pid>/cmdline.
 */
object ProcessNameResolver {

    fun resolve(context: Context, pid: Int): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.let { return it.processName }
        return try {
            File("/proc/$pid/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
        } catch (e: Exception) {
            ""
        }
    }
}
