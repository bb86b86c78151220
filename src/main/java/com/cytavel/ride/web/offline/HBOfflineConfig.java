/*
 * Holds the immutable settings for the offline web package feature, built through the nested
 * Builder, with Gson key names declared on each field. The isOpen switch decides whether
 * HBOfflineWebManager initialises at all; the other values are read by other classes.
 */
package com.cytavel.ride.web.offline;

import com.google.gson.annotations.SerializedName;

public class HBOfflineConfig {

    @SerializedName("isOpen")
    private boolean isOpen;
    @SerializedName("useImgCache")
    private boolean useImgCache;
    @SerializedName("envTag")
    private String envTag;
    @SerializedName("preCacheMaxCount")
    private int preCacheMaxCount = 500;
    @SerializedName("downloadThreadCount")
    private int downloadThreadCount = 4;

    public HBOfflineConfig(boolean isOpen, boolean useImgCache, String envTag, int preCacheMaxCount, int downloadThreadCount) {
        this.isOpen = isOpen;
        this.useImgCache = useImgCache;
        this.envTag = envTag;
        this.preCacheMaxCount = preCacheMaxCount;
        this.downloadThreadCount = downloadThreadCount;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean useImgCache() {
        return useImgCache;
    }

    public String getEnvTag() {
        return envTag;
    }

    public int getPreCacheMaxCount() {
        return preCacheMaxCount;
    }

    public int getDownloadThreadCount() {
        return downloadThreadCount;
    }

    /**
     * Only isOpen is required. useImgCache defaults to false, envTag to null and the two counts to
     * 500 and 4 unless their setters are called. Each setter returns this for chaining, and build
     * passes the current values to a new instance, so one builder can produce several configs.
     */
    public static class Builder {
        private boolean isOpen = false;
        private boolean useImgCache = false;
        private String envTag;
        private int preCacheMaxCount = 500;
        private int downloadThreadCount = 4;

        public Builder(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public Builder useImgCache(boolean useImgCache) {
            this.useImgCache = useImgCache;
            return this;
        }

        public Builder setEnv(String envTag) {
            this.envTag = envTag;
            return this;
        }

        public Builder setPreCacheMaxCount(int preCacheMaxCount) {
            this.preCacheMaxCount = preCacheMaxCount;
            return this;
        }

        /**
         * No range check is made, so zero or a negative value passes through unchanged to whatever
         * reads it.
         */
        public Builder setDownloadThreadCount(int downloadThreadCount) {
            this.downloadThreadCount = downloadThreadCount;
            return this;
        }

        public HBOfflineConfig build() {
            return new HBOfflineConfig(isOpen, useImgCache, envTag, preCacheMaxCount, downloadThreadCount);
        }
    }

}
