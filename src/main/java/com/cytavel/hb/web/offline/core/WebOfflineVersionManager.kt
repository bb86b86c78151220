/*
 * Persists per-biz offline package versions as one JSON list under a single HbWebPrefs key. init
 * must run first to set the store; until then, reads return null or empty and writes do nothing.
 * Every read parses the stored JSON again. A write reads the list, drops that biz's entry, appends
 * the new one and stores the whole list back. clean removes the list for all biz at once.
 */
package com.cytavel.hb.web.offline.core

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.util.HbWebPrefs
import java.util.Collections

object WebOfflineVersionManager {

    private const val BIZ_VERSIONS_KEY = "key_biz_versions1"
    private var store: HbWebPrefs? = null
    /**
     * Lenient parsing accepts loosely formed stored JSON.
     */
    private val gsonLazy: Gson by lazy {
        GsonBuilder().setLenient().create()
    }
    private val lock = Any()

    /**
     * The subclass captures the generic ArrayList<HbBizVersion> type so Gson can build the list.
     */
    private class BizVersionListToken : TypeToken<ArrayList<HbBizVersion>>()

    /** init 时读取的版本列表 */
    private var cachedVersions: ArrayList<HbBizVersion>? = null

    internal fun init(sp: HbWebPrefs) {
        store = sp
        cachedVersions = loadBizVersions()
    }

    fun loadBizVersions(): ArrayList<HbBizVersion>? {
        val sp = store ?: return null
        // The lock covers only the read. A parse failure gives null, which callers treat as no
        // versions.
        synchronized(lock) {
            return try {
                val value = sp.get(BIZ_VERSIONS_KEY)
                if (!value.isNullOrEmpty()) {
                    gsonLazy.fromJson(value, BizVersionListToken().type)
                } else null
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Keeps at most one entry per bizName. Saving an entry with an empty version removes that
     * biz's record; for example, the previous "1.2.0" entry for biz "pay" is dropped and nothing
     * is added.
     */
    private fun saveBizVersion(bizVersion: HbBizVersion) {
        val sp = store ?: return
        var list = loadBizVersions()
        if (list == null) list = ArrayList()
        if (list.isNotEmpty()) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val version = iterator.next()
                if (TextUtils.equals(version.bizName, bizVersion.bizName)) {
                    iterator.remove()
                }
            }
        }
        if (!TextUtils.isEmpty(bizVersion.version)) {
            list.add(bizVersion)
        }
        sp.edit {
            putString(BIZ_VERSIONS_KEY, gsonLazy.toJson(list))
        }
    }

    fun updateVersion(biz: String, version: String, h5VersionName: String, env: String, minVersion: String?) {
        val bizV = HbBizVersion(
            locPkgPath = "$env/$h5VersionName",
            bizName = biz,
            version = version,
            env = env,
            minVersion = minVersion
        )
        saveBizVersion(bizV)
    }

    fun getBizVersion(biz: String?): HbBizVersion? {
        if (biz == null) return null
        val list = loadBizVersions() ?: return null
        // The first entry with a matching bizName is returned.
        for (v in list) {
            if (TextUtils.equals(v.bizName, biz)) return v
        }
        return null
    }

    /**
     * 所有业务的hb离线包版本信息
     */
    fun getBizVersions(): List<HbBizVersion> {
        val list = loadBizVersions()
        return if (!list.isNullOrEmpty()) {
            // A read-only view of a freshly parsed list, so the caller cannot change the stored
            // data through it.
            Collections.unmodifiableList(list)
        } else {
            emptyList()
        }
    }

    fun clean() {
        store?.edit {
            remove(BIZ_VERSIONS_KEY)
        }
    }
}
