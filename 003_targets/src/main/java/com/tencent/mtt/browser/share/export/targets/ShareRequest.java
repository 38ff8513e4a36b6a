/*
 * Each request runs on a thread of its own. It builds a JSON body from the ShareInfo, posts it to
 * the stored server address and parses the reply as JSON. It then posts the result to the main
 * thread. Any failure along the way, from a missing address to a bad reply, becomes status -1 with
 * an empty answer, so the callback's values then come from the ShareInfo's own fields.
 */
package com.tencent.mtt.browser.share.export.targets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.browser.engine.AppComponents;
import com.tencent.mtt.browser.share.ShareInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Registers a share with the share server, whose address is the "share_server_url" setting, and
 * gets its short link back.
 */
class ShareRequest {
    /**
     * The preference file and key of the server address; with no value stored, every request ends
     * in status -1.
     */
    static final String SETTINGS = "settings";
    static final String SERVER_URL = "share_server_url";

    interface Callback {
        void onResponse(int statusCode, String url, String summary, String localImagePath, String shareKey, String type, String shareUrl);
    }

    /**
     * Asks off the main thread and answers on it. When the server can't be reached the answer
     * still comes, with status -1 and the share's own URL.
     */
    void request(final ShareInfo info, final String fromType, final Callback callback) {
        // Read once on the calling thread, so a change to the setting affects only later requests.
        final String server = AppComponents.getInstance().getAppContext()
                .getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(SERVER_URL, null);
        // Made here so the worker thread can post the answer back to the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                JSONObject answer;
                try {
                    String summary = info.getDescription();
                    // For example, with a limit of 10, a description of 25 characters is sent as
                    // its first 10; a limit of 0 or less sends the description whole.
                    if (summary != null && info.getMaxTextLength() > 0 && summary.length() > info.getMaxTextLength()) {
                        summary = summary.substring(0, info.getMaxTextLength());
                    }
                    JSONObject body = new JSONObject().put("url", info.getUrl()).put("title", info.getTitle())
                            .put("summary", summary).put("from", fromType).put("type", info.getContentType());
                    // A null or malformed address throws here and ends in the catch below.
                    HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
                    // Five seconds each for connecting and for reading, so an unreachable server
                    // costs at most about ten seconds before status -1.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // setDoOutput makes the connection send a request body, which
                    // HttpURLConnection sends as a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    status = connection.getResponseCode();
                    // For status 400 and above getInputStream throws, and a reply that is not a
                    // JSON object throws too; both replace the real status with -1.
                    answer = new JSONObject(read(connection.getInputStream()));
                } catch (Exception e) {
                    status = -1;
                    answer = new JSONObject();
                }
                // Copied into final variables so the posted Runnable can capture them.
                final int statusCode = status;
                final JSONObject response = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each key missing from the answer falls back to the ShareInfo: url and
                        // shareUrl to its URL, summary to its uncut description, type to its
                        // content type as text. shareKey falls back to null.
                        callback.onResponse(statusCode, response.optString("url", info.getUrl()),
                                response.optString("summary", info.getDescription()), info.getLocalImagePath(),
                                response.optString("shareKey", null), response.optString("type", String.valueOf(info.getContentType())),
                                response.optString("shareUrl", info.getUrl()));
                    }
                });
            }
        }, "share_request").start();
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, decodes it as UTF-8 and closes it, even
     * when reading fails.
     */
    static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
