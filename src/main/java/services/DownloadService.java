/*
 * Downloads and unpacks book archives as a foreground intent service, then reports each outcome by
 * broadcast. onCreate posts the foreground notification before any request is handled.
 * onHandleIntent then runs on the worker thread for each queued intent. It skips the download when
 * CheckAll reports the book present; otherwise downloadFile blocks on a Firebase Storage fetch,
 * unzips the archive and calls sendBroadcastMgs, whose action depends on the calling screen named
 * in the intent.
 */
package services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.meltalio.core.R;

import java.io.File;

import unzip.DecompressZip;

import utils.CheckAll;

public class DownloadService extends IntentService {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Overwritten by each handled intent; onDestroy parses the last value as a notification id.
     */
    private String bookId;
    private int temp = 0;
    private Context context;

    public DownloadService() {
       super("DownloadService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the context passed to CheckAll and DecompressZip.
        context = this;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // On API 26 and up a notification needs a registered channel; older versions ignore the
        // id, so the same string is used without creating a channel.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                createNotificationChannel(mNotificationManager) : "single_book_service_channel_id";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId );
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Calling startForeground in onCreate covers every start, including those made with
        // startForegroundService, which must reach startForeground promptly.
        startForeground(101, notification);
    }

    private String createNotificationChannel(NotificationManager notificationManager){
        String channelId = "single_book_service_channel_id";
        String channelName = "Single Book Service";
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        // Because importance is lowered before the channel is registered, the channel is created
        // at IMPORTANCE_NONE despite the constructor argument.
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String filename = intent.getStringExtra("filename");
        final String bookName = intent.getStringExtra("bookName");
        bookId = intent.getStringExtra("bookId");
        final String parentCallingUI = intent.getStringExtra("parentclass_type");
        // A book already present skips the download and is reported with IsAlreadyDownLoad set to
        // true.
        if(!CheckAll.checkDownLoadBookS(context, bookId)){
            downloadFile(filename, bookId, bookName, parentCallingUI);

        } else {
            sendBroadcastMgs(filename, bookId, bookName, true, parentCallingUI, true);
        }
    }

    private void downloadFile(final String filename, final String bookId, final String bookName, final String parentCallingUI) {
        // The remote object is derived from bookId, for example "42" gives "BookZip/42_V7.zip";
        // the local file name comes from the filename extra instead.
        final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("BookZip/" + bookId + "_V7.zip");
        File filePath = new File(getFilesDir().getAbsolutePath() + "/BookZips/");
        if(!filePath.exists()){
            filePath.mkdirs();
        }
        FileDownloadTask downloadTask = storageRef.getFile(new File(filePath, filename));
        try {
            // Tasks.await blocks until the task ends, which is allowed here because onHandleIntent
            // runs off the main thread; any exception is only logged, and isSuccessful below
            // decides the outcome.
            if (!downloadTask.isComplete()) {
                Tasks.await(downloadTask);
            }
        } catch (Exception exception) {
            Log.i("DownloadService", "" + exception);
        }
        // On failure nothing is unzipped and the broadcast carries IsAlreadyDownLoad false.
        if (!downloadTask.isSuccessful()) {
            sendBroadcastMgs(filename, bookId, bookName, false, parentCallingUI, false);
            return;
        }
        // Unzipping before the broadcast means receivers are notified only after extraction has
        // returned.
        UnZipDownLoadFile(filename);
        sendBroadcastMgs(filename, bookId, bookName, false, parentCallingUI, true);
    }

    /**
     * The type flag only selects the log text; parentCallingUI must be non-null because equals is
     * called on it.
     */
    private void sendBroadcastMgs(String filename, String bookId, String bookName, boolean IsAlreadyDownLoad, String parentCallingUI, boolean type) {
        Intent intent = new Intent();
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("IsAlreadyDownLoad", IsAlreadyDownLoad);
        intent.putExtra("parentclass_type", parentCallingUI);
        // MyResourcesTabFragment and any unknown caller both get DOWNLOAD_FINISHED, the action
        // ScheduleDownlaodService listens for; only PlayBookActivity gets its own action.
        if(parentCallingUI.equals("MyResourcesTabFragment")){
            intent.setAction("DOWNLOAD_FINISHED");
        } else if(parentCallingUI.equals("PlayBookActivity")){
            intent.setAction("DOWNLOAD_FINISHED_IN_BOOKS_ACTIVITY");
        } else {
            intent.setAction("DOWNLOAD_FINISHED");
        }
        if (type) {
            System.out.print("DownLoad Success---------------" + filename);
        } else {
            System.out.print("DownLoad Fail---------------" + filename);
        }

        sendBroadcast(intent);
    }

    private void UnZipDownLoadFile(String filename) {
        DecompressZip decompressZip = null;
        try {
            // A construction failure is only logged.
            decompressZip = new DecompressZip(filename, context.getFilesDir().getAbsolutePath(), null);
        } catch (Exception e) {
            Log.i("DecompressZip", "" + e);
        }
        decompressZip.unzip(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception, such as a non-numeric bookId, is caught so destruction continues; for
            // example bookId "42" gives notification id 42.
            mNotifyManager.cancel(Integer.parseInt(bookId));
        } catch (Exception e) {
            Log.d("Failure", "" + e);
        }
    }
}
