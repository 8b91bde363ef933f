package services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import pref.UserPreference;

/** Fonts sync: the app's fonts ship in its resources; remembers the fonts date it was started for. */
public class DownloadFontsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("lastFontsUpdatedDate") != null) {
            UserPreference.getInstance(this).setLastFontsUsedDate(intent.getStringExtra("lastFontsUpdatedDate"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
