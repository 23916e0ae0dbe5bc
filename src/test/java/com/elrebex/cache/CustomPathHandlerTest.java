package com.elrebex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.elrebex.utils.H5GamesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class CustomPathHandlerTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static String read(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            out.write(b);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** First request from the stand-in, kept under the key; the second from the cache file. */
    @Test
    public void fetchesOnceThenServesFromCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(H5GamesUtils.initGameConfig(app, "1"));
        String key = "ab/" + H5GamesUtils.md5("css/game.css");
        CacheManager.getInstance().put(key, "css/game.css");
        CustomPathHandler handler = new CustomPathHandler(app);
        int before = GameBackend.requests("/game/res/css/game.css");

        WebResourceResponse first = handler.handle("cache/" + key);
        assertTrue(read(first).contains("background"));
        assertEquals("text/css", first.getMimeType());
        assertEquals(before + 1, GameBackend.requests("/game/res/css/game.css"));
        assertTrue(new File(app.getCacheDir(), key).isFile());

        assertTrue(read(handler.handle("cache/" + key)).contains("background"));
        assertEquals(before + 1, GameBackend.requests("/game/res/css/game.css"));
    }

    /** What can't be had gives null (the WebView then fetches it itself): unknown key, missing file. */
    @Test
    public void nullWhenResourceCannotBeHad() {
        Application app = RuntimeEnvironment.getApplication();
        H5GamesUtils.initGameConfig(app, "1");
        CustomPathHandler handler = new CustomPathHandler(app);
        assertNull(handler.handle("cache/cd/unknown"));
        CacheManager.getInstance().put("ef/missing", "img/missing.png");
        assertNull(handler.handle("cache/ef/missing"));
        assertEquals(1, GameBackend.requests("/game/res/img/missing.png"));
        assertTrue(!new File(app.getCacheDir(), "ef/missing").exists());
    }
}
