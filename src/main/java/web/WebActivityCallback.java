package web;

import org.json.JSONObject;

/**
 * What a page's web view asks of the activity that hosts it: progress, title and closing.
 */
public interface WebActivityCallback {

    void onProgressChanged(int value);

    void showProgress(String message);

    void hideProgress(String message);

    int getTitleBarHeight();

    boolean close();

    void onSetTransparentTitle(boolean hide);

    void setNavTitle(String title, boolean force);

    void setNavTitleColor(int color, boolean force);

    JSONObject getContainerInfo(String event);
}
