/*
 * Manages one on-device SQLite database that is first copied out of a zipped raw resource and then
 * read and written through a single shared handle. createDataBase must run before openDataBase,
 * and openDataBase must run before any query, because every data method uses the handle that
 * openDataBase stores in myDataBase. Opening also creates the six attempt tables if they are
 * absent and tries to add three columns to BOOKS. The remaining methods map rows to and from
 * books, category sync records and three kinds of attempt (reading, quiz, activity), each with
 * per-page detail rows. The attempt readers pack a parent row and its details into nested JSON for
 * the caller.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.SkcApplication;

import com.meltalio.core.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pref.UserPreference;

import gardevan.skc.com.backend.model.play_activity_model.ActivityAttemptsAndAttemptsDetail;
import gardevan.skc.com.backend.model.play_activity_model.ActivityAttemptsDetail;
import gardevan.skc.com.backend.model.play_activity_model.ActvityAttempt;
import gardevan.skc.com.backend.model.play_activity_model.Attempt;
import gardevan.skc.com.backend.model.play_activity_model.AttemptsAndAttemptsDetail;
import gardevan.skc.com.backend.model.play_activity_model.AttemptsDetail;
import gardevan.skc.com.backend.model.play_activity_model.Book;
import gardevan.skc.com.backend.model.play_activity_model.QuizAttempt;
import gardevan.skc.com.backend.model.play_activity_model.QuizAttemptsAndAttemptsDetail;
import gardevan.skc.com.backend.model.play_activity_model.QuizAttemptsDetail;

import utils.CatchExceptionUtil;

/**
 * Extends SQLiteOpenHelper only for its create and version hooks and to create the empty file; the
 * data itself is served through myDataBase, a handle opened directly on the copied file rather
 * than one returned by the helper.
 */
public class DbAccess extends SQLiteOpenHelper {
	
	 /**
	  * Folder the platform uses for this app's databases, taken as the parent of the path it
	  * reports for smartkids.sqlite. The trailing slash lets it be joined to DB_NAME by plain
	  * concatenation, which names the same file the helper manages under DB_NAME.
	  */
	 private String DB_PATH = SkcApplication.applicationContext.getDatabasePath("smartkids.sqlite").getParent() + "/";
     private static String DB_NAME = "smartkids.sqlite";
     /**
      * Shared handle set by openDataBase, and again by onUpgrade. Every query method reads it
      * without a null check, so calling any of them before openDataBase throws a
      * NullPointerException.
      */
     private SQLiteDatabase myDataBase; 
     private final Context myContext;
     /**
      * Schema version handed to the helper. When the helper opens a file that carries a lower
      * stored version, it calls onUpgrade.
      */
     private static final int VERSION_ID = 2;
     
     /**
      * Log tag and class prefix used by the trace line at the start of each method.
      */
     private static final String TAG = "SKC_DBTRACE";
     private static final String CLASSNAM = "DbAccess:: ";
     /**
      * Table and column names for the category sync bookkeeping. Both tables share the
      * lastSyncTime and loadStatus column names, so the same key constants serve both.
      */
     public static final String CATEGORY_TABLE = "categoryTable";
     public static final String SUB_CATEGORY_TABLE = "subCategoryTable";
     public static final String KEY_CAT_ID = "catId";
     public static final String KEY_CAT_NAME = "catName";
     public static final String KEY_CAT_API_NAME = "catApiName";
     public static final String KEY_CAT_TYPE = "catType";
     public static final String KEY_SUB_CAT_ID = "subCatID";
     public static final String KEY_SUB_CAT_NAME = "subCatName";
     public static final String KEY_SUB_CAT_API_NAME = "subCatApiName";
     public static final String KEY_LAST_SYNC_TIME = "lastSyncTime";
     public static final String KEY_LOAD_STATUS = "loadStatus";
     /**
      * Status strings available for the loadStatus column. The add and update methods below store
      * whatever string they are passed and do not check it against these.
      */
     public static final String STATUS_EXIST = "exist";
     public static final String STATUS_LOADING = "loading";
     public static final String STATUS_NOT_EXIST = "notExist";
     
      String CREATE_CATEGORY_TABLE = "CREATE TABLE " + CATEGORY_TABLE + "(" + 
    	          KEY_CAT_ID + " TEXT,"+ KEY_CAT_NAME + " TEXT,"+ KEY_CAT_API_NAME + "TEXT,"+ KEY_CAT_TYPE 
    	          + " TEXT"+ ", " + KEY_LAST_SYNC_TIME + " TEXT," + KEY_LOAD_STATUS + " TEXT"  + ")";

     
      String CREATE_SUB_CATEGORY_TABLE = "CREATE TABLE " + SUB_CATEGORY_TABLE  + "("  + 
    	         		                KEY_SUB_CAT_ID + " TEXT,"+ KEY_SUB_CAT_NAME + " TEXT,"+ KEY_SUB_CAT_API_NAME + "TEXT,"
    	          						+ KEY_LAST_SYNC_TIME + " TEXT, " + KEY_LOAD_STATUS + " TEXT"  + ")";


     /**
      * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
      * @param context
      */
     public DbAccess(Context context) {
    	 // Passes no cursor factory. The helper constructor does not open or create the file; that
    	 // first happens in createDataBase through getReadableDatabase. The context is kept for
    	 // the raw resource and shared preferences.
    	 super(context, DB_NAME, null, VERSION_ID);
         this.myContext = context;
     }	

  /** RETURNS TRUE IF DATABASE ALREADY EXISTS */
    private boolean checkDataBase(){

    	Log.i(TAG, CLASSNAM+"checkDataBase");
    	
    	// Reports true only when the file exists and can be opened read-write. A missing file
    	// skips the open, and an open that throws is swallowed; both leave checkDB null, so the
    	// result is false. The probe handle is closed at once, so no connection stays open.
    	SQLiteDatabase checkDB = null;
    	try{
    		String myPath = DB_PATH + DB_NAME;
    		File file = new File(myPath);
    		if(file.exists())
    			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	}catch(Exception e){
    		//database does't exist yet.
    	}
    	if(checkDB != null){
    		checkDB.close();
    	}
    	return checkDB != null ? true : false;
    }

    
     public void createDataBase() throws IOException{
    	 Log.i(TAG, CLASSNAM+"createDataBase");
     	
    	// On a fresh install the file is absent. The helper first creates an empty database at the
    	// default path, which runs onCreate (it only logs), and is closed; then copyFromZipFile
    	// overwrites that file with the bundled contents. If the file already exists nothing is
    	// copied, so local rows survive restarts.
    	boolean dbExist = checkDataBase();
    	if(dbExist){
    		// do nothing - database already exist
    	}else{
    		//By calling this method and empty database will be created into the default system path
        	//of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();
        	// Releases the helper's connection before the file beneath it is replaced by the copy.
        	close();
        	copyFromZipFile();
    	}
    }
     
     private void copyFromZipFile() throws IOException{
    	 Log.i(TAG, CLASSNAM+"copyFromZipFile");
         
     	//Open your local db as the input stream
     	InputStream inputStream = myContext.getResources().openRawResource(R.raw.smartkidsclub);
     	//Open the empty db as the output stream
     	OutputStream checkDB = new FileOutputStream(DB_PATH + DB_NAME);
     	
     	InputStream fis = new BufferedInputStream(inputStream);
     	ZipInputStream zis = new ZipInputStream(fis);
     	try{
         // Each zip entry is read fully into memory, 1024 bytes at a time, and then appended to
         // the single output file. For example, an entry of 2500 bytes arrives as reads of 1024,
         // 1024 and 452 before read returns -1 at the end of the entry. With several entries,
         // their bytes are concatenated in archive order into the one file.
         while(zis.getNextEntry() != null){
         	ByteArrayOutputStream baos = new ByteArrayOutputStream();
         	byte buffer[] = new byte[1024];
         	int count;
         	while((count = zis.read(buffer)) != -1){
         		baos.write(buffer, 0, count);
         	}
         	baos.writeTo(checkDB);
         }
     	}finally{
         zis.close();
         checkDB.flush();
         checkDB.close();
         inputStream.close();
     	}
     }
 
   public void openDataBase() throws SQLException {
	   Log.i(TAG, CLASSNAM+"openDataBase"); 	 
        //Open the database
        myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Log.d("@@VERS",""+ myDataBase.getVersion());
        // Each CREATE uses IF NOT EXISTS, so running it on every open has no effect once the table
        // is there, and it adds the table to a bundled file that lacks it. An existing table keeps
        // its old columns. The column order matters: getAttempts reads attempts by position, from
        // id at 0 to status_sync at 6.
        String attemptTable="CREATE TABLE IF NOT EXISTS \"attempts\" (   \n" +
        		"  \"id\" integer PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT(0), \n" +
        		"  \"book_id\" integer, \n" +
        		"  \"user_id\" integer, \n" +
        		"  \"unregistered_user_id\" integer, \n" +
        		"  \"date_created\" varchar DEFAULT(NULL), \n" +
        		"  \"end_date\" varchar, \n" +
        		"  \"status_sync\" integer \n" +
        		  ");";
        myDataBase.execSQL(attemptTable);
        
        // The column order is relied on by getActivityAttempts, which reads user_id at 1, book_id
        // at 2 and time_spent_on_activity at 9.
        String attemptActivityTable = "CREATE TABLE IF NOT EXISTS \"activity_attempts\" (\n" +
    	        	"  \"id\" integer PRIMARY KEY AUTOINCREMENT DEFAULT(NULL), \n" +
    	        	"  \"user_id\" integer, \n" +
    	        	"  \"book_id\" integer DEFAULT(NULL), \n" +
    	        	"  \"book_attempt_id\" integer, \n" +
    	        	"  \"activity_name\" varchar DEFAULT(NULL), \n" +
    	        	"  \"datetime_activity_start\" varchar DEFAULT(NULL), \n" +
    	        	"  \"datetime_activity_end\" varchar DEFAULT(NULL), \n" +
    	        	"  \"total_points\" integer DEFAULT(NULL), \n" +
    	        	"  \"is_activity_completed\" integer DEFAULT(NULL), \n" +
    	        	"  \"time_spent_on_activity\" integer DEFAULT(NULL) \n" +
    	        	"); ";
        
            myDataBase.execSQL(attemptActivityTable);
            
           // The details are looked up by activity_attempt_id. getActivityAttempts reads this
           // layout by position, 0 to 12, ending with question_text.
           String attemptActivityDetailTable="CREATE TABLE IF NOT EXISTS \"activity_attempts_detail\" ( \n" +
    	        	"  \"id\" integer PRIMARY KEY AUTOINCREMENT DEFAULT(NULL), \n" +
    	        	"  \"activity_attempt_id\" integer DEFAULT(NULL), \n" +
    	        	"  \"book_id\" integer DEFAULT(NULL), \n" +
    	        	"  \"user_id\" integer, \n" +
    	        	"  \"book_attempt_id\" integer DEFAULT(NULL), \n" +
    	        	"  \"activity_page_no\" integer DEFAULT(NULL), \n" +
    	        	"  \"activity_quest_no\" integer DEFAULT(NULL), \n" +
    	        	"  \"is_read\" integer DEFAULT(NULL), \n" +
    	        	"  \"time_spent_on_activity_page\" integer DEFAULT(NULL), \n" +
    	        	"  \"status\" integer DEFAULT(NULL), \n" +
    	        	"  \"start_time\" varchar DEFAULT(NULL), \n" +
    	        	"  \"end_time\" varchar DEFAULT(NULL), \n" +
    	        	"  \"question_text\" varchar DEFAULT(NULL) \n" +
    	        	"); ";
            
            myDataBase.execSQL(attemptActivityDetailTable);
            
               // getAttempts reads this table by position: attempts_id at 1, user_id at 2, book_id
               // at 3, book_page_no at 4, reading time at 5, start and end times at 6 and 7.
               String attemptDetail="CREATE TABLE IF NOT EXISTS \"attempts_detail\" ( \n" +
                	"  \"id\" integer PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT(0), \n" +
                	"  \"attempts_id\" integer, \n" +
                	"  \"user_id\" integer, \n" +
                	"  \"book_id\" integer, \n" +
                	"  \"book_page_no\" integer, \n" +
                	"  \"time_spent_on_reading_page\" integer, \n" +
                	"  \"start_time\" varchar, \n" +
                	"  \"end_time\" varchar DEFAULT(NULL) \n" +
                	"); ";
               
             myDataBase.execSQL(attemptDetail);
       
               // Unlike attempts, user_id comes before book_id here, and getQuizAttempts reads
               // them at positions 1 and 2 in that order.
               String attemptQuizTable="CREATE TABLE IF NOT EXISTS \"quiz_attempts\" (   \n" +
            	        	"  \"id\" integer PRIMARY KEY AUTOINCREMENT DEFAULT(NULL),  \n" +
            	        	"  \"user_id\" integer,   \n" +
            	        	"  \"book_id\" integer DEFAULT(NULL),   \n" +
            	        	"  \"book_attempt_id\" integer,   \n" +
            	        	"  \"book_title\" varchar DEFAULT(NULL),   \n" +
            	        	"  \"score\" integer DEFAULT(NULL),   \n" +
            	        	"  \"grade\" varchar DEFAULT(NULL),   \n" +
            	        	"  \"datetime_quiz_start\" varchar DEFAULT(NULL),   \n" +
            	        	"  \"datetime_quiz_end\" varchar DEFAULT(NULL),   \n" +
            	        	"  \"total_points\" integer DEFAULT(NULL),   \n" +
            	        	"  \"is_quiz_completed\" integer DEFAULT(NULL),   \n" +
            	        	"  \"time_spent_on_quiz\" integer DEFAULT(NULL)   \n" +
            	        	"); ";
            
            myDataBase.execSQL(attemptQuizTable);
               
            // In this table book_id sits at 2 before user_id at 3, the reverse of quiz_attempts.
            // The detail reader follows this order through ans_option_text at 16.
            String attemptQuizDetail="CREATE TABLE IF NOT EXISTS \"quiz_attempts_detail\" (  \n" +
            	        	"  \"id\" integer PRIMARY KEY AUTOINCREMENT DEFAULT(NULL),   \n" +
            	        	"  \"quiz_attempt_id\" integer DEFAULT(NULL),   \n" +
            	        	"  \"book_id\" integer DEFAULT(NULL),   \n" +
            	        	"  \"user_id\" integer,   \n" +
            	        	"  \"book_attempt_id\" integer DEFAULT(NULL),   \n" +
            	        	"  \"quiz_page_no\" integer DEFAULT(NULL),   \n" +
            	        	"  \"quiz_quest_no\" integer DEFAULT(NULL),   \n" +
            	        	"  \"is_read\" integer DEFAULT(NULL),   \n" +
            	        	"  \"time_spent_on_quiz_page\" integer DEFAULT(NULL),   \n" +
            	        	"  \"status\" integer DEFAULT(NULL),   \n" +
            	        	"  \"start_time\" varchar DEFAULT(NULL),   \n" +
            	        	"  \"end_time\" varchar DEFAULT(NULL),   \n" +
            	        	"  \"correct_ans\" integer DEFAULT(NULL),   \n" +
            	        	"  \"question_text\" varchar DEFAULT(NULL),   \n" +
            	        	"  \"is_question_ans_correct\" integer DEFAULT(NULL),   \n" +
            	        	"  \"user_ans\" integer DEFAULT(NULL),   \n" +
            	        	"  \"ans_option_text\" varchar DEFAULT(NULL)   \n" +
            	        	"); ";

            myDataBase.execSQL(attemptQuizDetail);
            
            //insert new field to SQL in case there is none
            try {
            	// Each column add has its own try, so a failure on one does not skip the others.
            	// SQLite rejects adding a column that already exists, which happens on every open
            	// after the first. The exception is reported through CatchExceptionUtil and
            	// otherwise ignored.
            	myDataBase.execSQL("ALTER TABLE BOOKS ADD payment_mode text;");
            } catch (Exception e) {
            	CatchExceptionUtil.ExceptionSend(e);
            }
            //book engine type
            try {
            	myDataBase.execSQL("ALTER TABLE BOOKS ADD book_engine_type text;");
            } catch (Exception e) {
            	CatchExceptionUtil.ExceptionSend(e);
            }
            //book math grade
            try {
            	myDataBase.execSQL("ALTER TABLE BOOKS ADD book_math_grade text;");
            } catch (Exception e) {
            	CatchExceptionUtil.ExceptionSend(e);
            }
   }

   @Override
   public synchronized void close() 
   {
	   // Closes the directly opened handle and then any connection the helper holds. The field
	   // keeps the closed handle, so queries made after this throw until openDataBase runs again.
	   Log.i(TAG, CLASSNAM+"close"); 
	   if(myDataBase != null)
		   myDataBase.close();
	   super.close();
   }

   @Override
   public void onCreate(SQLiteDatabase db) 
   {
       // Creates nothing here. The schema comes from the bundled file, which createDataBase copies
       // over the new file after this runs, and the attempt tables come from openDataBase.
       Log.i(TAG, CLASSNAM+"onCreate");
   }

   @Override
   public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) 
   {
			// Does not use the db it is given. It opens a second handle on the same file into
			// myDataBase, replacing any handle already stored there, and only reapplies the three
			// BOOKS column adds, whatever the old and new versions are.
			Log.i(TAG, CLASSNAM+"onUpgrade");
    			/** OPEN DATABASE */
    		    myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                Log.d("@@VERS",""+ myDataBase.getVersion());
                
                //insert new field to SQL in case there is none
                try {
                	myDataBase.execSQL("ALTER TABLE BOOKS ADD payment_mode text;");
                } catch (Exception e) {
                	CatchExceptionUtil.ExceptionSend(e);
                }
                //book engine type
                try {
                	myDataBase.execSQL("ALTER TABLE BOOKS ADD book_engine_type text;");
                } catch (Exception e) {
                	CatchExceptionUtil.ExceptionSend(e);
                }
                //book math grade
                try {
                	myDataBase.execSQL("ALTER TABLE BOOKS ADD book_math_grade text;");
                } catch (Exception e) {
                	CatchExceptionUtil.ExceptionSend(e);
                }
                
               
   }

	public ArrayList<Book> getMyBooks() 
	{
		Log.i(TAG, CLASSNAM+"getMyBooks");
		
		ArrayList<Book> bookList = new ArrayList<Book>();
		
		//ONLY BOOKS OF THE UNREGISTERED USER
		SharedPreferences prefs = myContext.getSharedPreferences(myContext.getString(R.string.DEV_PREF), android.content.Context.MODE_PRIVATE);
		int user_id = prefs.getInt("unregistered_user_id", 0);

		// The id is an int concatenated into the SQL, so the statement needs no quoting or bound
		// arguments.
		String columnList = "select * from" +" books"+" where user_id="+user_id;
		
		Cursor mCursor = myDataBase.rawQuery(columnList, null);
		// Columns are read by position, so the books table must keep this order. Column 10 is
		// skipped, and the synced date is set to the current time rather than read. Positions 19
		// to 21 are read as payment_mode, book_engine_type and book_math_grade; this matches the
		// layout when the bundled table has 19 columns before ALTER TABLE ADD appends these three
		// at the end.
		if (mCursor.moveToFirst()) {
			do {
				Book book = new Book();
				book.setBookId(mCursor.getInt(0));
				book.setBookTitle(mCursor.getString(1));
				book.setBookDesc(mCursor.getString(2));
				book.setAuthorName(mCursor.getString(3));
				System.out.println("name: "+mCursor.getString(3));
				book.setCategoryName(mCursor.getString(4));
				book.setBookPicture(mCursor.getString(5));
				book.setBookPrice(mCursor.getString(6));
				book.setAgeGroup(mCursor.getString(7));
				book.setSearchKeywords(mCursor.getString(8));
				book.setUserId(mCursor.getInt(9));
				book.setDateSynced(new Date());
				book.setBookData(mCursor.getString(11));
				book.setCoverPageAudio(mCursor.getString(12));
				book.setBookThumbnail(mCursor.getString(13));
				book.setBookElements(mCursor.getString(14));
				book.setQuizEnabled(mCursor.getString(15));
				book.setBookActivities(mCursor.getString(16));
				book.setReadinglevel_id(mCursor.getString(17));
				book.setHas_activity(mCursor.getString(18));
				book.setPaymentMode(mCursor.getString(19));
				book.setEngineType(mCursor.getString(20));
				book.setBookMathGrade(mCursor.getString(21));
				
				bookList.add(book);
			} while (mCursor.moveToNext());
		}
		// No matching rows leave the list empty; the method never returns null.
		if (!mCursor.isClosed()) {
			mCursor.close();
		}
		return bookList;
	}
	
	public Book getMyBook(int bookId) 
	{
		Log.i(TAG, CLASSNAM+"getMyBook");

		// Returns null when no row matches both the book id and the preference user id. If several
		// rows match, each one overwrites book, and the last row read is returned.
		Book book = null;
		
		SharedPreferences prefs = myContext.getSharedPreferences(myContext.getString(R.string.DEV_PREF), android.content.Context.MODE_PRIVATE);
		int user_id = prefs.getInt("unregistered_user_id", 0);
		
		String columnList = "select * from" +" books"+" where book_id="+bookId+" and " +"user_id="+user_id+"";
		
		Cursor mCursor = myDataBase.rawQuery(columnList, null);
		if (mCursor.moveToFirst()) {
			do {
				book = new Book();
				book.setBookId(mCursor.getInt(0));
				book.setBookTitle(mCursor.getString(1));
				book.setBookDesc(mCursor.getString(2));
				book.setAuthorName(mCursor.getString(3));
				book.setCategoryName(mCursor.getString(4));
				book.setBookPicture(mCursor.getString(5));
				book.setBookPrice(mCursor.getString(6));
				book.setAgeGroup(mCursor.getString(7));
				book.setSearchKeywords(mCursor.getString(8));
				book.setUserId(mCursor.getInt(9));
				book.setDateSynced(new Date());
				book.setBookData(mCursor.getString(11));
				book.setCoverPageAudio(mCursor.getString(12));
				book.setBookThumbnail(mCursor.getString(13));
				book.setBookElements(mCursor.getString(14));
				book.setQuizEnabled(mCursor.getString(15));
				book.setBookActivities(mCursor.getString(16));
				book.setReadinglevel_id(mCursor.getString(17));
				book.setHas_activity(mCursor.getString(18));
				book.setPaymentMode(mCursor.getString(19));
				book.setEngineType(mCursor.getString(20));
				book.setBookMathGrade(mCursor.getString(21));
			} while (mCursor.moveToNext());
		}
		if (!mCursor.isClosed()) {
			mCursor.close();
		}
		return book;
	}
	
	public Book getBook(int bookId) 
	{
		Log.i(TAG, CLASSNAM+"getBook");

		Book book = null;
		
		// Matches on book_id alone, whoever owns the row. Unlike getMyBook, it leaves the synced
		// date, reading level and has-activity fields unset on the returned Book.
		String columnList = "select * from" +" books"+" where book_id="+bookId;
		
		Cursor mCursor = myDataBase.rawQuery(columnList, null);
		if (mCursor.moveToFirst()) {
			do {
				book = new Book();
				book.setBookId(mCursor.getInt(0));
				book.setBookTitle(mCursor.getString(1));
				book.setBookDesc(mCursor.getString(2));
				book.setAuthorName(mCursor.getString(3));
				book.setCategoryName(mCursor.getString(4));
				book.setBookPicture(mCursor.getString(5));
				book.setBookPrice(mCursor.getString(6));
				book.setAgeGroup(mCursor.getString(7));
				book.setSearchKeywords(mCursor.getString(8));
				book.setUserId(mCursor.getInt(9));
				book.setBookData(mCursor.getString(11));
				book.setCoverPageAudio(mCursor.getString(12));
				book.setBookThumbnail(mCursor.getString(13));
				book.setBookElements(mCursor.getString(14));
				book.setQuizEnabled(mCursor.getString(15));
				book.setBookActivities(mCursor.getString(16));
				book.setPaymentMode(mCursor.getString(19));
				book.setEngineType(mCursor.getString(20));
				book.setBookMathGrade(mCursor.getString(21));
			} while (mCursor.moveToNext());
		}
		if (!mCursor.isClosed()) {
			mCursor.close();
		}
		return book;
	}
	

	public boolean deleteBook(int bookId) 
	{
		Log.i(TAG, CLASSNAM+"deleteBook");

		boolean isBookDeleted = false;
		// Removes every books row with this id for any user, with the id bound as an argument.
		// True means at least one row was removed; false also covers an id that was not present.
		if (myDataBase.delete("books", "book_id= ?", new String[] { bookId + "" }) > 0) {
			Log.e("deleteBook", "Book deleted successfully for BookId = " + bookId);
			isBookDeleted = true;
		} else {
			isBookDeleted = false;
		}
		return isBookDeleted;
	}

	public boolean deleteMyBooks(int i) 
	{
		Log.i(TAG, CLASSNAM+"deleteMyBooks");
		
		boolean isBookDeleted = false;

		// Removes all books owned by user id i. It returns false when that user had none, not only
		// on error.
		if (myDataBase.delete("books", "user_id= ?", new String[] { i + "" }) > 0) {
			Log.e("deleteMyBooks", "Books deleted successfully for UserId = " + i);
			isBookDeleted = true;
		} else {
			isBookDeleted = false;
		}
		return isBookDeleted;
	}
	
	public boolean deleteSubscribedBooks() 
	{
		
		boolean isBookDeleted = false;
		try {
			// Deletes the rows whose payment_mode equals the text 1; rows where that column is
			// null or holds anything else are kept. Any exception, such as a missing payment_mode
			// column, is reported and yields false.
			if (myDataBase.delete("books", "payment_mode= ?", new String[] {1 + "" }) > 0) {
				isBookDeleted = true;
			} else {
				isBookDeleted = false;
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return isBookDeleted;
	}
	
	public int addAttempt(Attempt attempt) {

		Log.i(TAG, CLASSNAM+"addAttempt");
		
		// Returns the new row's id, or -1 when the insert fails or an exception is caught. On
		// success the id is read from column 0 of the last row the full-table query yields, not
		// from insert's return value, which is only compared with -1.
		long x = -1;
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("book_id", attempt.getBook_id());
			values.put("user_id", attempt.getUser_id());
			values.put("unregistered_user_id", attempt.getUnregistered_user_id());
			values.put("date_created", attempt.getDate_created());
			values.put("end_date", attempt.getEnd_date());
			values.put("status_sync",attempt.getStatus_sync());

			// inserting Row
			x = db.insert("attempts", null, values);
			if (x == -1) {
			} else {
				Log.e("addBook", "Attempt added for BookId = " + attempt.getBook_id());
				
				String selectQuery = "SELECT  * FROM attempts";
				int id;
				Cursor cursor = db.rawQuery(selectQuery, null);
				Attempt a = new Attempt();
				if (cursor.moveToLast()) {
					a.setId(cursor.getInt(0));
					Log.e("Attempt Id", String.valueOf(a.getId()));
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
				id=a.getId();
				return id;
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		// Reached only on failure, so the cast turns -1L into -1.
		return (int) x;
	}

	public int addQuizAttempt(QuizAttempt attempt) {
		Log.i(TAG, CLASSNAM+"addQuizAttempt");
		
		// Works like addAttempt, on quiz_attempts: it returns -1 on failure, otherwise column 0 of
		// the last row of the full-table query. The score, grade and end time stored here are
		// later replaced by updateQuizAttempt, along with the time spent.
		long x = -1;
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("user_id", attempt.getUser_id());
			values.put("book_id", attempt.getBook_id());
			values.put("book_attempt_id", attempt.getBook_attempt_id());
			values.put("book_title", attempt.getBook_title());
			values.put("score", attempt.getScore());
			values.put("grade", attempt.getGrade());
			values.put("datetime_quiz_start", attempt.getDatetime_quiz_start());
			values.put("datetime_quiz_end",attempt.getDatetime_quiz_end());
			values.put("total_points", attempt.getTotal_points());
			values.put("is_quiz_completed", attempt.getIs_quiz_completed());
			values.put("time_spent_on_quiz", attempt.getTime_spent_on_quiz());

			// inserting Row
			x = db.insert("quiz_attempts", null, values);
			if (x == -1) {
			} else {
				Log.e("addBook", "Quiz Attempt added for BookId = " + attempt.getBook_id());
				
				String selectQuery = "SELECT  * FROM quiz_attempts";
				int id;
				Cursor cursor = db.rawQuery(selectQuery, null);
				QuizAttempt a = new QuizAttempt();
				if (cursor.moveToLast()) {
					a.setId(cursor.getInt(0));
					Log.e("Quiz Attempt Id", String.valueOf(a.getId()));
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
				id=a.getId();
				return id;
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return (int) x;
	}
	
	public int addActivityAttempt(ActvityAttempt aattempt) 
	{
		Log.i(TAG, CLASSNAM+"addActivityAttempt");

		// Success is tested as x greater than 0. On that path the id comes from the last row of a
		// full-table query, as in addAttempt; otherwise the value in x, -1 unless insert returned
		// 0, is returned.
		long x = -1;
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("user_id", aattempt.getUser_id());
			values.put("book_id", aattempt.getBook_id());
			values.put("book_attempt_id", aattempt.getBook_attempt_id());
			values.put("activity_name", aattempt.getActivity_name());
			values.put("datetime_activity_start", aattempt.getDatetime_activity_start());
			values.put("datetime_activity_end",aattempt.getDatetime_activity_end());
			values.put("total_points", aattempt.getTotal_points());
			values.put("is_activity_completed", aattempt.getIs_activity_completed());
			values.put("time_spent_on_activity", aattempt.getTime_spent_on_activity());

			// inserting Row
			x = db.insert("activity_attempts", null, values);
			if (x > 0) 
			{
				Log.e("AddAttempt", "Activity Attempt added for BookId = "+ aattempt.getBook_id());
				String selectQuery = "SELECT  * FROM activity_attempts";
				int id;
				Cursor cursor = db.rawQuery(selectQuery, null);
				ActvityAttempt a = new ActvityAttempt();
				if (cursor.moveToLast()) {
					a.setId(cursor.getInt(0));
					Log.e("Activity Attempt Id", String.valueOf(a.getId()));
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
				id=a.getId();
				return id;
			}
			else
			{
				Log.e("AddAttempt", "Activity Attempt added for BookId = "+ aattempt.getBook_id());
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return (int) x;
	}
	
	public ArrayList<AttemptsAndAttemptsDetail> getAttempts() {

		Log.i(TAG, CLASSNAM+"getAttempts");
		
		// Builds one entry for each attempts row that has at least one attempts_detail row;
		// attempts with no detail rows are left out. For each attempt a second query fetches its
		// details by attempts_id, so n attempts cost n plus one queries.
		ArrayList<AttemptsAndAttemptsDetail> attemptList = new ArrayList<AttemptsAndAttemptsDetail>();
		
		SQLiteDatabase db = myDataBase;
		String selectQuery = "SELECT  * FROM attempts";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			Attempt a;
			do {
				// add details row to attemptList object for each Attempts
				a = new Attempt();

				a.setId(cursor.getInt(0));
				a.setBook_id(cursor.getInt(1));
				a.setUser_id(cursor.getInt(2));
				a.setUnregistered_user_id(cursor.getInt(3));
				a.setDate_created(cursor.getString(4));
				a.setEnd_date(cursor.getString(5));
				a.setStatus_sync(cursor.getInt(6));

				// create JSON object of Attempt and add to the temporary variable
				JSONObject attemptObj = createAttemptsObject(a);
				

				String selectQueryDetail = "SELECT  * FROM attempts_detail where attempts_id="+ a.getId();

				Cursor cursorDetail = db.rawQuery(selectQueryDetail, null);
				try {
					if (cursorDetail.moveToFirst()) 
					{
						JSONArray jsonArray = new JSONArray();
						int jCount = 0;
						do {
							// add details row to attemptList object for each
							// AttemptsDetail
							AttemptsDetail ad = new AttemptsDetail();

							ad.setId(cursorDetail.getInt(0));
							ad.setAttempts_id(cursorDetail.getInt(1));
							ad.setUser_id(cursorDetail.getInt(2));
							ad.setBook_id(cursorDetail.getInt(3));
							ad.setBook_page_no(cursorDetail.getInt(4));
							ad.setTime_spent_on_reading_page(cursorDetail.getInt(5));
							ad.setStart_time(cursorDetail.getString(6));
							ad.setEnd_time(cursorDetail.getString(7));

							// create JSON object of Attempt Details and add to
							// JSONArray for each AttemptsDetail
							JSONObject jObjectDetails = createAttemptsDetailObject(ad);
							// Details are stored by explicit index, so jCount keeps them in cursor
							// order with no gaps, starting at 0.
							jsonArray.put(jCount++, jObjectDetails);
						} while (cursorDetail.moveToNext());

						// add JSON array of Attempt Details to
						// AttemptsAndAttemptsDetail class
						AttemptsAndAttemptsDetail attemtObject = new AttemptsAndAttemptsDetail();
						// The details array is wrapped in a one-element array under
						// AttemptsDetail. Two detail rows therefore give
						// {"AttemptsDetail":[[{...},{...}]]}, and reading it means unwrapping two
						// array levels.
						JSONObject jobjectData = new JSONObject();
						JSONArray jArr = new JSONArray();
						jArr.put(0, jsonArray);
						jobjectData.put("AttemptsDetail", jArr);
						

						attemtObject.setAttempts(attemptObj);
						attemtObject.setAttemptsDetailObj(jobjectData);
						attemtObject.setAttemptsId(a.getId());

						attemptList.add(attemtObject);
						if (!cursorDetail.isClosed()) {
							cursorDetail.close();
						}
					}
				} catch (JSONException e) {
					CatchExceptionUtil.ExceptionSend(e);
				}
			} while (cursor.moveToNext());
			// Logs the id of the last attempts row read, since a keeps its value after the loop
			// ends.
			Log.e("Attempt Id", String.valueOf(a.getId()));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return attemptList;
	}

	public ArrayList<QuizAttemptsAndAttemptsDetail> getQuizAttempts() {

		Log.i(TAG, CLASSNAM+"getQuizAttempts");
		
		// Has the same two-level shape as getAttempts. Only quiz attempts with at least one detail
		// row, found by quiz_attempt_id, are returned, and their details are wrapped as
		// {"QuizAttemptsDetail":[[...]]}.
		ArrayList<QuizAttemptsAndAttemptsDetail> quizattemptList = new ArrayList<QuizAttemptsAndAttemptsDetail>();
		
		SQLiteDatabase db = myDataBase;
		String selectQuery = "SELECT  * FROM quiz_attempts";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			QuizAttempt qa;
			do {
				// add details row to quizattemptList object for each Attempts
				qa = new QuizAttempt();

				// The positions follow the quiz_attempts CREATE order in openDataBase: user_id at
				// 1 and book_id at 2, then the title, score and grade, and the two timestamps at 7
				// and 8.
				qa.setId(cursor.getInt(0));
				qa.setUser_id(cursor.getInt(1));
				qa.setBook_id(cursor.getInt(2));
				qa.setBook_attempt_id(cursor.getInt(3));
				qa.setBook_title(cursor.getString(4));
				qa.setScore(cursor.getInt(5));
				qa.setGrade(cursor.getString(6));
				qa.setDatetime_quiz_start(cursor.getString(7));
				qa.setDatetime_quiz_end(cursor.getString(8));
				qa.setTotal_points(cursor.getInt(9));
				qa.setIs_quiz_completed(cursor.getInt(10));
				qa.setTime_spent_on_quiz(cursor.getInt(11));

				// create JSON object of Quiz Attempt and add to the temporary variable
				JSONObject quizattemptObj = createQuizAttemptsObject(qa);
				

				String selectQueryDetail = "SELECT  * FROM quiz_attempts_detail where quiz_attempt_id="+ qa.getId();

				Cursor cursorDetail = db.rawQuery(selectQueryDetail, null);
				try {
					if (cursorDetail.moveToFirst()) 
					{
						JSONArray jsonArray = new JSONArray();
						int jCount = 0;
						do {
							// add details row to quizattemptList object for each
							// QuizAttemptsDetail
							QuizAttemptsDetail qad = new QuizAttemptsDetail();

							// The positions follow the CREATE order of quiz_attempts_detail, with
							// book_id at 2 before user_id at 3. A table with a different column
							// order would fill the wrong fields.
							qad.setId(cursorDetail.getInt(0));
							qad.setQuiz_attempt_id(cursorDetail.getInt(1));
							qad.setBook_id(cursorDetail.getInt(2));
							qad.setUser_id(cursorDetail.getInt(3));
							qad.setBook_attempt_id(cursorDetail.getInt(4));
							qad.setQuiz_page_no(cursorDetail.getInt(5));
							qad.setQuiz_quest_no(cursorDetail.getInt(6));
							qad.setIs_read(cursorDetail.getInt(7));
							qad.setTime_spent_on_quiz_page(cursorDetail.getInt(8));
							qad.setStatus(cursorDetail.getInt(9));
							qad.setStart_time(cursorDetail.getString(10));
							qad.setEnd_time(cursorDetail.getString(11));
							qad.setCorrect_ans(cursorDetail.getInt(12));
							qad.setQuestion_text(cursorDetail.getString(13));
							qad.setIs_question_ans_correct(cursorDetail.getInt(14));
							qad.setUser_ans(cursorDetail.getInt(15));
							qad.setAns_option_text(cursorDetail.getString(16));

							// create JSON object of Quiz Attempt Details and add to
							// JSONArray for each QuizAttemptsDetail
							JSONObject jObjectDetails = createQuizAttemptsDetailObject(qad);
							jsonArray.put(jCount++, jObjectDetails);
						} while (cursorDetail.moveToNext());

						// add JSON array of Quiz Attempt Details to
						// QuizAttemptsAndAttemptsDetail class
						QuizAttemptsAndAttemptsDetail quizattemtObject = new QuizAttemptsAndAttemptsDetail();
						JSONObject jobjectData = new JSONObject();
						JSONArray jArr = new JSONArray();
						jArr.put(0, jsonArray);
						jobjectData.put("QuizAttemptsDetail", jArr);
						

						quizattemtObject.setQuizAttempts(quizattemptObj);
						quizattemtObject.setQuizAttemptsDetailObj(jobjectData);
						quizattemtObject.setAttemptsId(qa.getId());

						quizattemptList.add(quizattemtObject);
						if (!cursorDetail.isClosed()) {
							cursorDetail.close();
						}
					}
				} catch (JSONException e) {
					CatchExceptionUtil.ExceptionSend(e);
				}
			} while (cursor.moveToNext());
			Log.e("Attempt Id", String.valueOf(qa.getId()));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return quizattemptList;
	}

	public ArrayList<ActivityAttemptsAndAttemptsDetail> getActivityAttempts() 
	{
		Log.i(TAG, CLASSNAM+"getActivityAttempts");
		
		// Has the same pattern for activity attempts. Entries without rows in
		// activity_attempts_detail are left out, and details are wrapped as
		// {"ActivityAttemptsDetail":[[...]]}.
		ArrayList<ActivityAttemptsAndAttemptsDetail> activityattemptList = new ArrayList<ActivityAttemptsAndAttemptsDetail>();
		
		SQLiteDatabase db = myDataBase;
		String selectQuery = "SELECT  * FROM activity_attempts";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) 
		{
			ActvityAttempt aa;
			do 
			{
				aa = new ActvityAttempt();

				// Columns 0 to 9 are read in the CREATE order of activity_attempts, from id
				// through time_spent_on_activity.
				aa.setId(cursor.getInt(0));
				aa.setUser_id(cursor.getInt(1));
				aa.setBook_id(cursor.getInt(2));
				aa.setBook_attempt_id(cursor.getInt(3));
				aa.setActivity_name(cursor.getString(4));
				aa.setDatetime_activity_start(cursor.getString(5));
				aa.setDatetime_activity_end(cursor.getString(6));
				aa.setTotal_points(cursor.getInt(7));
				aa.setIs_activity_completed(cursor.getInt(8));
				aa.setTime_spent_on_activity(cursor.getInt(9));
		
				// create JSON object of Activity Attempt and add to the temporary variable
				JSONObject activityattemptObj = createActivityAttemptsObject(aa);
				String selectQueryDetail = "SELECT  * FROM activity_attempts_detail where activity_attempt_id="+ aa.getId();
				Cursor cursorDetail = db.rawQuery(selectQueryDetail, null);
				
				try 
				{
					if (cursorDetail.moveToFirst()) 
					{
						JSONArray jsonArray = new JSONArray();
						int jCount = 0;
						
						do 
						{
							// add details row to activityattemptList object for each
							// ActivityAttemptsDetail
							ActivityAttemptsDetail aad = new ActivityAttemptsDetail();

							// activity_attempts_detail is read at positions 0 to 12. The question
							// number column is named activity_quest_no in SQL and is carried
							// through setActivity_ques_no.
							aad.setId(cursorDetail.getInt(0));
							aad.setActivity_attempt_id(cursorDetail.getInt(1));
							aad.setBook_id(cursorDetail.getInt(2));
							aad.setUser_id(cursorDetail.getInt(3));
							aad.setBook_attempt_id(cursorDetail.getInt(4));
							aad.setActivity_page_no(cursorDetail.getInt(5));
							aad.setActivity_ques_no(cursorDetail.getInt(6));
							aad.setIs_read(cursorDetail.getInt(7));
							aad.setTime_spent_on_activity_page(cursorDetail.getInt(8));
							aad.setStatus(cursorDetail.getInt(9));
							aad.setStart_time(cursorDetail.getString(10));
							aad.setEnd_time(cursorDetail.getString(11));
							aad.setQuestion_text(cursorDetail.getString(12));
							

							// create JSON object of Activity Attempt Details and add to
							// JSONArray for each ActivityAttemptsDetail
							JSONObject jObjectDetails = createActivityAttemptsDetailObject(aad);
							jsonArray.put(jCount++, jObjectDetails);
						} while (cursorDetail.moveToNext());

						// add JSON array of Activity Attempt Details to ActivityAttemptsAndAttemptsDetail class
						ActivityAttemptsAndAttemptsDetail activityattemtObject = new ActivityAttemptsAndAttemptsDetail();
						JSONObject jobjectData = new JSONObject();
						JSONArray jArr = new JSONArray();
						jArr.put(0, jsonArray);
						jobjectData.put("ActivityAttemptsDetail", jArr);

						activityattemtObject.setActivityAttempts(activityattemptObj);
						activityattemtObject.setActivityAttemptsDetailObj(jobjectData);
						activityattemtObject.setAttemptsId(aa.getId());

						activityattemptList.add(activityattemtObject);
						if (!cursorDetail.isClosed()) {
							cursorDetail.close();
						}
					}
				} catch (JSONException e) {
					CatchExceptionUtil.ExceptionSend(e);
				}
			} while (cursor.moveToNext());
			Log.e("Attempt Id", String.valueOf(aa.getId()));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return activityattemptList;
	}
	
	/**
	 * Serializes only the page-level reading fields. The row's own id and its start and end times
	 * stay out of the JSON, and attempts_id appears under the key attempt_id. A JSONException is
	 * reported, and null is returned.
	 */
	private JSONObject createAttemptsDetailObject(AttemptsDetail details) 
	{
		Log.i(TAG, CLASSNAM+"createAttemptsDetailObject");
		
		try 
		{
			JSONObject attemptDetail = new JSONObject();

			attemptDetail.put("time_spent_on_reading_page",details.getTime_spent_on_reading_page());
			attemptDetail.put("user_id", details.getUser_id());
			attemptDetail.put("attempt_id", details.getAttempts_id());
			attemptDetail.put("book_id", details.getBook_id());
			attemptDetail.put("book_page_no", details.getBook_page_no());

			return attemptDetail;
		} catch (JSONException e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return null;
	}

	/**
	 * Maps fourteen quiz detail fields under their column names. The row id and the start and end
	 * times are not included. It returns null after reporting a JSONException.
	 */
	private JSONObject createQuizAttemptsDetailObject(QuizAttemptsDetail details) {
		Log.i(TAG, CLASSNAM+"createQuizAttemptsDetailObject");
		
		try {
			JSONObject quizattemptDetail = new JSONObject();

			quizattemptDetail.put("quiz_page_no",details.getQuiz_page_no());
			quizattemptDetail.put("quiz_quest_no",details.getQuiz_quest_no());
			quizattemptDetail.put("user_ans",details.getUser_ans());
			quizattemptDetail.put("is_read",details.getIs_read());
			quizattemptDetail.put("is_question_ans_correct",details.getIs_question_ans_correct());
			quizattemptDetail.put("book_attempt_id",details.getBook_attempt_id());
			quizattemptDetail.put("question_text",details.getQuestion_text());
			quizattemptDetail.put("user_id", details.getUser_id());
			quizattemptDetail.put("book_id", details.getBook_id());
			quizattemptDetail.put("quiz_attempt_id", details.getQuiz_attempt_id());
			quizattemptDetail.put("ans_option_text", details.getAns_option_text());
			quizattemptDetail.put("time_spent_on_quiz_page", details.getTime_spent_on_quiz_page());
			quizattemptDetail.put("correct_ans", details.getCorrect_ans());
			quizattemptDetail.put("status", details.getStatus());

			return quizattemptDetail;
		} catch (JSONException e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return null;
	}
	
	/**
	 * Maps ten activity detail fields; the activity_quest_no key is filled from
	 * getActivity_ques_no. The row id and the start and end times are left out, and it returns
	 * null after reporting a JSONException.
	 */
	private JSONObject createActivityAttemptsDetailObject(ActivityAttemptsDetail details) {
		Log.i(TAG, CLASSNAM+"createActivityAttemptsDetailObject");
		
		try {
			JSONObject activityattemptDetail = new JSONObject();

			activityattemptDetail.put("user_id",details.getUser_id());
			activityattemptDetail.put("activity_attempt_id",details.getActivity_attempt_id());
			activityattemptDetail.put("activity_page_no",details.getActivity_page_no());
			activityattemptDetail.put("time_spent_on_activity_page",details.getTime_spent_on_activity_page());
			activityattemptDetail.put("book_attempt_id",details.getBook_attempt_id());
			activityattemptDetail.put("activity_quest_no",details.getActivity_ques_no());
			activityattemptDetail.put("question_text",details.getQuestion_text());
			activityattemptDetail.put("book_id", details.getBook_id());
			activityattemptDetail.put("status", details.getStatus());
			activityattemptDetail.put("is_read", details.getIs_read());
			
			return activityattemptDetail;
		} catch (JSONException e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return null;
	}
	
	/**
	 * Deletes only the attempts row with this id. Its attempts_detail rows need a separate
	 * deleteFromAttemptsDetail call with the same id, since no cascade links the tables. False
	 * covers both no matching row and a caught exception.
	 */
	public boolean deleteFromAttempts(int id) 
	{
		Log.i(TAG, CLASSNAM+"deleteFromAttempts");
		
		String strFilter = "";
		try {
			strFilter = "id" + "=" + id;

			if(myDataBase.delete("attempts", strFilter, null) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	/**
	 * Removes one quiz_attempts row by its id. Its detail rows are removed separately through
	 * deleteFromQuizAttemptsDetail.
	 */
	public boolean deleteFromQuizAttempts(int id) {
		Log.i(TAG, CLASSNAM+"deleteFromQuizAttempts");
		
		String strFilter = "";
		try {
			strFilter = "id" + "=" + id;
			if(myDataBase.delete("quiz_attempts", strFilter, null) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	/**
	 * Removes one activity_attempts row by its id. Its detail rows are removed separately through
	 * deleteFromActivityAttemptsDetail.
	 */
	public boolean deleteFromActivityAttempts(int id) {
		Log.i(TAG, CLASSNAM+"deleteFromActivityAttempts");
		
		String strFilter = "";
		try {
			strFilter = "id" + "=" + id;
			if(myDataBase.delete("activity_attempts", strFilter, null) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	/**
	 * Removes every detail row of one reading attempt, matched on the parent's id. It returns true
	 * if at least one row was removed.
	 */
	public boolean deleteFromAttemptsDetail(int attemptsId) {
		Log.i(TAG, CLASSNAM+"deleteFromAttemptsDetail");
		
		String strFilter = "";
		try {
			strFilter = "attempts_id" + "=" + attemptsId;
			if(myDataBase.delete("attempts_detail", strFilter, null) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}

	public boolean deleteFromQuizAttemptsDetail(int quizAttemptId) {
		Log.i(TAG, CLASSNAM+"deleteFromQuizAttemptsDetail");
		
		String strFilter = "";
		try {
			// Matches all detail rows of one quiz attempt, whatever their page or question number.
			strFilter = "quiz_attempt_id" + "=" + quizAttemptId;
			if(myDataBase.delete("quiz_attempts_detail", strFilter, null) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	
	public boolean deleteFromActivityAttemptsDetail(int activityAttemptId) 
	{
		Log.i(TAG, CLASSNAM+"deleteFromActivityAttemptsDetail");
		
		String strFilter = "";
		try {
			// Matches all detail rows of one activity attempt, whatever their page number.
			strFilter = "activity_attempt_id" + "=" + activityAttemptId;
			if(myDataBase.delete("activity_attempts_detail", strFilter, null) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	private JSONObject createAttemptsObject(Attempt ag) {

		Log.i(TAG, CLASSNAM+"createAttemptsObject");
		
		try {
			// Wraps a single attempt as {"Attempts":[{user_id, attempt_id, book_id,
			// date_created}]}. The row id appears as attempt_id; the end date, unregistered user
			// id and sync status are left out. It returns null after reporting a JSONException.
			JSONObject committedmissions_detailsObject = new JSONObject();
			JSONArray jarray = new JSONArray();
			JSONObject responsesObject1 = new JSONObject();
			{
			responsesObject1.put("user_id",ag.getUser_id());
			responsesObject1.put("attempt_id",ag.getId());
			responsesObject1.put("book_id", ag.getBook_id());
			responsesObject1.put("date_created", ag.getDate_created());

			}
			jarray.put(0, responsesObject1);

			committedmissions_detailsObject.put("Attempts", jarray);

			return committedmissions_detailsObject;
		} catch (JSONException e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return null;
	}
	
	private JSONObject createQuizAttemptsObject(QuizAttempt ag) {

		Log.i(TAG, CLASSNAM+"createQuizAttemptsObject");
		
		try {
			// Wraps a single quiz attempt as {"QuizAttempts":[{...}]}, with the row id under
			// quiz_attempt_id. total_points is the one stored field not included.
			JSONObject committedmissions_detailsObject = new JSONObject();
			JSONArray jarray = new JSONArray();
			JSONObject responsesObject1 = new JSONObject();
			{
			responsesObject1.put("user_id",ag.getUser_id());
			responsesObject1.put("grade",ag.getGrade());
			responsesObject1.put("score",ag.getScore());
			responsesObject1.put("book_title",ag.getBook_title());
			responsesObject1.put("quiz_attempt_id",ag.getId());
			responsesObject1.put("book_attempt_id",ag.getBook_attempt_id());
			responsesObject1.put("is_quiz_completed",ag.getIs_quiz_completed());
			responsesObject1.put("book_id", ag.getBook_id());
			responsesObject1.put("datetime_quiz_start", ag.getDatetime_quiz_start());
			responsesObject1.put("time_spent_on_quiz", ag.getTime_spent_on_quiz());
			responsesObject1.put("datetime_quiz_end", ag.getDatetime_quiz_end());

			}
			jarray.put(0, responsesObject1);

			committedmissions_detailsObject.put("QuizAttempts", jarray);

			return committedmissions_detailsObject;
		} catch (JSONException e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return null;
	}
	
	private JSONObject createActivityAttemptsObject(ActvityAttempt ag) {

		Log.i(TAG, CLASSNAM+"createActivityAttemptsObject");
		
		try {
			// Wraps a single activity attempt as {"ActivityAttempts":[{...}]}, with the row id
			// under activity_attempt_id. total_points is the one stored field not included.
			JSONObject committedmissions_detailsObject = new JSONObject();
			JSONArray jarray = new JSONArray();
			JSONObject responsesObject = new JSONObject();
			{
			responsesObject.put("user_id",ag.getUser_id());
			responsesObject.put("activity_attempt_id",ag.getId());
			responsesObject.put("datetime_activity_end", ag.getDatetime_activity_end());
			responsesObject.put("datetime_activity_start", ag.getDatetime_activity_start());
			responsesObject.put("book_attempt_id", ag.getBook_attempt_id());
			responsesObject.put("activity_name", ag.getActivity_name());
			responsesObject.put("time_spent_on_activity", ag.getTime_spent_on_activity());
			responsesObject.put("book_id", ag.getBook_id());
			responsesObject.put("is_activity_completed", ag.getIs_activity_completed());
			
			}
			jarray.put(0, responsesObject);

			committedmissions_detailsObject.put("ActivityAttempts", jarray);

			return committedmissions_detailsObject;
		} catch (JSONException e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return null;
	}
	
	public boolean addAttemptDetail(AttemptsDetail attemptsDetail) 
	{
		Log.i(TAG, CLASSNAM+"addAttemptDetail");
		
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			// Adds one row per call. Nothing checks for an existing row with the same attempts_id
			// and book_page_no, so repeated calls for one page create duplicates, which
			// updateAttemptDetail then updates together.
			values.put("attempts_id", attemptsDetail.getAttempts_id());
			values.put("user_id", attemptsDetail.getUser_id());
			values.put("book_id", attemptsDetail.getBook_id());
			values.put("book_page_no", attemptsDetail.getBook_page_no());
			values.put("time_spent_on_reading_page", attemptsDetail.getTime_spent_on_reading_page());
			values.put("start_time", attemptsDetail.getStart_time());
			values.put("end_time", attemptsDetail.getEnd_time());

			// insert the row
			long x = db.insert("attempts_detail", null, values);
			if (x == -1) {
				return false;
			} else {
				Log.e("addBook", "Attempts Detail added for BookId = "+ attemptsDetail.getBook_id());
				return true;
			}

		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	public boolean addQuizAttemptDetail(QuizAttemptsDetail quizattemptsDetail) {
		Log.i(TAG, CLASSNAM+"addQuizAttemptDetail");
		
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			// Adds one row per call, linked to its parent by quiz_attempt_id.
			// updateQuizAttemptDetail later finds it by that id plus quiz_page_no.
			values.put("quiz_attempt_id", quizattemptsDetail.getQuiz_attempt_id());
			values.put("book_id", quizattemptsDetail.getBook_id());
			values.put("user_id", quizattemptsDetail.getUser_id());
			values.put("book_attempt_id", quizattemptsDetail.getBook_attempt_id());
			values.put("quiz_page_no", quizattemptsDetail.getQuiz_page_no());
			values.put("quiz_quest_no", quizattemptsDetail.getQuiz_quest_no());
			values.put("is_read", quizattemptsDetail.getIs_read());
			values.put("time_spent_on_quiz_page", quizattemptsDetail.getTime_spent_on_quiz_page());
			values.put("status", quizattemptsDetail.getStatus());
			values.put("start_time", quizattemptsDetail.getStart_time());
			values.put("end_time", quizattemptsDetail.getEnd_time());
			values.put("correct_ans", quizattemptsDetail.getCorrect_ans());
			values.put("question_text", quizattemptsDetail.getQuestion_text());
			values.put("is_question_ans_correct", quizattemptsDetail.getIs_question_ans_correct());
			values.put("user_ans", quizattemptsDetail.getUser_ans());
			values.put("ans_option_text", quizattemptsDetail.getAns_option_text());

			// insert the row
			long x = db.insert("quiz_attempts_detail", null, values);
			if (x == -1) {
				return false;
			} else {
				Log.e("Add Detail", "Quiz Attempts Detail added for BookId = "+ quizattemptsDetail.getBook_id());
				return true;
			}

		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	public boolean addActivityAttemptDetail(ActivityAttemptsDetail activityattemptsDetail) 
	{
		Log.i(TAG, CLASSNAM+"addActivityAttemptDetail");

		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			// Adds one row per call, linked by activity_attempt_id. updateActivityAttemptDetail
			// later finds it by that id plus activity_page_no.
			values.put("activity_attempt_id", activityattemptsDetail.getActivity_attempt_id());
			values.put("book_id", activityattemptsDetail.getBook_id());
			values.put("user_id", activityattemptsDetail.getUser_id());
			values.put("book_attempt_id", activityattemptsDetail.getBook_attempt_id());
			values.put("activity_page_no", activityattemptsDetail.getActivity_page_no());
			values.put("activity_quest_no", activityattemptsDetail.getActivity_ques_no());
			values.put("is_read", activityattemptsDetail.getIs_read());
			values.put("time_spent_on_activity_page", activityattemptsDetail.getTime_spent_on_activity_page());
			values.put("status", activityattemptsDetail.getStatus());
			values.put("start_time", activityattemptsDetail.getStart_time());
			values.put("end_time", activityattemptsDetail.getEnd_time());
			values.put("question_text", activityattemptsDetail.getQuestion_text());
			

			// insert the row
			long x = db.insert("activity_attempts_detail", null, values);
			if (x == -1) {
				return false;
			} else {
				Log.e("Add Detail", "Activity Attempts Detail added for BookId = "+ activityattemptsDetail.getBook_id());
				return true;
			}

		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	public boolean updateAttemptDetail(AttemptsDetail attemptsDetail) 
	{
		Log.i(TAG, CLASSNAM+"updateAttemptDetail");
		
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("time_spent_on_reading_page",attemptsDetail.getTime_spent_on_reading_page());

			// Rows are matched by attempt id plus page number, and only time_spent_on_reading_page
			// is rewritten. The value is replaced, not added to: a page that held 30 and is passed
			// 45 ends at 45. The result is false when no row matched.
			long x = db.update("attempts_detail", values, "attempts_id" + "="+ attemptsDetail.getAttempts_id() + " and " +" book_page_no" +"="+ attemptsDetail.getBook_page_no(), null);

			if (x <= 0) 
			{
				return false;
			} else 
			{
				Log.e("Update Attempt Detail ", "AttemptDetail updated for BookId = "+ attemptsDetail.getBook_id());
				return true;
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	public boolean updateQuizAttemptDetail(QuizAttemptsDetail quizattemptsDetail) {

		Log.i(TAG, CLASSNAM+"updateQuizAttemptDetail");
		
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("time_spent_on_quiz_page",quizattemptsDetail.getTime_spent_on_quiz_page());
			values.put("correct_ans",quizattemptsDetail.getCorrect_ans());
			values.put("quiz_quest_no",quizattemptsDetail.getQuiz_quest_no());
			values.put("question_text",quizattemptsDetail.getQuestion_text());
			values.put("is_question_ans_correct",quizattemptsDetail.getIs_question_ans_correct());
			values.put("user_ans",quizattemptsDetail.getUser_ans());
			values.put("status",quizattemptsDetail.getStatus());
			values.put("is_read",quizattemptsDetail.getIs_read());
			values.put("ans_option_text",quizattemptsDetail.getAns_option_text());

			// Matched on quiz attempt id and page number. The row's ids, page and times keep their
			// inserted values, while the answer fields, question number, status and time spent are
			// replaced. Zero matched rows give false through the inner branch.
			long x = db.update("quiz_attempts_detail", values, "quiz_attempt_id" + "="+ quizattemptsDetail.getQuiz_attempt_id() + " and " +" quiz_page_no" +"="+ quizattemptsDetail.getQuiz_page_no(), null);

			if (x == -1) 
			{
				return false;
			} else 
			{
				if (x > 0) 
				{
					Log.e("QuizAttempt Detail ", "QuizAttemptDetail updated for BookId = "+ quizattemptsDetail.getBook_id());
					return true;
				} else 
				{
					Log.e("QuizAttempt Detail ", "QuizAttemptDetail NOT updated for BookId = "+ quizattemptsDetail.getBook_id());
					return false;
				}
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	public boolean updateActivityAttemptDetail(ActivityAttemptsDetail activityattemptsDetail) 
	{
		Log.i(TAG, CLASSNAM+"updateActivityAttemptDetail");
		
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("time_spent_on_activity_page",activityattemptsDetail.getTime_spent_on_activity_page());
			values.put("activity_quest_no",activityattemptsDetail.getActivity_ques_no());
			values.put("question_text",activityattemptsDetail.getQuestion_text());
			values.put("status",activityattemptsDetail.getStatus());
			values.put("is_read",activityattemptsDetail.getIs_read());
		
			// Matched on activity attempt id and page number. Only the time spent, question number
			// and text, status and read flag change, and zero matched rows return false.
			long x = db.update("activity_attempts_detail", values, "activity_attempt_id" + "="+ activityattemptsDetail.getActivity_attempt_id() + " and " +" activity_page_no" +"="+ activityattemptsDetail.getActivity_page_no(), null);

			if (x > 0) 
			{
				Log.e("ActivityAttempt Detail ", "ActivityAttemptDetail updated for BookId = "+ activityattemptsDetail.getBook_id());
				return true;
			} else 
			{
				Log.e("ActivityAttempt Detail ", "ActivityAttemptDetail NOT updated for BookId = "+ activityattemptsDetail.getBook_id());
				return false;
			}
		}  catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	public boolean updateQuizAttempt(QuizAttempt quizattempt) {
		Log.i(TAG, CLASSNAM+"updateQuizAttempt");
		
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("time_spent_on_quiz", quizattempt.getTime_spent_on_quiz());
			values.put("score", quizattempt.getScore());
			values.put("grade", quizattempt.getGrade());
			values.put("datetime_quiz_end", quizattempt.getDatetime_quiz_end());
			
			// Keyed on the quiz attempt's own id, as returned by addQuizAttempt. Only the time
			// spent, score, grade and end time change, and false means no row had that id or an
			// exception was caught.
			long x = db.update("quiz_attempts", values, "id" + "="+ quizattempt.getId(), null);

			if (x > 0) {
				Log.e("QuizAttempt ", "QuizAttempt updated for BookId = "+ quizattempt.getBook_id());
				return true;
			} else {
				Log.e("QuizAttempt ", "QuizAttempt NOT updated for BookId = "+ quizattempt.getBook_id());
				return false;
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	public boolean updateActivityAttempt(ActvityAttempt aattempt) 
	{
		Log.i(TAG, CLASSNAM+"updateActivityAttempt");
		
		try {
			SQLiteDatabase db = myDataBase;
			ContentValues values = new ContentValues();
			values.put("datetime_activity_end", aattempt.getDatetime_activity_end());
			values.put("time_spent_on_activity", aattempt.getTime_spent_on_activity());
			values.put("is_activity_completed", aattempt.getIs_activity_completed());
			
			// Keyed on the activity attempt's own id, as returned by addActivityAttempt. It sets
			// the end time, time spent and completed flag.
			long x = db.update("activity_attempts", values, "id" + "="+ aattempt.getId(), null);

			if (x > 0) {
				Log.e("ActvityAttempt ", "ActvityAttempt updated for BookId = "+ aattempt.getBook_id());
				return true;
			} else {
				Log.e("ActvityAttempt ", "ActvityAttempt NOT updated for BookId = "+ aattempt.getBook_id());
				return false;
			}
		} catch (Exception e) {
			CatchExceptionUtil.ExceptionSend(e);
		}
		return false;
	}
	
	
	
	
	public boolean addBook(Book book) 
	{
		Log.i(TAG, CLASSNAM+"addBook");

		SQLiteDatabase db = myDataBase;
		ContentValues values = new ContentValues();
		values.put("book_id", book.getBookId());
		values.put("book_title", book.getBookTitle());
		values.put("book_desc", book.getBookDesc());
		values.put("author_name", book.getAuthorName());
		values.put("category_name", book.getCategoryName());
		values.put("book_picture", book.getBookPicture());
		values.put("book_price", book.getBookPrice());
		values.put("age_group", book.getAgeGroup());
		values.put("search_keywords", book.getSearchKeywords());
		// The stored owner is always the preferences unregistered_user_id, 0 if unset, whatever
		// user id the Book carries. That is the id getMyBooks and getMyBook filter on.
		SharedPreferences prefs = myContext.getSharedPreferences(myContext.getString(R.string.DEV_PREF), android.content.Context.MODE_PRIVATE);
		int user_id = prefs.getInt("unregistered_user_id", 0);
		values.put("user_id", user_id);
		values.put("book_data", book.getBookData());
		values.put("cover_page_audio", book.getCoverPageAudio());
		values.put("book_thumbnail", book.getBookThumbnail());
		values.put("book_elements", book.getBookElements());
		values.put("isQuizEnabledForBook", book.getQuizEnabled());
		values.put("bookActivities", book.getBookActivities());
		values.put("readinglevel_id", book.getReadinglevel_id());
		values.put("has_activity",book.getHas_activity());
		values.put("payment_mode", book.getPaymentMode());
		values.put("book_engine_type", book.getEngineType());
		values.put("book_math_grade", book.getBookMathGrade());
		
		// insert reports failure as -1, which becomes false. Otherwise the book is logged and true
		// is returned.
		long x = db.insert("books", null, values);
		if (x == -1) {
			return false;
		} else {
			Log.e("addBook", "Book added successfully for BookId = "+ book.getBookId() + " age_group: " + book.getAgeGroup());
			return true;
		}
	}


	public boolean updateBook(Book book) {
		Log.i(TAG, CLASSNAM+"updateBook");

		SQLiteDatabase db = myDataBase;
		ContentValues values = new ContentValues();
		values.put("book_id", book.getBookId());
		values.put("book_title", book.getBookTitle());
		values.put("book_desc", book.getBookDesc());
		values.put("author_name", book.getAuthorName());
		values.put("category_name", book.getCategoryName());
		values.put("book_picture", book.getBookPicture());
		values.put("book_price", book.getBookPrice());
		values.put("age_group", book.getAgeGroup());
		values.put("search_keywords", book.getSearchKeywords());
		// The owner written here comes from UserPreference: the logged-in profile's user id when a
		// profile and an id exist, and otherwise its random id. Both go through Integer.parseInt,
		// which throws NumberFormatException out of this method for non-numeric text. The source
		// differs from the preference id used by addBook.
		if (UserPreference.getInstance(myContext).isLoggedIn()  && (UserPreference.getInstance(myContext).getUserProfile() != null) 
				&& (UserPreference.getInstance(myContext).getUserProfile().getUser_id() != null)) {
			values.put("user_id", Integer.parseInt(UserPreference.getInstance(myContext).getUserProfile()
					.getUser_id()));
		} else {
			values.put("user_id", Integer.parseInt(String.valueOf(UserPreference.getInstance(myContext).getRandomId())));
		}
		values.put("book_data", book.getBookData());
		values.put("cover_page_audio", book.getCoverPageAudio());
		values.put("book_thumbnail", book.getBookThumbnail());
		values.put("book_elements", book.getBookElements());
		values.put("isQuizEnabledForBook", book.getQuizEnabled());
		values.put("bookActivities", book.getBookActivities());
		values.put("readinglevel_id", book.getReadinglevel_id());
		values.put("has_activity", book.getHas_activity());
		values.put("payment_mode", book.getPaymentMode());
		values.put("book_engine_type", book.getEngineType());
		values.put("book_math_grade", book.getBookMathGrade());

		// Updates every row with this book_id, across all owners, with the id bound as an
		// argument. It returns false when no row matched.
		int x = db.update("books", values, "book_id= ?",
				new String[] { String.valueOf(book.getBookId()) });

		if (x <= 0) {
			return false;
		} else {
			Log.e("updateBook", "Book updated successfully for BookId = " + book.getBookId());
			return true;
		}
	}
	
	public void deleteCategoryApiData(String catApiName) {
	}
	
	//ADD API DATA IN LOCAL DATABASE
	public void addCategoryApiData(String catId, String catName, String catApiName,
			String catType, String lastSyncTime, String loadStatus) 
	{
		
		Log.i(TAG, CLASSNAM+"addCategoryApiData");
		
		// Always inserts a new row, so repeated calls for the same catId add duplicates, and
		// updateCategoryApiData then updates them all. The insert result is discarded, so the
		// caller is not told of a failure.
		SQLiteDatabase db = myDataBase;
		ContentValues values = new ContentValues();
		
		values.put(KEY_CAT_ID, catId);
		values.put(KEY_CAT_NAME, catName);
		values.put(KEY_CAT_API_NAME, catApiName);
		values.put(KEY_CAT_TYPE, catType);
		values.put(KEY_LAST_SYNC_TIME, lastSyncTime);
		values.put(KEY_LOAD_STATUS, loadStatus);

		db.insert("categoryTable", null, values);
	}
	
	public void updateCategoryApiData(String catId, String catName, String catApiName,
			String lastSyncTime, String loadStatus) {
		
		Log.i(TAG, CLASSNAM+"updateCategoryApiData");
		SQLiteDatabase db = myDataBase;
		
		ContentValues values = new ContentValues();
		values.put(KEY_LAST_SYNC_TIME, lastSyncTime);
		values.put(KEY_LOAD_STATUS, loadStatus);
		// Only lastSyncTime and loadStatus are rewritten, on every row whose catId equals the
		// given text. String.valueOf turns a null catId into the text null.
		db.update("categoryTable", values , KEY_CAT_ID + " = ?" , new String[]{String.valueOf(catId)});
	}
	
	public void deleteSubCategoryApiData(String catId)
	{
		Log.i(TAG, CLASSNAM + "deleteSubCategoryApiData");
		
	}
		
	
public void addSubCategoryApiData(String catId, String catName, String catApiName,
			String lastSyncTime, String loadStatus) 
	{
		
		Log.i(TAG, CLASSNAM+"addSubCategoryApiData");
		
		SQLiteDatabase db = myDataBase;
		ContentValues values = new ContentValues();
		
		// The sub-category's id, name and API name go into the sub-category columns, along with
		// the shared sync time and status. As with categories, each call appends a new row.
		values.put(KEY_SUB_CAT_ID, catId);
		values.put(KEY_SUB_CAT_NAME, catName);
		values.put(KEY_SUB_CAT_API_NAME, catApiName);
		values.put(KEY_LAST_SYNC_TIME, lastSyncTime);
		values.put(KEY_LOAD_STATUS, loadStatus);

		db.insert("subCategoryTable", null, values);
	}

public void updateSubCategoryApiData(String catId, String lastSyncTime, String loadStatus) 
{
	Log.i(TAG, CLASSNAM+"updateSubCategoryApiData");
	SQLiteDatabase db = myDataBase;
	
	ContentValues values = new ContentValues();
	values.put(KEY_LAST_SYNC_TIME, lastSyncTime);
	values.put(KEY_LOAD_STATUS, loadStatus);
	
	// Rewrites the sync time and status of every sub-category row whose subCatID equals catId. No
	// matching row means nothing changes, and no result is returned.
	db.update("subCategoryTable", values , KEY_SUB_CAT_ID + " = ?" , new String[]{String.valueOf(catId)});
}
}
