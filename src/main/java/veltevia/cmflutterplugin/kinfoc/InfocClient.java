/*
 * Buffers encoded report records in memory and posts them one at a time over HTTP. enqueueEvent
 * asks InfocManager to build a record from the table name, the data and the delegate's device id,
 * appends it under the queue lock, and starts ReportService when the event is forced, or when the
 * client is not paused and flushIntervalMs has passed since lastFlushAt. flush takes a snapshot of
 * the queue, empties it, posts each record, and puts the failed records back at the front.
 * setContext must be called before any service can start; until then, events only queue.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.cmsinfoc.InfocManager;
import veltevia.cmflutterplugin.cmsinfoc.ReportService;

/**
 * Queues infoc records and posts them to the infoc server (the setting infoc.server, else the app
 * config's infocServerUrl). A forced event, or one queued once the flush interval has passed while
 * the client is not paused, starts ReportService to flush the queue.
 */
public class InfocClient {
    private static final InfocClient instance = new InfocClient();
    private static volatile boolean enabled = false;

    /**
     * Every access below synchronizes on this list, because enqueueEvent and flush both change it.
     */
    private final List<byte[]> queue = new ArrayList<>();
    private Context context;
    /**
     * This is zero until setFlushInterval is called, so until then every unforced event on an
     * unpaused client is due at once.
     */
    private long flushIntervalMs = 0;
    private long lastFlushAt = 0;
    private volatile boolean paused = false;

    private InfocClient() {
    }

    public static InfocClient getInstance() {
        return instance;
    }

    public static void requestEnable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    void setContext(Context context) {
        // The application context is kept rather than the caller's, so this long-lived singleton
        // holds no Activity.
        this.context = context.getApplicationContext();
    }

    /** Interval in seconds between flushes of unforced events. */
    public void setFlushInterval(int seconds) {
        // The 1000L widens the value to long before multiplying, so large second counts cannot
        // overflow int; for example, 3600 gives 3,600,000 ms.
        flushIntervalMs = seconds * 1000L;
    }

    public void pause() {
        paused = true;
    }

    public void enqueueEvent(String table, String data, Boolean force) {
        byte[] record = InfocManager.getInstance().buildRecord(table, data, CmFlutterPlugin.infocDelegate.getDeviceId());
        // A null record is dropped: nothing is queued and no flush starts.
        if (record == null) {
            return;
        }
        synchronized (queue) {
            queue.add(record);
        }
        // Example: with a 60 s interval and the last flush 45 s ago, due is false, so only a
        // forced event starts the service. Pausing blocks this path only, not forced events.
        boolean due = !paused && SystemClock.elapsedRealtime() - lastFlushAt >= flushIntervalMs;
        // Without a context, the record stays queued until a later call starts the service.
        if ((force || due) && context != null) {
            context.startService(new Intent(context, ReportService.class));
        }
    }

    /** Posts each queued record; those the server did not take stay queued for the next flush. */
    public void flush() {
        List<byte[]> sending;
        synchronized (queue) {
            // Copying and then clearing under the lock lets the posts run without holding it, so
            // enqueueEvent is not blocked while records are sent.
            sending = new ArrayList<>(queue);
            queue.clear();
        }
        // The time is stamped before posting, so the interval counts from the start of this flush
        // even when posts are slow or fail.
        lastFlushAt = SystemClock.elapsedRealtime();
        String serverUrl = System.getProperty("infoc.server", CmFlutterPlugin.appConfig.getInfocServerUrl());
        List<byte[]> failed = new ArrayList<>();
        for (byte[] record : sending) {
            if (!post(serverUrl, record)) {
                failed.add(record);
            }
        }
        synchronized (queue) {
            // Inserting at index 0 keeps failed records, in their original order, ahead of any
            // records queued during the posts.
            queue.addAll(0, failed);
        }
    }

    private static boolean post(String serverUrl, byte[] record) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(record);
            }
            // Any status outside 2xx counts as a failure; for example, 302 gives 3 and 500 gives
            // 5.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // Success requires a JSON body whose code is 0. A missing code defaults to -1, and a
            // body that is not JSON throws; both count as failure.
            return new JSONObject(answer.toString("UTF-8")).optInt("code", -1) == 0;
        } catch (Exception e) {
            // A bad URL, a connect or read timeout (10 s each), an I/O error or a JSON error all
            // return false, so flush puts the record back in the queue.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
