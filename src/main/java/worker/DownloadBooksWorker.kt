/*
 * Syncs book data from Firebase Storage into Realm as a blocking WorkManager job. It downloads a
 * zipped index that maps book ids to last-updated values, unzips it and compares it with the index
 * kept from the previous run. Books that were removed or changed are deleted from Realm. Each
 * added or changed book zip is then downloaded one at a time, and every success or failure
 * listener starts the next download. doWork waits on a latch until the first finish or fail
 * broadcast, and syncFailed decides the result.
 */
package worker

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.common.reflect.TypeToken
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import io.realm.Realm
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.CountDownLatch
import org.json.JSONException
import org.json.JSONObject
import pref.UserPreference
import services.DownloadBooksService
import gardevan.skc.com.backend.model.Book
import unzip.DecompressZip
import utils.CatchExceptionUtil

open class DownloadBooksWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val TAG = "BooksWorker"

    /**
     * Subclasses may override this to true. The old map then starts empty, so every id in the new
     * index is downloaded, and a failed single book does not fail the sync at the end of the list.
     */
    protected open val fullSync = false

    /**
     * Concatenated directly after filesDir's absolute path, so it needs both the leading and the
     * trailing slash.
     */
    var APP_BOOKS_DIRECTORY = "/BookZips/"

    /**
     * Position in the bookIds list currently downloading, shared by makeNextCall, addBooksToRealm
     * and the download failure listener.
     */
    private var index = 0

    /**
     * Set by any single failed book download and read only once the end of the list is reached.
     */
    private var bookDownloadFailed = false

    private val BOOK_INFO_LAST_UPDATED_DATES_JSON = "book-info-last-updated-dates.json"

    private val BOOK_INFO_LAST_UPDATED_DATES_JSON_ZIP = "book-info-last-updated-dates.zip"

    private val NEW_BOOK_INFO_LAST_UPDATED_DATES_JSON =
        "new_book-info-last-updated-dates.json"

    private val OLD_BOOK_INFO_LAST_UPDATED_DATES_JSON =
        "old_book-info-last-updated-dates.json"

    private var lastUpdatedDate = ""

    // the downloads go on in their listeners: the work ends with the broadcast that ends them
    private val syncEnded = CountDownLatch(1)

    private var syncFailed = false

    override fun doWork(): Result {
        return try {
            // A missing input gives the string "null" here, because toString on a null String?
            // does not throw.
            lastUpdatedDate = inputData.getString("lastUpdatedDate").toString()
            downloadBookInfoLastUpdatedDatesJsonFile(lastUpdatedDate)
            // Task listeners added without an executor run on the main thread, so waiting on this
            // worker thread does not stop them from reaching the broadcast that counts the latch
            // down.
            syncEnded.await()
            if (syncFailed) Result.failure() else Result.success()

        } catch (throwable: Exception)
        {
            // Only catches failures thrown before or while waiting; listener failures report
            // through broadcasts instead.
            Result.failure()
        }
    }


    private fun downloadBookInfoLastUpdatedDatesJsonFile(lastUpdatedDate: String)
    {
        var storage : FirebaseStorage = FirebaseStorage.getInstance()
        var storageRef = storage.reference.child(BOOK_INFO_LAST_UPDATED_DATES_JSON_ZIP)

        val rootDir = File(context.filesDir.absolutePath + APP_BOOKS_DIRECTORY)

        if (!rootDir.exists())
            rootDir.mkdirs()

        val localFile = File(rootDir, BOOK_INFO_LAST_UPDATED_DATES_JSON_ZIP)

        val oldJsonfile = File(context.filesDir.absolutePath, OLD_BOOK_INFO_LAST_UPDATED_DATES_JSON)


        // For a non-full sync this stays null unless a stored index is found below, and a null map
        // ends the sync as failed.
        var oldJsonHashMap: Map<String, String>? = if (fullSync) HashMap() else null

        val oldBookJsonFile =  File(rootDir, BOOK_INFO_LAST_UPDATED_DATES_JSON)

        if (!fullSync && oldBookJsonFile.exists()){

            var bookJsonFile = File(context.filesDir.absolutePath+APP_BOOKS_DIRECTORY+BOOK_INFO_LAST_UPDATED_DATES_JSON)
            oldJsonHashMap = getJsonToMapConverter(bookJsonFile, APP_BOOKS_DIRECTORY+BOOK_INFO_LAST_UPDATED_DATES_JSON)
        }

        // Checked second, so the renamed index in filesDir wins over the copy in the zip directory
        // when both exist.
        if (!fullSync && oldJsonfile.exists()){
            var bookJsonFile = File(context.filesDir.absolutePath+"/"+OLD_BOOK_INFO_LAST_UPDATED_DATES_JSON)
            oldJsonHashMap = getJsonToMapConverter(bookJsonFile, OLD_BOOK_INFO_LAST_UPDATED_DATES_JSON)
        }

        // The zip is saved under rootDir, but unZipDownLoadFile extracts into filesDir, which is
        // why the new index is read from filesDir below.
        storageRef.getFile(localFile).addOnSuccessListener {

            unZipDownLoadFile(BOOK_INFO_LAST_UPDATED_DATES_JSON_ZIP)

            var bookJsonFile = File(context.filesDir.absolutePath+"/"+BOOK_INFO_LAST_UPDATED_DATES_JSON)

            val updatedJsonHashMap = getJsonToMapConverter(bookJsonFile,
                BOOK_INFO_LAST_UPDATED_DATES_JSON
            )

            updatedJsonHashMap?.let {
                // A non-full sync with no stored index to compare against fails rather than
                // downloading everything.
                if (oldJsonHashMap != null)
                {
                    // Changed ids appear in both lists, so they are removed and then downloaded
                    // again. With old {a:1,b:2} and new {a:1,b:3,c:4}, deleted is [b] and added is
                    // [b,c].
                    val deletedBookId = getDeletedBookIdMap(oldJsonHashMap, updatedJsonHashMap)

                    deleteBooksFromRealm(deletedBookId)

                    val addOrUpdatedBookIds = getAddedBookIdMap(oldJsonHashMap, updatedJsonHashMap)

                    addBooksToRealm(lastUpdatedDate, addOrUpdatedBookIds)
                }
                else
                {
                    sendBroadcastMessage("all_books_fail_broadcast")
                }
            } ?: sendBroadcastMessage("all_books_fail_broadcast")

        }.addOnFailureListener {
            sendBroadcastMessage("all_books_fail_broadcast")
            Log.d(TAG + " BookFail","downloadZipFile EX" + it)
        }

    }

    /**
     * Each id runs in its own transaction, which is committed even when no book matches.
     */
    private fun deleteBooksFromRealm(bookIds: ArrayList<String>)
    {

        if (bookIds.size > 0)
        {
            var defaultInstance = Realm.getDefaultInstance()

            bookIds.forEach {
                defaultInstance.beginTransaction()
                val book = defaultInstance.where(Book::class.java)
                    .equalTo("book_id", it).findFirst()
                if(book != null)
                {
                    try {
                        book.deleteFromRealm()
                    } catch (ex: NullPointerException)
                    {
                        println(TAG + " delete book fail"+ex.toString())
                    }
                }

                defaultInstance.commitTransaction()
            }
            defaultInstance.close()
        }

    }

    /**
     * Deletes stale index copies, then renames the freshly unzipped index in filesDir to the
     * old-index name so the next run diffs against it. The last-updated date is stored and a
     * finish is broadcast only when the rename succeeds.
     */
    fun renameAndUpdateFile(lastUpdatedDate: String)
    {
            val file = File(context.filesDir.absolutePath)

           if (File(file, OLD_BOOK_INFO_LAST_UPDATED_DATES_JSON).exists())
               DecompressZip.deleteRecursive(File(file, OLD_BOOK_INFO_LAST_UPDATED_DATES_JSON))

            if (File(file.toString() + APP_BOOKS_DIRECTORY + BOOK_INFO_LAST_UPDATED_DATES_JSON).exists())
                DecompressZip.deleteRecursive(File(file.toString() + APP_BOOKS_DIRECTORY, BOOK_INFO_LAST_UPDATED_DATES_JSON))

            if (File(file.toString() + APP_BOOKS_DIRECTORY + BOOK_INFO_LAST_UPDATED_DATES_JSON_ZIP).exists())
                DecompressZip.deleteRecursive(File(file.toString() + APP_BOOKS_DIRECTORY, BOOK_INFO_LAST_UPDATED_DATES_JSON_ZIP))

           val source = File(file, BOOK_INFO_LAST_UPDATED_DATES_JSON)

           val dest = File(file, OLD_BOOK_INFO_LAST_UPDATED_DATES_JSON)
           if (source.renameTo(dest)) {
                println(TAG +" File renamed successfully")
               UserPreference.getInstance(context).setLastUpdatedDate(lastUpdatedDate)
               sendBroadcastMessage("all_books_finish_broadcast")
           } else {
               println(TAG +" Failed to rename file")
               sendBroadcastMessage("all_books_fail_broadcast")
           }
        }

    /**
     * Advances index first, then either ends the run or downloads the next id. With 3 ids,
     * finishing index 1 gives index 2, so 3 > 3 is false and bookIds[2] is fetched. Finishing
     * index 2 gives index 3, so 4 > 3 ends the run.
     */
    private fun makeNextCall(lastUpdatedDate: String, bookIds: ArrayList<String>) {

        index++
        try {
            if (index + 1 > bookIds.size) {
                index = 0
                // On a full sync, individual book failures are ignored and the index is still
                // promoted.
                if (bookDownloadFailed && !fullSync)
                    sendBroadcastMessage("all_books_fail_broadcast")
                else
                    renameAndUpdateFile(lastUpdatedDate)
            } else {
                // Short pause between consecutive downloads.
                Thread.sleep(50)
                val bookId = bookIds[index]
                downloadBookZipFile(lastUpdatedDate, bookId, bookIds)
            }
        }
        catch (e : Exception){
            // Exceptions here are only reported and do not send a broadcast.
            CatchExceptionUtil.ExceptionSend(e)
        }
    }

    /**
     * An empty list means nothing was added or changed, so the new index is promoted at once.
     */
    private fun addBooksToRealm(lastUpdatedDate: String, bookIds: ArrayList<String>?) {

        if (bookIds != null && bookIds.size > 0 ) {
            // Resets shared state for a new pass before the chain of downloads starts.
            index = 0
            bookDownloadFailed = false
            val bookId = bookIds[0]
            downloadBookZipFile(lastUpdatedDate, bookId, bookIds)

        } else if (bookIds != null && bookIds.size == 0){
            renameAndUpdateFile(lastUpdatedDate)
        }
    }


    private fun downloadBookZipFile(lastUpdatedDate: String, bookId: String, bookIds: ArrayList<String>?)
    {

        var storage : FirebaseStorage = FirebaseStorage.getInstance()

        var downloadTask : FileDownloadTask

        var storageRef = storage.reference.child("BookJSONs/"+bookId+".zip")

        val rootDir = File(context.filesDir.absolutePath + APP_BOOKS_DIRECTORY)

        if (!rootDir.exists())
            rootDir.mkdirs()

        val localFile = File(rootDir, "$bookId.zip")

        // Removes a zip left over from an earlier run before downloading into the same path.
        if (localFile.exists())
            DecompressZip.deleteRecursive(File(rootDir, "$bookId.zip"));

        downloadTask = storageRef.getFile(localFile)

        downloadTask.addOnSuccessListener{

            try {
                Log.d(TAG +" book_json.zip", "$bookId success")
                // Instantiate DecompressZip class
                unZipDownLoadFile("$bookId.zip")

                // The book zip is expected to extract to <bookId>.json in filesDir.
                var destination = File(context.filesDir.absolutePath +"/"+bookId+ ".json")


                jsonToJavaObjectConvertAndUpdateRealm(destination)
                // The next download starts only after this book is in Realm, keeping the downloads
                // sequential.
                makeNextCall(lastUpdatedDate, bookIds!!)

            } catch (e: FileNotFoundException) {

                Log.d(TAG + " BookFail","downloadZipFile " + e)
                // A missing book file ends the whole sync as failed.
                sendBroadcastMessage("all_books_fail_broadcast")
            }

        }.addOnFailureListener{ exception ->
            if (bookIds != null && bookIds.size != 0 && index + 1 <= bookIds.size) {
                // A failed book is recorded and skipped, so the chain continues with the next id.
                bookDownloadFailed = true
                makeNextCall(lastUpdatedDate, bookIds)
            } else {
                // Reached when no list was given, the list is empty, or the index is past its end.
                sendBroadcastMessage("all_books_fail_broadcast")
                Log.d(TAG + " BookFail","downloadZipFile EX" + exception)
            }
        }
    }

    /**
     * Parses the book JSON with Gson and upserts it into Realm, then deletes the JSON file. A
     * missing file, a null result or a null book_id leaves Realm and the file unchanged.
     */
    @Throws(FileNotFoundException::class)
    fun jsonToJavaObjectConvertAndUpdateRealm(destination: File)
    {
        if (destination.exists())
        {
            var bufferedReader = BufferedReader(FileReader(destination))

            val book : Book? = Gson().fromJson(bufferedReader, object : TypeToken<Book>() {}.type)

            if (book != null && book.book_id != null)
            {
                var defaultInstance = Realm.getDefaultInstance()

                defaultInstance.beginTransaction()
                defaultInstance.copyToRealmOrUpdate(book)
                defaultInstance.commitTransaction()
                defaultInstance.close()

                DecompressZip.deleteRecursive(File(context.filesDir.absolutePath +"/"+book.book_id+ ".json"))
            }
        }
    }

    /**
     * Returns the saved keys that are missing from the new index or whose value differs from it.
     */
    private fun getDeletedBookIdMap(
        savedMap: Map<String,String>,
        storageMap: Map<String,String>): ArrayList<String>
    {
        val arrayList = arrayListOf<String>()

        for(savedMapKey in savedMap.keys) {

            if (storageMap.containsKey(savedMapKey)) {

                val storageValue = storageMap.get(savedMapKey)
                val savedValue = savedMap.get(savedMapKey)

                if (storageValue != savedValue)
                {
                    arrayList.add(savedMapKey)

                } else {
                    continue
                }
            }
            else
            {
                arrayList.add(savedMapKey)
            }

        }

        return arrayList
    }

    /**
     * Returns the new-index keys that are missing from the saved map or whose value differs from
     * it. An empty saved map, as on a full sync, returns every key.
     */
    private fun getAddedBookIdMap(
        savedMap: Map<String,String>,
        storageMap: Map<String,String>): ArrayList<String>
    {
        val arrayList = arrayListOf<String>()

        for(storageMapKey in storageMap.keys) {

            if (!savedMap.isEmpty()) {

                if (savedMap.containsKey(storageMapKey))
                {

                    val storageValue = storageMap.get(storageMapKey)
                    val savedValue = savedMap.get(storageMapKey)

                    if (storageValue != savedValue) {
                        arrayList.add(storageMapKey)
                    }
                }
                else
                {
                    arrayList.add(storageMapKey)
                }
            }
            else
            {
                arrayList.add(storageMapKey)
            }

        }

        return arrayList
    }





    /**
     * Returns null when the file is missing or is not valid JSON, and the caller treats null as a
     * failed sync.
     */
    private fun getJsonToMapConverter(destination: File, fileName: String) : Map<String, String>?
    {
        val jsonString = readFromFile(destination)
        if (destination.exists())
        {
            try {
                val newJSONObject = JSONObject(jsonString)
                return DownloadBooksService.jsonToMap(newJSONObject)
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
        else
            return null
    }

    /**
     * Joins all lines without separators, which keeps JSON valid. Returns an empty string when the
     * file cannot be opened or read.
     */
    private fun readFromFile(fileName : File) : String {

        try {
            val fileInputStream = FileInputStream(fileName)
            val stringBuilder = StringBuilder()

            val inputStreamReader = InputStreamReader(fileInputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var receiveString: String? = ""

            while (bufferedReader.readLine().also { receiveString = it } != null) {
                stringBuilder.append(receiveString)
            }

            fileInputStream.close()

            return stringBuilder.toString()

        } catch (e: FileNotFoundException) {
            Log.d(TAG + " error", e.localizedMessage)
        } catch (e: IOException) {
            Log.d(TAG + " error", e.localizedMessage)
        }

        return ""
    }

    /**
     * Every call counts the latch down, and syncFailed is overwritten on each call, so a later
     * broadcast replaces the earlier value.
     */
    private fun sendBroadcastMessage(actionType: String)
    {
        val intent = Intent()
        intent.action = actionType
        context.sendBroadcast(intent)
        syncFailed = actionType == "all_books_fail_broadcast"
        syncEnded.countDown() }

    /**
     * Extracts into filesDir. If the constructor throws, the exception is only logged and the !!
     * below then throws to the caller.
     */
    private fun unZipDownLoadFile(filename: String)
    {
        var decompressZip : DecompressZip? = null

        try {
            decompressZip = DecompressZip(filename, context.filesDir.absolutePath, null)
        } catch (ex : Exception)
        {
            Log.d(filename, TAG +" DecompressZip "+ex)
        }

        decompressZip!!.unzip(context)
    }


}
