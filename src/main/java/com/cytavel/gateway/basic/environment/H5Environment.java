/*
 * Builds a business's H5 page URLs from a base URL, a path segment chosen by tag, and the latest
 * directory. load computes baseUrl and indexUrl from getDefaultBaseUrl and the tag, then fills the
 * article and activity URLs, which always use the fixed EnvConstants base with no profile segment.
 * Every URL getter returns null until load has run.
 */
package com.cytavel.gateway.basic.environment;

import android.text.TextUtils;

public abstract class H5Environment extends com.cytavel.android.component.envrionment.h5.H5Environment {
    private String baseUrl;
    private String indexUrl;
    private String articleUrl;
    private String activityUrl;

    public H5Environment(String packageName, String tag) {
        super(packageName, tag);
    }

    @Override
    public String getApiBaseUrl() {
        // The API base here is the article URL, not a server address.
        return articleUrl;
    }

    @Override
    public void save() {

    }

    private void initArticleUrl() {
        String reUrl = EnvConstants.BASE_H5_URL;
        if (!TextUtils.isEmpty(EnvConstants.LATEST)) {
            reUrl += EnvConstants.LATEST;
        }
        reUrl += "/article.html?";
        articleUrl = reUrl;
    }


    private void initActivityUrl() {
        String reUrl = EnvConstants.BASE_H5_URL;
        if (!TextUtils.isEmpty(EnvConstants.LATEST)) {
            reUrl += EnvConstants.LATEST;
        }
        reUrl += EnvConstants.ACTIVITY_PATH + ".html#/activity/common?";
        activityUrl = reUrl;
    }

    @Override
    public String getAuthBaseUrl() {
        return baseUrl;
    }

    @Override
    public void load() {
        String reUrl = getDefaultBaseUrl();
        // An empty or null subclass base falls back to BASE_H5_URL; a non-empty one is joined as
        // is, so it needs its own trailing slash.
        if (TextUtils.isEmpty(reUrl)) {
            reUrl = EnvConstants.BASE_H5_URL;
        }
        String envPath;
        switch (tag) {
            case EnvConstants.DEV:
            case "devTest":
                envPath = EnvConstants.DEV;
                break;
            case EnvConstants.FAT:
                envPath = EnvConstants.FAT;
                break;
            case EnvConstants.PRE:
                envPath = EnvConstants.PRE;
                break;
            case EnvConstants.UAT:
                envPath = EnvConstants.UAT;
                break;
            case EnvConstants.VUAT:
                envPath = EnvConstants.VUAT;
                break;
            case "pro":
            default:
                envPath = EnvConstants.EMPTY;
        }
        if (!TextUtils.isEmpty(envPath)) {
            reUrl += envPath + "/";
        }
        if (!TextUtils.isEmpty(EnvConstants.LATEST)) {
            reUrl += EnvConstants.LATEST;
        }
        // Example: an empty default base and tag fat give baseUrl BASE_H5_URL + "fat/latest/" and
        // indexUrl BASE_H5_URL + "fat/latest/index.html#/"; for pro the fat/ segment is absent.
        baseUrl = reUrl + "/";
        indexUrl = reUrl + "/index.html#/";
        initArticleUrl();
        initActivityUrl();
    }

    @Override
    public abstract String getDefaultBaseUrl();

    public String getIndexUrl() {
        return indexUrl;
    }

    @Override
    public String buildDefaultUrl(String url) {
        return getIndexUrl() + url;
    }

    public String appendActivityPath(String path) {
        // activityUrl ends in ?, so the path lands after the query mark.
        return activityUrl + path;
    }
}
