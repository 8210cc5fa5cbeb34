/*
 * Sends GET requests to the rail service and hands back parsed JSON or a user-facing error
 * message. get builds the address from the base URL, the path and name/value pairs, then runs the
 * request on one background thread. That thread reads the body, from the error stream for status
 * 400 and above, and parses it with Gson. The outcome is posted to a main-looper Handler, so the
 * response's onSuccess or onFailure always runs on the main thread.
 */
package com.evsafen.jierail.data;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.jierail.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the railway's online services (timetable, a train's stops, a booking's status) at the base
 * URL R.string.railServiceURL, off the main thread. The answer, parsed JSON, reaches the response
 * on the main thread; a failure reaches onFailure with a message for the user.
 */
public class JieRailServiceDAO {

    /**
     * A single worker thread means requests run one at a time, in the order get was called.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** GET path?name=value&…; pairs are name, value, name, value … */
    public static void get(String path, final JieResponse response, String... pairs) {
        StringBuilder url = new StringBuilder(EvsaFenTools.getContext().getString(R.string.railServiceURL)).append(path);
        try {
            // Pairs are consumed two at a time; an odd trailing name has no value and is dropped,
            // so ("type","THSR","code") gives ?type=THSR. Only values are URL-encoded, not names.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                url.append(i == 0 ? "?" : "&").append(pairs[i]).append("=").append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }
        final String address = url.toString();
        // The Handler is bound to the main looper, not the caller's thread, so callbacks land on
        // the main thread whichever thread called get.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonElement data = null;
                String message;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    int code = connection.getResponseCode();
                    // Status 400 and above reads the error stream, which may be null; the loop
                    // below then reads nothing.
                    InputStream input = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; input != null && (n = input.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    JsonElement body = JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8.name()));
                    if (code < 400) {
                        data = body;
                        message = null;
                    } else {
                        // An error body that is a JSON object with "error" supplies the message;
                        // otherwise the status is shown, e.g. 503 gives 伺服器發生錯誤 (503).
                        message = body.isJsonObject() && body.getAsJsonObject().has("error") ? body.getAsJsonObject().get("error").getAsString() : "伺服器發生錯誤 (" + code + ")";
                    }
                } catch (Exception e) {
                    JiePrint.print(e);
                    // Any exception, including a timeout or a body that is not JSON even with a
                    // success status, becomes the connection message and goes to onFailure.
                    message = "無法連線到伺服器，請檢查網路連線後再試一次";
                }
                final JsonElement result = data;
                final String failure = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // message stays null only on the success path, so null here selects
                        // onSuccess.
                        if (failure == null) {
                            response.onSuccess(result, new JiePassObject());
                        } else {
                            response.onFailure(failure, new JiePassObject());
                        }
                    }
                });
            }
        });
    }
}
