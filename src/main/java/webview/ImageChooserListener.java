/*
 * The five requests differ only in what to offer: accepted types, capture, images, media or files.
 * Each one passes both a single-Uri callback and a Uri-array callback, and either may be null, for
 * the implementation to answer.
 */
package webview;

import android.net.Uri;
import android.webkit.ValueCallback;

import org.jetbrains.annotations.Nullable;

/**
 * Listener for file chooser requests.
 */
public interface ImageChooserListener {

    void onShowFileChooserAccept(@Nullable ValueCallback<Uri> valueCallback,
        @Nullable final ValueCallback<Uri[]> filePathCallback);

    void onShowFileChooserCapture(@Nullable ValueCallback<Uri> valueCallback,
        @Nullable final ValueCallback<Uri[]> filePathCallback);

    void onShowFileChooserImages(@Nullable ValueCallback<Uri> valueCallback,
        @Nullable final ValueCallback<Uri[]> filePathCallback);

    void onShowFileChooserMedia(@Nullable ValueCallback<Uri> valueCallback,
        @Nullable final ValueCallback<Uri[]> filePathCallback);

    void onShowFileChooserFiles(@Nullable ValueCallback<Uri> valueCallback,
        @Nullable final ValueCallback<Uri[]> filePathCallback);

}
