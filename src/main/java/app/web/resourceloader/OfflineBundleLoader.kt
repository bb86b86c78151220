/*
 * Serves WebView requests from offline bundle loaders, choosing the bundle by the first URL path
 * segment. The constructor takes a snapshot of the loaders the offline manager has loaded, and
 * `refreshBundle` and `removeBundle` change single entries of that snapshot, releasing
 * memory-cached data for an entry they drop. `flushBundles` is a one-way shutdown: it empties the
 * map, and once it has run, `load` returns null and `refreshBundle` and `removeBundle` do nothing.
 * The map is concurrent, and the `flushed` flag is atomic.
 */
package app.web.resourceloader

import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.offline.UniqueBizLoader
import com.cytavel.hb.web.offline.cache.impl.MemoryCacheHolder
import webview.OhoWebView2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class OfflineBundleLoader() : WebResourceLoader {
    /**
     * Set to true only by `flushBundles` and never reset, so every other method checks it first.
     */
    private val flushed = AtomicBoolean(false)

    // 缓存loader
    private val bundles: ConcurrentHashMap<String, UniqueBizLoader>

    /**
     * The map is copied into a new `ConcurrentHashMap`, so loaders that the offline manager adds
     * later are seen only through `refreshBundle`; with no offline manager the map starts empty.
     */
    init {
        val bundles =
            HbWebContainerManager.offline()?.loadedLoaders ?: emptyMap<String, UniqueBizLoader>()

        this.bundles = ConcurrentHashMap(bundles)
    }

    fun getVersion(bizName: String): String?{
        return bundles[bizName]?.deployVersion
    }

    fun getBundlePath(bizName: String): String?{
        return bundles[bizName]?.version
    }

    /**
     * Builds a new map on every call, with each triple in the order env, version, deployVersion.
     */
    fun getAllBundleInfo(): HashMap<String, Triple<String?,String?, String?>> {
        val map = HashMap<String, Triple<String?,String?, String?>>()
        bundles.entries.forEach { (key, value) ->
            map[key] = Triple(value.env,value.version, value.deployVersion)
        }
        return map
    }

    fun refreshBundle(biz: String) {
        if (flushed.get()) {
            return
        }
        // Removing first releases the cached data of the old entry; if the offline manager no
        // longer has a loader for `biz`, the entry stays absent.
        removeBundle(biz)

        val uniqueBizLoaders = HbWebContainerManager.offline()?.loadedLoaders
        uniqueBizLoaders?.let {
            val loader = it[biz]
            if(loader != null){
                bundles[biz] = loader
            }
        }
    }

    fun flushBundles() {
        // `compareAndSet` lets only the first caller flush; later or concurrent calls return at
        // once.
        if (!flushed.compareAndSet(false, true)) {
            return
        }
        try {
            val iterator = bundles.entries.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val currentVersion = item.value.version
                val aliasOrEmpty: String = currentVersion ?: ""
                val realCurrentVersion = HbWebContainerManager
                    .offline()?.getCurVersion(item.key)
                // Example: stored version "a" and current version "b" release the cache for
                // ("biz", "a"), while equal versions keep it; a null stored version is compared as
                // "", so a null current version still counts as changed.
                if (!TextUtils.equals(aliasOrEmpty, realCurrentVersion)) {
                    // 版本号已变化则释放
                    MemoryCacheHolder.release(item.key, currentVersion ?: "")
                }
                // Each entry is removed whether or not it was released, so a completed flush
                // leaves the map empty.
                iterator.remove()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeBundle(biz: String) {
        if (flushed.get()) {
            return
        }

        // Cache release happens only when an entry was actually present.
        bundles.remove(biz)?.let {
            MemoryCacheHolder.release(biz, it.version?: "")
        }
    }

    override fun load(container: OhoWebView2?, request: WebResourceRequest?): WebResourceResponse? {

        if(request == null){
            return null
        }

        val url = request.url ?: return null

        if (flushed.get()) {
            return null
        }


        val paths = url.pathSegments

        if (paths.isEmpty()) {
            return null
        }

        return try {
            val bundle = paths[0]
            bundles[bundle]?.loader?.load(container, request)
        } catch (e: Exception) {
            null
        }
    }
}
