/*
 * A started service that only queues a one-time WorkManager job and then stops at once; the sync
 * itself runs in the worker. The lastUpdatedDate extra is passed on as worker input data under the
 * same key. Subclasses override worker() and tag() to queue another worker under another tag, as
 * the full-sync service does.
 */
package services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import worker.DownloadBooksWorker;

/** Partial catalogue sync below API 31: hands the work to DownloadBooksWorker. */
public class DownloadBooksService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null date in the input data.
        String lastUpdatedDate = intent != null ? intent.getStringExtra("lastUpdatedDate") : null;
        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(worker())
                .addTag(tag())
                .setInputData(new Data.Builder().putString("lastUpdatedDate", lastUpdatedDate).build())
                .build());
        // Stopping with this startId leaves a newer pending start request intact. The queued work
        // carries on without the service.
        stopSelf(startId);
        // The service is not restarted if killed, because the work is already queued with
        // WorkManager.
        return START_NOT_STICKY;
    }

    /** The worker that syncs, and its tag (as WelcomeActivity tags it on API 31+). */
    protected Class<? extends ListenableWorker> worker() {
        return DownloadBooksWorker.class;
    }

    protected String tag() {
        return "partialSync";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** book id -> last updated date, from book-info-last-updated-dates.json */
    public static Map<String, String> jsonToMap(JSONObject json) throws JSONException {
        // Values are read with getString, so numbers in the file come back as their text.
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
