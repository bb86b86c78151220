package app.locale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.mbms.ServiceInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Resolver utility for locale resolution.
 */
public final class ContentLocaleResolver {

    private ContentLocaleResolver() {
    }

    /**
     * Obtain name for specific service based on the current locales of the device.
     *
     * @param context     current Android context.
     * @param serviceInfo service info whose name is resolved.
     * @return The localized content name best matching the device locales.
     */
    @Nullable
    @TargetApi(Build.VERSION_CODES.P)
    @SuppressLint("BanTargetApiAnnotation")
    public static CharSequence getLocalizedContentName(@NonNull Context context,
                                                       @NonNull ServiceInfo serviceInfo) {
        // ServiceInfo needs API 28, so older devices always get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Do nothing when sdk under Android P.
            return null;
        }

        LocaleList localeList =
                context.getResources().getConfiguration().getLocales();
        // With no named locales there is nothing to match, so null is returned.
        int size = serviceInfo.getNamedContentLocales().size();
        if (size == 0) {
            return null;
        }
        // getFirstMatch takes BCP 47 language tags, so each Locale is converted in iteration
        // order.
        String[] languageTags = new String[size];

        int index = 0;
        for (Locale locale : serviceInfo.getNamedContentLocales()) {
            languageTags[index] = locale.toLanguageTag();
            index++;
        }

        Locale bestLocale = localeList.getFirstMatch(languageTags);
        // A name is looked up only for a matched locale. Otherwise the result is null.
        if (bestLocale == null) {
            return null;
        } else {
            LocaleList namedLocales = new LocaleList(
                    serviceInfo.getNamedContentLocales().toArray(new Locale[0]));
            return serviceInfo.getNameForLocale(
                    namedLocales.getFirstMatch(new String[] {bestLocale.toLanguageTag()}));
        }
    }

}
