/*
 * Connects a WebView's chrome events to two listeners the host sets. Title and progress changes go
 * to an OnWebClientListener. File-upload requests are sorted by their accept type into image,
 * video or generic chooser calls on an OnImageChooserListener. Geolocation prompts are answered
 * here: permission is granted only to an origin whose scheme and authority match the configured H5
 * page URL. The title and progress paths skip a null listener, but the chooser paths call theirs
 * directly, so setOnImageChooserListener must be called before any page can open a file input.
 */
package com.cytavel.ride.web.client;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cytavel.common.utils.AnoleConstants;

public class HBWebClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A missing listener is allowed here, and the base class has already handled the title
        // before the listener sees it.
        if (onWebClientListener != null) {
            onWebClientListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is told before the base class runs, which is the reverse of the order used
        // for the title above.
        if (onWebClientListener != null) {
            onWebClientListener.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        //通知传递权限结果：只授予 App 自己 H5 页面所在的来源
        Uri page = Uri.parse(AnoleConstants.INSTANCE.getH5Url());
        Uri from = Uri.parse(origin);
        // Permission is granted only when both the scheme and the authority (host and port) equal
        // those of the H5 page. With the page on scheme https and host h, an origin https with
        // host h is allowed, while scheme http, or host h on another port, is refused, and so is
        // every origin when the page URL has no authority. The final false stops WebView from
        // remembering the answer, so every new prompt is checked again.
        callback.invoke(origin, page.getAuthority() != null && page.getAuthority().equals(from.getAuthority())
                && TextUtils.equals(page.getScheme(), from.getScheme()), false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
            String acceptType = acceptTypes[0];
            if (acceptType.contains(UPLOAD_IMAGE_TYPE)) {
                onImageChooserListener.openImageChooserActivity(null, filePathCallback);
            } else if (acceptType.contains(UPLOAD_VIDEO_TYPE)) {
                onImageChooserListener.openCameraVideoActivity(null, filePathCallback);
            } else {
                onImageChooserListener.openFileChooserActivity(null, filePathCallback);
            }
        }
        // Returning true tells WebView that the app has taken over filePathCallback and will
        // deliver the result to it.
        return true;
    }

    /**
     * This two-argument variant always opens the image chooser, whatever acceptType is, and passes
     * the single-Uri callback with null for the array one.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        onImageChooserListener.openImageChooserActivity(uploadMsg, null);
    }

    /**
     * Uses the same substring dispatch as onShowFileChooser, but for the single-Uri callback;
     * acceptType must be non-null because contains is called on it directly.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (acceptType.contains(UPLOAD_IMAGE_TYPE)) {
            onImageChooserListener.openImageChooserActivity(uploadMsg, null);
        } else if (acceptType.contains(UPLOAD_VIDEO_TYPE)) {
            onImageChooserListener.openCameraVideoActivity(uploadMsg, null);
        } else {
            onImageChooserListener.openFileChooserActivity(uploadMsg, null);
        }
    }

    /**
     * The substrings searched for in an accept type. Image is tested before video, so a type
     * containing both goes to the image chooser.
     */
    public static final String UPLOAD_IMAGE_TYPE = "image";
    public static final String UPLOAD_VIDEO_TYPE = "video";

    public interface OnWebClientListener {
        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);
    }

    private OnWebClientListener onWebClientListener;

    public void setOnWebClientListener(OnWebClientListener onWebClientListener) {
        this.onWebClientListener = onWebClientListener;
    }

    /**
     * Each call receives one callback and null for the other: the single-Uri callback comes from
     * openFileChooser and the Uri array from onShowFileChooser.
     */
    public interface OnImageChooserListener {
        void openImageChooserActivity(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback);

        void openCameraVideoActivity(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback);

        void openFileChooserActivity(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback);
    }

    private OnImageChooserListener onImageChooserListener;

    public void setOnImageChooserListener(OnImageChooserListener onImageChooserListener) {
        this.onImageChooserListener = onImageChooserListener;
    }
}
