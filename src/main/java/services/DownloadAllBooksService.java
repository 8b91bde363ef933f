package services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import worker.DownloadAllBooksWorker;

/** Full catalogue sync below API 31: hands the work to DownloadAllBooksWorker. */
public class DownloadAllBooksService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String lastUpdatedDate = intent != null ? intent.getStringExtra("lastUpdatedDate") : null;
        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(DownloadAllBooksWorker.class)
                .addTag("fullSync")
                .setInputData(new Data.Builder().putString("lastUpdatedDate", lastUpdatedDate).build())
                .build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
