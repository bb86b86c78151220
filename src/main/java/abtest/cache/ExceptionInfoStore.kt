/*
 * Keeps a persistent list of AbExceptionInfo records for one environment, held in memory as cache
 * and on disk as JSON in the app's files directory. Construction first runs checkLocalFile, which
 * deletes the file when env differs from the value last saved in shared preferences, and then
 * loadData fills cache from the file. addExperimentInfo and clearCache change cache and rewrite
 * the whole file through writeData, which writes a temp file and renames it over the data file.
 * The public methods and the cache getter are synchronized on the instance, and failures are
 * reported as tracking events instead of being thrown.
 */
package abtest.cache

import android.content.Context
import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.CustomUbtEvent
import app.util3.ApplicationHolder
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset

class ExceptionInfoStore(private val env: String) {

    /**
     * The getter returns the same list instance that the mutators change, not a copy.
     */
    var cache: MutableList<AbExceptionInfo> = ArrayList()
        @Synchronized get
        private set

    init {
        checkLocalFile()
        loadData()
    }

    @Synchronized
    private fun checkLocalFile() {
        try {
            val file = dataFile
            val sp = ApplicationHolder.instance
                .getApplicationContext()
                ?.getSharedPreferences("cytaVelAbtestExceptionSP", Context.MODE_PRIVATE)
            // A missing preference reads as an empty string, so on first run any non-empty env
            // counts as a change and any existing file is deleted.
            val historyEnv = sp?.getString("env", "") ?: ""
            // Drop the stored data when the environment changed
            if (historyEnv != env) {
                if (file.exists()) {
                    file.delete()
                }
                ApplicationHolder.instance
                    .getApplicationContext()
                    ?.getSharedPreferences("cytaVelAbtestExceptionSP", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.also {
                        it.putString("env", env)
                        it.apply()
                    }
            }
            // Creating an empty file here means loadData reads an empty string and ends up with an
            // empty list.
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("checkLocalFile: " + e.message, "ab_exception_info"))
        }
    }

    @Synchronized
    private fun loadData() {
        try {
            val file = dataFile
            if (!file.exists()) {
                return
            }
            val json = readFile(file)
            if (json != null) {
                val list = ExceptionInfoJson.parseExceptionInfo(json)
                if (list != null) {
                    // Replaces the initial empty list with a mutable copy of the parsed records.
                    cache = list.toMutableList()
                }
            }
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("readData: " + e.message, "ab_exception_info"))
            e.printStackTrace()
        }
    }

    private fun readFile(file: File): String? {
        if (!file.isFile) {
            return ""
        }
        var ret: String? = null
        try {
            val bytes = file.inputStream().use { fis ->
                val buf = ByteArray(fis.available())
                fis.read(buf)
                buf
            }
            ret = String(bytes, Charset.forName("utf-8"))
        } catch (e: FileNotFoundException) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("readFile: " + e.message, "ab_exception_info"))
        } catch (e: IOException) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("readIO: " + e.message, "ab_exception_info"))
        }
        return ret
    }

    @Synchronized
    private fun writeData(list: List<AbExceptionInfo>): Boolean {
        return try {
            // Write to a temp file first, then move it over the data file
            val temp = tempFile
            if (temp.exists()) {
                temp.delete()
            }
            // An empty list serializes to an empty string, so clearCache leaves a zero-length
            // file.
            val json = ExceptionInfoJson.toJson(list)
            temp.outputStream().use { fos ->
                fos.write(json.toByteArray(Charset.forName("utf-8")))
            }
            val data = dataFile
            // The old file is deleted before the rename, so a crash between the two steps leaves
            // only the temp file, which loadData does not read.
            if (data.exists()) {
                data.delete()
            }
            temp.renameTo(data)
            true
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("writeData: " + e.message, "ab_exception_info"))
            false
        }
    }

    @Synchronized
    fun clearCache() {
        try {
            cache.clear()
            writeData(cache)
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("clearCache: " + e.message, "ab_exception_info"))
            e.printStackTrace()
        }
    }

    @Synchronized
    fun addExperimentInfo(experimentInfo: AbExceptionInfo) {
        try {
            // Appends with no duplicate check and then rewrites the whole list, so each call costs
            // one full file write.
            cache.add(experimentInfo)
            writeData(cache)
        } catch (e: Exception) {
            HiUbt.getInstance()
                .trackEvent(CustomUbtEvent<Any>("updateData: " + e.message, "ab_exception_info"))
        }
    }

    /**
     * Built anew on each access; if the application context is null, the parent is null and the
     * name resolves against the process working directory.
     */
    private val dataFile: File
        get() = File(ApplicationHolder.instance.getApplicationContext()?.filesDir, EXCEPTION_FILE_NAME)

    private val tempFile: File
        get() = File(
            ApplicationHolder.instance.getApplicationContext()?.filesDir,
            "com.cytavel.abtest.new.exception.info.tmp"
        )

    companion object {
        const val EXCEPTION_FILE_NAME = "com.cytavel.abtest.new.exception.info"
    }
}
