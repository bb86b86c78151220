/*
 * Keeps experiment records and their config versions in two in-memory concurrent maps and mirrors
 * both to one JSON file in the app's files directory. Construction reads the app version, lets
 * checkEnvironment wipe the file when the stored environment label differs from env, then has
 * loadFromFile replace both maps with what ExperimentJsonCodec decodes. Each mutating call edits
 * the maps and then rewrites the whole file through saveToFile, which writes a temp file and
 * renames it over the data file. Every public method except hasDataFile is @Synchronized on the
 * instance, so calls through them run one at a time.
 */
package abtest.cache

import android.content.Context
import app.util3.AbTestUtils
import app.util3.VersionComparator
import com.cytavel.abtest.core.bean.Experiment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 实验数据缓存管理类
 * 负责实验数据的内存缓存、文件持久化存储和版本管理
 *
 * @param context 应用上下文
 * @param env 运行环境标识
 */
// 实验数据缓存类
class ExperimentCache(
    private val context: Context,
    private val env: String
) {

    /**
     * Set once in init and compared with each experiment's endAppVersion in saveExperiments.
     */
    private var appVersion: String = ""

    // Experiment map with concurrent access support
    private var experiments = ConcurrentHashMap<String, Experiment>()
    /**
     * Maps experimentId to configVersion and is kept in step with experiments by saveExperiments
     * and removeBySplitKeyType; it is a var because loadFromFile swaps in the decoded map.
     */
    private var configVersions = ConcurrentHashMap<String, String>()

    // Reusable map for save operations
    private val saveMap = ConcurrentHashMap<String, Any>()

    /**
     * DATA_MAP_KEY and CONFIG_VERSION_MAP_KEY serve both as keys of the in-memory save map and as
     * the top-level JSON keys read by ExperimentJsonCodec, so renaming either makes existing files
     * decode as empty.
     */
    companion object {
        const val DATA_FILE_NAME = "com.cytavel.abtest.new.data"
        const val DATA_MAP_KEY = "dataMap"
        const val CONFIG_VERSION_MAP_KEY = "configVersionMap"
    }

    /**
     * checkEnvironment must run before loadFromFile so that data saved under another environment
     * is deleted rather than loaded.
     */
    init {
        appVersion = AbTestUtils.getAppVersionName(context)
        checkEnvironment()
        loadFromFile()
    }

    /**
     * 检查环境是否发生变化，如果变化则清理缓存
     */
    @Synchronized
    private fun checkEnvironment() {
        val dataFile = getDataFile()

        // Check if environment has changed
        val prefs = context.getSharedPreferences("cytaVelAbtestSP", Context.MODE_PRIVATE)
        val savedEnv = prefs.getString("env", "")

        // When the labels differ, the file is deleted and the new label is stored; apply()
        // persists it asynchronously.
        if (savedEnv != env) {
            // Environment changed, delete old data
            if (dataFile.exists()) {
                dataFile.delete()
            }
            val editor = prefs.edit()
            editor.putString("env", env)
            editor.apply()
        }

        // Create data file if it doesn't exist
        if (!dataFile.exists()) {
            // An empty new file reads back as an empty string, which fromJson turns into null, so
            // loadFromFile keeps the empty maps.
            dataFile.createNewFile()
        }
    }

    /**
     * 从文件加载缓存数据到内存
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    private fun loadFromFile() {
        try {
            val dataFile = getDataFile()
            if (!dataFile.exists()) {
                return
            }

            val jsonString = readFile(dataFile)
            val pair = ExperimentJsonCodec.fromJson(jsonString)
            // A null decode, meaning an empty or unparsable file or one with no entries, leaves
            // both fields at their initial empty maps.
            pair?.let {
                // These casts rely on fromJson putting both keys, with exactly these map types,
                // into any non-null result.
                experiments = it[DATA_MAP_KEY] as ConcurrentHashMap<String, Experiment>
                configVersions = it[CONFIG_VERSION_MAP_KEY] as ConcurrentHashMap<String, String>
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 读取文件内容
     * @param file 要读取的文件
     * @return 文件内容字符串，读取失败返回空字符串
     */
    private fun readFile(file: File): String {
        // Anything that is not a regular file, or any IOException while reading, yields an empty
        // string.
        if (file.isFile) {
            try {
                val inputStream = FileInputStream(file)
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                inputStream.close()
                return String(bytes)
            } catch (e: IOException) {
            }
        }
        return ""
    }

    /**
     * 将内存中的数据保存到文件
     * @param dataMap 要保存的数据映射
     * @return 保存是否成功
     */
    @Synchronized
    private fun saveToFile(dataMap: ConcurrentHashMap<String, Any>): Boolean {
        // The JSON goes to a temp file first, and the data file is replaced only after that write
        // succeeds; any exception along the way returns false.
        return try {
            val tempFile = getTempFile()
            if (tempFile.exists()) {
                tempFile.delete()
            }

            // When both maps are empty, toJson returns an empty string, so the file becomes empty
            // and later reloads as no data.
            val jsonString = ExperimentJsonCodec.toJson(dataMap)

            val outputStream = FileOutputStream(tempFile)
            outputStream.write(jsonString.toByteArray())
            outputStream.close()

            val dataFile = getDataFile()
            if (dataFile.exists()) {
                dataFile.delete()
            }
            tempFile.renameTo(dataFile)
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 根据 SplitKeyType 删除实验
     * @param curSplitKeyType 分流键类型，用于匹配要删除的实验
     */
    @Synchronized
    fun removeBySplitKeyType(curSplitKeyType: String) {
        try {
            // Removing through the iterator is allowed on a ConcurrentHashMap while it is being
            // iterated.
            val iterator = experiments.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val exp = entry.value
                val splitKeyType = exp.splitKeyType
                // Experiments with a null or empty splitKeyType never match, even when
                // curSplitKeyType is empty.
                if (!splitKeyType.isNullOrEmpty() && splitKeyType == curSplitKeyType) {
                    configVersions.remove(exp.experimentId)
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The shared saveMap is cleared and refilled with the current map instances so toJson sees
        // both keys.
        saveMap.clear()
        saveMap[DATA_MAP_KEY] = experiments
        saveMap[CONFIG_VERSION_MAP_KEY] = configVersions
        saveToFile(saveMap)
    }

    /**
     * 获取所有实验数据
     * @return 实验数据映射
     */
    @Synchronized
    fun getExperiments(): Map<String, Experiment> {
        // Returns the live map, so later saves and removals show through it; a later reassignment
        // of the field by loadFromFile does not.
        return experiments
    }

    /**
     * 获取所有实验的配置版本
     * @return 配置版本映射
     */
    @Synchronized
    fun getConfigVersions(): Map<String, String> {
        // Rebuilds from experiments only when empty; for example, one cached experiment with id
        // "e1" and configVersion "4" yields {"e1" to "4"}.
        if (configVersions.isNotEmpty()) {
            return configVersions
        }
        if (experiments.isNotEmpty()) {
            try {
                for ((_, value) in experiments) {
                    configVersions[value.experimentId] = value.configVersion
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return configVersions
    }

    /**
     * 保存实验数据到缓存
     * @param exps 要保存的实验列表
     */
    @Synchronized
    fun saveExperiments(exps: ArrayList<Experiment>) {
        // All experiments saved in one call share this one timestamp.
        val currentTime = System.currentTimeMillis()

        // Add or update experiments
        for (exp in exps) {
            exp.localCacheTime = currentTime
            exp.fixCacheExpireTime()
            // An experiment whose id is already cached replaces the old entry, and if the list
            // holds the same id twice, the later one wins.
            experiments[exp.experimentId] = exp
        }

        // This pass covers every cached experiment, not only the new ones, so older entries are
        // re-checked against the current app version.
        try {
            val iterator = experiments.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val exp = entry.value
                val endAppVersion = exp.endAppVersion
                // Experiments without an endAppVersion never expire here.
                if (endAppVersion != null && endAppVersion.isNotBlank()) {
                    val currentAppVersion = appVersion
                    val lastAppVersion = endAppVersion
                    // Drop experiments whose end app version is older than the running app
                    if (VersionComparator.compareVersions(currentAppVersion, lastAppVersion) > 0) {
                        // A positive comparison removes the experiment from both maps; otherwise
                        // its configVersion is refreshed.
                        iterator.remove()
                        configVersions.remove(exp.experimentId)
                    } else {
                        configVersions[exp.experimentId] = exp.configVersion
                    }
                } else {
                    configVersions[exp.experimentId] = exp.configVersion
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Save to file using reusable map
        saveMap.clear()
        saveMap[DATA_MAP_KEY] = experiments
        saveMap[CONFIG_VERSION_MAP_KEY] = configVersions
        saveToFile(saveMap)
    }

    /**
     * 获取缓存数据文件
     * @return 数据文件对象
     */
    private fun getDataFile(): File {
        // The data file and its temp file sit side by side in this internal files directory.
        val filesDir: File = context.filesDir
        return File(filesDir, DATA_FILE_NAME)
    }

    /**
     * 获取临时文件对象
     * @return 临时文件对象
     */
    private fun getTempFile(): File {
        val filesDir: File = context.filesDir
        return File(filesDir, "$DATA_FILE_NAME.tmp")
    }

    /**
     * 检查缓存文件是否存在
     * @return 缓存文件是否存在
     */
    fun hasDataFile(): Boolean {
        // After construction, checkEnvironment has created the file if it was absent, so this is
        // false only if the file was later removed or could not be created.
        return getDataFile().exists()
    }
}
