/*
 * Stand-in for the web resource cache library (not served by any registry): a GET of a resource
 * whose extension the filter accepts is fetched once, stored under the cache path and served from
 * there afterwards; anything else is left to the WebView (null).
 */
package webcache;

import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class CacheManager {
    public static CacheManager instance = new CacheManager();
    public CacheConfig config;

    public static CacheManager getInstance() {
        return instance;
    }

    public void init(CacheConfig.Builder builder) {
        config = builder.build();
        config.cachePath.mkdirs();
        config.dynamicCachePath.mkdirs();
    }

    public WebResourceResponse intercept(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(request.getUrl().toString());
    }

    public WebResourceResponse intercept(String url) {
        if (config == null || url == null || !url.startsWith("http")) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.isEmpty() || !config.filter.accept(extension)) {
            return null;
        }
        try {
            File file = new File(config.cachePath, key(url));
            if (!file.exists()) {
                download(url, file);
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            if (config.debug) {
                Log.d("webcache", "not cached: " + url, e);
            }
            return null;
        }
    }

    public final void download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout((int) config.connectTimeout * 1000);
        connection.setReadTimeout((int) config.readTimeout * 1000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        part.renameTo(file);
        trim();
    }

    /** Drops the oldest files while the cache is larger than its size. */
    public final void trim() {
        File[] files = config.cachePath.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > config.cacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static String key(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return sb + "." + extension;
    }
}
