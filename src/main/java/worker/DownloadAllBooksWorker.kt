package worker

import android.content.Context
import androidx.work.WorkerParameters

/** Full catalogue sync: DownloadBooksWorker starting from an empty catalogue. */
class DownloadAllBooksWorker(context: Context, workerParams: WorkerParameters) :
    DownloadBooksWorker(context, workerParams) {

    override val fullSync = true
}
