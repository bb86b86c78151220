/*
 * Finds IHBFMapMarkerAnimation implementations through ServiceLoader on first access and keys them
 * by animation type. Implementations with an empty type are skipped, and a repeated type throws a
 * RuntimeException. Only each loaded instance's class is stored, so every lookup builds a new
 * animation object.
 */
package com.cytavel.fmap.protocol.anim

import android.text.TextUtils
import java.util.ServiceLoader

object HBFMapMarkerAnimationFactory {

    private val animations: MutableMap<String, Class<IHBFMapMarkerAnimation>> = LinkedHashMap()

    // 注册方式
    init {
        val services = ServiceLoader.load(IHBFMapMarkerAnimation::class.java, IHBFMapMarkerAnimation::class.java.classLoader)
        for (service in services) {
            if (!TextUtils.isEmpty(service.getAnimationType())) {
                if (animations.containsKey(service.getAnimationType())) {
                    throw RuntimeException("[FMap-Extend]:: ResId已经存在，请勿重复注册")
                }
                animations[service.getAnimationType()] = service.javaClass
            }
        }
    }

    @Synchronized
    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun getAnimation(key: String): IHBFMapMarkerAnimation? {
        animations.takeIf { it.containsKey(key) }?.let {
            // Class.newInstance needs an accessible no-argument constructor and throws the
            // declared exceptions otherwise. An unknown key falls through to null.
            return it[key]?.newInstance()
        }
        return null
    }
}
