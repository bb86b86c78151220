package com.cytavel.android.hb_localized

import android.content.Context
import android.os.Build
import com.cytavel.localization.LocalizationManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class LocalizationPlugin: FlutterPlugin, MethodCallHandler {
  // The MethodChannel that will handle communication between Flutter and native Android
  //
  // This local reference serves to register the plugin with the Flutter Engine and unregister it
  // when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * The application context outlives any Activity and is enough to read assets.
   */
  private lateinit var appContext: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // 初始化 MethodChannel：与 Dart 端同名通道名称保持一致（"hb_localized"）
     // 这个名字必须与 Dart 端的调用保持一致（这里是 hb_localized），否则方法调用会失败。
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "hb_localized")
     // 将当前类作为方法调用处理器，处理 Dart 侧通过 MethodChannel 传入的方法调用。
    channel.setMethodCallHandler(this)
    appContext = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
      when (call.method) {
          // 返回平台版本信息
          "getPlatformVersion" -> {
              result.success("Android ${Build.VERSION.RELEASE}")
          }
          // 返回当前语言对应的本地化资源文件内容（JSON 字符串），由 Dart 侧再做解析
          "getPlatformLanguageInfos" -> {
              val language = LocalizationManager.getLanguage()
              // For example, language "fr" reads language_fr.json.
              val fileName = "language_$language.json"
              val content = LocalizedAssetLoader.readAsset(appContext, fileName)
              // If the file is missing, content is null, and Dart receives null instead of an
              // error.
              result.success(content)
          }
          // 返回当前 Locale
          "getLocale" -> {
              result.success(getLocale())
          }
          // 返回当前语言
          "getLanguage" -> {
              result.success(getLanguage())
          }
          // 返回当前国家/地区
          "getCountry" -> {
              result.success(getCountry())
          }
          else -> {
              // Unknown method names report notImplemented, which Dart sees as a
              // MissingPluginException.
              result.notImplemented()
          }
      }
  }

  /**
   * 获取当前语言标识。
   *
   * @return 语言标签字符串
   */
  private fun getLocale(): String {
      return LocalizationManager.getLocaleTag()
  }

  /**
   * 获取当前语言代码。
   *
   * @return 语言代码字符串
   */
  private fun getLanguage(): String {
      return LocalizationManager.getLanguage()
  }

  /**
   * 获取当前国家/地区代码。
   *
   * @return 国家/地区代码字符串
   */
  private fun getCountry(): String {
      return LocalizationManager.getCountry()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops further calls from reaching this detached instance.
    channel.setMethodCallHandler(null)
  }
}
