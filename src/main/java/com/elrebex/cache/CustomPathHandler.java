/*
 * Serves game resources to a WebView from the app's cache directory and downloads each one the
 * first time it is asked for. Only paths starting with "cache/" are handled. The rest of the path
 * is both the lookup key in CacheManager, which maps it to the resource's source path, and the
 * file name under getCacheDir(). On a cache miss the whole body is downloaded from
 * H5GamesUtils.getResourcePrefix() plus the source path, written to the file, and then served from
 * the file. A null return lets WebViewAssetLoader skip this handler; that happens for other paths,
 * unknown keys and any IO error.
 */
package com.elrebex.cache;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import androidx.webkit.WebViewAssetLoader;

import com.elrebex.utils.H5GamesUtils;
import com.elrebex.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** 处理 "cache/<2位>/<md5>"：有缓存文件时读文件，否则从游戏地址下载、存入缓存再返回。 */
public class CustomPathHandler implements WebViewAssetLoader.PathHandler {

    private static final String CACHE = "cache/";

    private final Context context;

    public CustomPathHandler(Context context) {
        this.context = context;
    }

    @Override
    public WebResourceResponse handle(String path) {
        if (!path.startsWith(CACHE)) {
            return null;
        }
        String key = path.substring(CACHE.length());
        String src = CacheManager.getInstance().getPath(key);
        // A key that CacheManager does not know is not fetched at all, so only registered
        // resources ever reach the cache.
        if (src == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), key);
        try {
            // An existing file is served as it is, with no size or age check.
            if (!file.exists()) {
                save(download(H5GamesUtils.getResourcePrefix() + src), file);
                LogUtil.i("缓存资源:" + src + " -> " + file);
            }
            // The MIME type comes from the source path's extension. guessContentTypeFromName
            // returns null for unknown extensions, and the response then carries a null type.
            String mime = URLConnection.guessContentTypeFromName(Uri.parse(src).getPath());
            return new WebResourceResponse(mime, null, new FileInputStream(file));
        } catch (IOException e) {
            LogUtil.i("资源获取失败:" + src + " " + e);
            return null;
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException, which handle turns into a null
            // response.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of stream; the > 0 test also stops it on a
            // zero-byte read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static void save(byte[] data, File file) throws IOException {
        // Creates the folder for the first part of the key. The mkdirs result is ignored; if the
        // folder is missing, FileOutputStream throws and handle returns null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
