package com.cytavel.localization

import android.app.Activity
import android.app.Application
import localization.LocalizationInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageManagerTest {

    @Test
    fun chosenLanguageIsKeptAndAppliedToActivities() {
        val app = RuntimeEnvironment.getApplication()
        LocalizationInitializer.initialize(app)
        Robolectric.buildActivity(Activity::class.java).setup()

        LanguageManager.setLanguage("fr-CA")
        assertEquals("fr-CA", LanguageManager.getLocaleTag())
        // only "language-country" tags are taken
        LanguageManager.setLanguage("de")
        LocalizationManager.setLocaleFromTag("zh-Hant-TW")
        assertEquals("fr-CA", LocalizationManager.getLocaleTag())

        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(Locale("fr", "CA"), next.resources.configuration.locales[0])
        assertEquals("fr-CA", app.getSharedPreferences("hb_localization_sp", 0).getString("app_locale_tag", null))
    }
}
