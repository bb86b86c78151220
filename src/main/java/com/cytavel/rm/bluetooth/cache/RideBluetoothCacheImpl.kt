/*
 * Keeps a bounded map from device name to MAC address and stores it as JSON in private
 * SharedPreferences, alongside an optional map of BluetoothDevice objects held through weak
 * references. The constructor reloads the stored JSON. saveDevice and saveScanResult change only
 * the in-memory map, so commitCache must run afterwards to persist them, while
 * replaceCacheWithAddress and deleteWithName commit on their own. Device caching stays off until
 * enableMemoryCache is called.
 */
package com.cytavel.rm.bluetooth.cache

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import com.cytavel.rm.bluetooth.utils.RideBluetoothUtils
import org.json.JSONObject

private const val SP_NAME = "ride_blue_tooth_cache_impl"
private const val SP_KEY = "cache"

class RideBluetoothCacheImpl(context: Context, maxSize: Int = 100) : RideBluetoothCache {

    private val cacheContainer = CacheContainer(maxSize)
    private val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    private var memoryCache : RideBluetoothMemoryCache? = null

    init {
        sp.getString(SP_KEY, null)?.apply {
            cacheContainer.loadFromJson(this)
        }
    }

    override fun clearAll() {
        cacheContainer.clear()
        // Clears the whole preferences file, not only SP_KEY.
        sp.edit().clear().apply()
        memoryCache?.clear()
    }

    override fun commitCache() {
        try {
            // apply writes in the background; when toJson returns null for an empty map, putString
            // with null removes the stored key.
            sp.edit().putString(SP_KEY, cacheContainer.toJson()).apply()
        } catch (e: Exception) {
        }
    }

    override fun deleteWithName(name: String) {
        if (cacheContainer.containsKey(name)) {
            cacheContainer.remove(name)
            // The stored map is committed only when something was removed, but the memory entry is
            // dropped in either case.
            commitCache()
        }
        memoryCache?.remove(name)
    }

    override fun enableMemoryCache() {
        if (memoryCache == null) {
            memoryCache = RideBluetoothMemoryCache()
        }
    }

    override fun loadDeviceFromMemory(localName: String): BluetoothDevice? {
        return memoryCache?.get(localName)
    }

    override fun loadMacAddress(localName: String): String? {
        return cacheContainer.get(localName)
    }

    override fun replaceCacheWithAddress(name: String, address: String) {
        cacheContainer.put(name, address)
        commitCache()
    }

    override fun saveDevice(device: BluetoothDevice) {
        val name = device.name
        val address = device.address
        // Devices with no name or no address, and names not starting with HB, are ignored.
        if (!name.isNullOrEmpty() && !address.isNullOrEmpty() && name.startsWith("HB")) {
            cacheContainer.put(name, address)
            memoryCache?.saveDevice(name, device)
        }
    }

    override fun saveScanResult(scanResult: ScanResult) {

        val device = scanResult.device ?: return
        val name = device.name
        if (!name.isNullOrEmpty() && name.startsWith("HB") && name.length == 12) {  //名称以HB开头且长度为12时直接按设备名保存
            saveDevice(device)
            return
        }

        // For other names the key is built from the scan record instead; a null result stores
        // nothing, and the length check does not apply here.
        val lockCode = RideBluetoothUtils.analysisHBBikeNo(scanResult) ?: return
        cacheContainer.put("HB$lockCode", device.address)
        memoryCache?.saveDevice("HB$lockCode", device)
    }

    override fun isEnableMemoryCache(): Boolean {
        return memoryCache != null
    }

    override fun onPause() {
        memoryCache?.stopRecycle()
    }

    override fun onResume() {
        memoryCache?.startRecycle()
    }

    /**
     * Entries are kept in insertion order, and putting an existing key keeps its old position;
     * with maxSize 100, adding a 101st distinct name evicts the first name inserted.
     */
    private class CacheContainer(private val maxSize: Int) : LinkedHashMap<String, String>(30) {

        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean {
            return this.size > maxSize
        }

        fun loadFromJson(json: String) {
            try {
                val jsonObj = JSONObject(json)
                jsonObj.keys().forEach {
                    val macAddress = jsonObj.optString(it)
                    // Empty values are skipped, and loading more than maxSize names evicts entries
                    // as they are read.
                    if (!macAddress.isNullOrEmpty()) {
                        put(it, macAddress)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun toJson(): String? {
            // Returning null makes commitCache remove the key instead of writing an empty object.
            if (size == 0) {
                return null
            }
            return try {
                val jsonObj = JSONObject()
                forEach {
                    jsonObj.put(it.key, it.value)
                }
                jsonObj.toString()
            } catch (e: Exception) {
                null
            }
        }
    }

}
