/*
 * Part of the stand-in for the web resource cache library (not served by any registry): where and
 * how much to cache, and how long to wait for the network.
 */
package webcache;

import android.content.Context;

import java.io.File;

import webcache.filter.FileTypeFilter;

public class CacheConfig {
    public File cachePath;
    public File dynamicCachePath;
    public long cacheSize;
    public long connectTimeout;
    public long readTimeout;
    public FileTypeFilter filter;
    public boolean debug;

    public static class Builder {
        public CacheConfig config = new CacheConfig();

        public Builder(Context context) {
            config.cachePath = new File(context.getCacheDir(), "webcache");
            config.dynamicCachePath = new File(context.getCacheDir(), "webcache_dynamic");
            config.cacheSize = 100L * 1024 * 1024;
            config.connectTimeout = 20;
            config.readTimeout = 20;
            config.filter = new FileTypeFilter();
        }

        public Builder setCachePath(File path) {
            config.cachePath = path;
            return this;
        }

        public Builder setDynamicCachePath(File path) {
            config.dynamicCachePath = path;
            return this;
        }

        public Builder setCacheSize(long bytes) {
            config.cacheSize = bytes;
            return this;
        }

        /** Seconds. */
        public Builder setConnectTimeout(long seconds) {
            config.connectTimeout = seconds;
            return this;
        }

        /** Seconds. */
        public Builder setReadTimeout(long seconds) {
            config.readTimeout = seconds;
            return this;
        }

        public Builder setExtensionConfig(FileTypeFilter filter) {
            config.filter = filter;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public CacheConfig build() {
            return config;
        }
    }
}
