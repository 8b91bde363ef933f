package services;

import androidx.work.ListenableWorker;

import worker.DownloadAllBooksWorker;

/** Full catalogue sync below API 31: DownloadBooksService handing the work to DownloadAllBooksWorker. */
public class DownloadAllBooksService extends DownloadBooksService {

    @Override
    protected Class<? extends ListenableWorker> worker() {
        return DownloadAllBooksWorker.class;
    }

    @Override
    protected String tag() {
        return "fullSync";
    }
}
