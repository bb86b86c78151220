package localization

import android.app.Application
import android.content.Context
import com.cytavel.localization.LanguageManager

/**
 * 组件初始化入口
 */
object LocalizationInitializer {

    /**
     * 初始化本地化组件
     * @param context 上下文，仅在为 Application 时生效
     */
    fun initialize(context: Context) {
        // Any other Context, such as an Activity, is ignored and nothing gets registered.
        if (context is Application) {
            // 初始化语种工具
            LanguageManager.registerCallbacks(context)
        }
    }
}
