/*
 * Loads asset fonts by the path a TypefacesType gives, keeping each loaded Typeface in a shared
 * table keyed by path.
 */
package com.cytavel.ui.util

import android.content.Context
import android.graphics.Typeface
import com.cytavel.ui.model.entity.TypefacesType
import java.util.Hashtable

object TypefaceCache {

    private val cache = Hashtable<String, Typeface?>()

    private fun loadTypeface(context: Context, name: String): Typeface? {
        // The lock makes check and insert one step across threads; a failed load returns null
        // without storing, so later calls retry.
        synchronized(cache) {
            if (!cache.containsKey(name)) {
                try {
                    val typeface = Typeface.createFromAsset(context.assets, name)
                    cache[name] = typeface
                } catch (e: Exception) {
                    return null
                }
            }
            return cache[name]
        }
    }

    fun getTypeface(
        context: Context,
        typefacesType: TypefacesType
    ): Typeface? {
        return loadTypeface(context, typefacesType.path)
    }
}
