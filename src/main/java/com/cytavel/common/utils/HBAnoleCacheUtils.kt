/*
 * Wraps HelloCache so that every read and write goes through one shared data space.
 */
package com.cytavel.common.utils

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace

import java.lang.reflect.Type

object HBAnoleCacheUtils {
	
	/**
	 * Mutable and global: reassigning it redirects all later gets and puts to another space.
	 */
	var dataSpace = HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels
	
	fun <T> getObject(key: String, typeOfT: Type, defaultValue: T? = null): T? {
		return HelloCache.getObject(key, dataSpace, typeOfT, defaultValue)
	}
	

	
	fun getString(key: String, defaultValue: String): String? {
		return HelloCache.getString(key, dataSpace, defaultValue)
	}
	
	fun putValue(key: String, value: Any?): Boolean {
		return HelloCache.saveValue(key, dataSpace, value)
	}
	
}
