/*
 * Base for app tests run under Robolectric. Before each test it starts a stub ApiServer; after
 * each it cancels HTTP requests still under way, stops the server and clears the app's static
 * state by reflection, so the next test starts blank. The first test's port is reused by all later
 * ones, because the API URL goes into a system property only once. Helpers let a test run the main
 * looper until a condition holds, call the API directly over HTTP, and log the seeded user in
 * without the UI.
 */
package com.elnotia.jianzhi;

import android.os.Looper;

import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.DatabaseManager;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.utils.LocationUtil;
import com.elnotia.jianzhi.view.RoundSmartImageView;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it joins itself (the Application from the manifest, the real layouts) against a fresh stub
 * API server for each test, on one loopback port that the API setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The seeded user of stubs/stubserver/seed.json. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    /**
     * 0 until the first server has started; after that every test asks for the same port.
     */
    private static int sPort = 0;
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(sPort);
        // The system property is written only the first time, so later tests rely on getting the
        // same port back.
        if (sPort == 0) {
            sPort = server.getPort();
            System.setProperty("jianzhi.api_url_pre", server.getApiUrl());
        }
    }

    @After
    public void stopServer() throws Exception {
        // Requests still under way would retry against the next test's server.
        ((AsyncHttpClient) get(RestClient.class, "client")).cancelAllRequests(true);
        ((AsyncHttpClient) get(RoundSmartImageView.class, "sClient")).cancelAllRequests(true);
        // Stopped only after the cancels, so no request is left waiting on it.
        server.stop();
        // The app keeps these in statics set once a process; each test is a new process here.
        reset(Preferences.class, "sSHARED_REFERENCES", null);
        reset(Preferences.class, "sUSER_ID", -1);
        reset(DatabaseManager.class, "sDATABASE", null);
        // mBDLocation is an instance field of the singleton, so it is cleared on getInstance()
        // rather than with reset.
        Field location = LocationUtil.class.getDeclaredField("mBDLocation");
        location.setAccessible(true);
        location.set(LocationUtil.getInstance(), null);
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null works only for static fields; an instance field would throw here.
        return field.get(null);
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, as requests answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 10-second budget, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs callbacks that other threads posted to the main thread, such as response
            // handlers, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short sleep lets the request threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Calls the stub server directly, as another client would. */
    protected JSONObject api(String path, String... keysAndValues) throws Exception {
        // The token always comes first, empty when no one is logged in. Values are URL-encoded but
        // keys are not.
        StringBuilder body = new StringBuilder("token=" + (Preferences.getToken() == null ? "" : Preferences.getToken()));
        // Arguments are read as key and value pairs; an odd count throws at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append('&').append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole response body is parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Logs the seeded user in at the server and stores it as LoginFragment does. */
    protected void login() throws Exception {
        JSONObject data = api("User/login", "user_name", PHONE, "password", PASSWORD).getJSONObject("data");
        // Stores the token the server issued, so later api() calls and the app's own requests
        // carry it.
        Preferences.setAccountUser(UserJSONConvert.convertJsonToItem(data.getJSONObject("user_info")),
                data.getString("token"));
    }
}
