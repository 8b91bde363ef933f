/*
 * Walks a shared download queue held by CheckAll, starting DownloadService for one book at a time
 * and stepping forward when each finishes. onStartCommand either reports a book that is already
 * present or registers a receiver for DOWNLOAD_FINISHED and starts the download. That receiver, or
 * an already-present book requested from MyResourcesTabFragment, calls makeNextCall. makeNextCall
 * advances the index cursor and either starts the next download or reports presence and recurses.
 * The CheckAll running flag is set in onCreate and cleared in onDestroy.
 */
package services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;

import utils.CatchExceptionUtil;
import utils.CheckAll;

public class ScheduleDownlaodService extends Service {
    static final String TAG = "ScheduleDownloadService";
    Context context;
    /**
     * Set in onCreate to the logged-in user's id, or the stored random id otherwise; a failure
     * while reading preferences leaves it empty.
     */
    String usrId = "";
    /**
     * One receiver instance is registered when a download starts and unregistered in onDestroy.
     */
    private final AnotherServiceReceiver anotherServiceReceiver = new AnotherServiceReceiver();
    /**
     * Cursor into CheckAll.getListNeedToDownload(); incremented by makeNextCall and reset to 0
     * once it passes the end.
     */
    private int index = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        index = 0;
        CheckAll.setIsserviceRunning(true);
        try {
            if (UserPreference.getInstance(context).isLoggedIn()) {
                usrId = UserPreference.getInstance(context).getUserProfile().getUser_id();
            } else {
                usrId = String.valueOf(UserPreference.getInstance(context).getRandomId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String bookId;
        String bookName;
        String parentCallingUI;
        // Under START_STICKY a restart can deliver a null intent; the resulting exception lands in
        // the catch below and the call returns without downloading.
        try{
            Log.d(TAG, "onStartCommand----" + index);
            bookId = intent.getStringExtra("bookId");
            bookName = intent.getStringExtra("bookName");
            parentCallingUI = intent.getStringExtra("parentclass_type");
            // Present books return before the receiver is registered; for MyResourcesTabFragment
            // the queue advances first, then the presence broadcast goes out.
            if (CheckAll.checkDownLoadBookS(context, bookId)) {
                Intent i = new Intent();
                i.putExtra("bookId", bookId);
                i.putExtra("bookName", bookName);
                i.putExtra("IsAlreadyDownLoad", true);
                i.putExtra("parentclass_type", parentCallingUI);

                if (parentCallingUI.equals("MyResourcesTabFragment")) {
                    // This action differs from DOWNLOAD_FINISHED, so this service's own receiver
                    // does not react to it and the queue advances only through the direct
                    // makeNextCall.
                    i.setAction("DOWNLOAD_FINISHED_IN_ACTIVITY");
                    makeNextCall(parentCallingUI);
                } else if (parentCallingUI.equals("PlayBookActivity")) {
                    i.setAction("DOWNLOAD_FINISHED_IN_BOOKS_ACTIVITY");
                } else {
                    i.setAction("DOWNLOAD_FINISHED");
                }
                sendBroadcast(i);
                return Service.START_STICKY;
            }
        } catch (Exception e) {
            CatchExceptionUtil.ExceptionSend(e);
            return Service.START_STICKY;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("DOWNLOAD_FINISHED");
            // Registering before starting DownloadService ensures its completion broadcast is
            // caught and moves the queue on.
            registerReceiver(anotherServiceReceiver, filter);
            getDownloadBookV2(bookId, bookName, parentCallingUI);
        } catch (Exception e) {
            try{
                e.printStackTrace();
            }catch (Exception e2){
                CatchExceptionUtil.ExceptionSend(e2);
            }
        }
        return Service.START_STICKY;
    }


    /**
     * Builds the filename from bookId, for example "42" gives "42_V7.zip", matching the remote
     * name DownloadService fetches.
     */
    private void getDownloadBookV2(String bookId, String bookName, String parentCallingUi){
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("filename", bookId + "_V7.zip");
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("parentclass_type", parentCallingUi);
        // From API 26 startForegroundService is used, which DownloadService satisfies by calling
        // startForeground in its onCreate.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
        @Override
    public IBinder onBind(Intent arg0) {
        // Started only; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy(){
        try {
            if(anotherServiceReceiver != null){
                try {
                    // Thrown when the receiver was never registered, as when every requested book
                    // was already present.
                    unregisterReceiver(anotherServiceReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            CheckAll.setIsserviceRunning(false);
            super.onDestroy();
            index = 0;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Trace with a list of 3: index 0 becomes 1, 2 > 3 is false, so element 1 is handled; index 2
     * becomes 3, 4 > 3 is true, so index resets to 0 and the walk stops.
     */
    private void makeNextCall(String parentCallingUi){
        index++;
        try{
            if(index + 1 > CheckAll.getListNeedToDownload().size()){
                index = 0;
            } else {
                Thread.sleep(50);
                if (CheckAll.getListNeedToDownload().size() != index) {
                    // A present book is reported instead of downloaded; for MyResourcesTabFragment
                    // the recursion moves straight to the next element, so a run of present books
                    // is passed in one call chain.
                    if (CheckAll.checkDownLoadBookS(context, String.valueOf(((Book) CheckAll.getListNeedToDownload().get(index)).getBook_id()))) {
                        Intent i = new Intent();
                        i.putExtra("bookId", String.valueOf(((Book) CheckAll.getListNeedToDownload().get(index)).getBook_id()));
                        i.putExtra("bookName", String.valueOf(((Book) CheckAll.getListNeedToDownload().get(index)).getBook_title()));
                        i.putExtra("IsAlreadyDownLoad", true);
                        i.putExtra("parentclass_type", parentCallingUi);
                        if (parentCallingUi.equals("MyResourcesTabFragment")) {
                            i.setAction("DOWNLOAD_FINISHED_IN_ACTIVITY");
                            makeNextCall(parentCallingUi);
                        } else if (parentCallingUi.equals("PlayBookActivity")) {
                            i.setAction("DOWNLOAD_FINISHED_IN_BOOKS_ACTIVITY");
                        } else {
                            i.setAction("DOWNLOAD_FINISHED");
                        }
                        sendBroadcast(i);
                    } else {
                        // The download's DOWNLOAD_FINISHED broadcast comes back through the
                        // receiver, which calls makeNextCall again.
                        getDownloadBookV2(String.valueOf(((Book) CheckAll.getListNeedToDownload().get(index)).getBook_id()),
                                String.valueOf(((Book) CheckAll.getListNeedToDownload().get(index)).getBook_title()),parentCallingUi);
                    }
                } else {
                    CheckAll.setIsserviceRunning(false);
                }
            }
        } catch (Exception e){
            CatchExceptionUtil.ExceptionSend(e);
        }
    }

    /**
     * Relays a finished download as DOWNLOAD_FINISHED_IN_ACTIVITY and then advances the queue, so
     * each completion drives the next step.
     */
    public class AnotherServiceReceiver extends BroadcastReceiver {
        static final String receiverTag = "AnotherServiceReceiver";
        public AnotherServiceReceiver(){}
        @Override
        public void onReceive(Context c, Intent i) {
            Log.d(receiverTag, "onReceive");
            if(i.getAction().equals("DOWNLOAD_FINISHED")){
                String bookId = i.getStringExtra("bookId");
                String key = i.getStringExtra("bookName");
                String parentCallingUi = i.getStringExtra("parentclass_type");
                // Only broadcasts with the flag false are relayed; a failed download also carries
                // false, so it is relayed the same way, and either way the queue still advances.
                if(!i.getBooleanExtra("IsAlreadyDownLoad",false)){
                    Intent intent = new Intent();
                    intent.putExtra("bookId",bookId);
                    intent.putExtra("bookName",key);
                    intent.setAction("DOWNLOAD_FINISHED_IN_ACTIVITY");
                    sendBroadcast(intent);

                    Log.d(receiverTag, "Key - 2 : "+key);
                }
                makeNextCall(parentCallingUi);
            }
        }
    }

}
