/*
 * Holds two helpers. One reads the new-book ids from RTDB once, resolves each in the default Realm
 * and reports the result through ChildApiCallback. The other picks a country code from the phone
 * network, falling back to the default locale.
 */
package utils

import android.content.Context
import android.telephony.TelephonyManager
import callbacks.ChildApiCallback
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import gardevan.skc.com.backend.model.Book
import io.realm.Realm
import java.util.Locale

object Util {

    /**
     * Reads the ids of the new books (RTDB `new_books_ids`, or `new_math_books_ids` for the math engine "2"),
     * looks them up in Realm and hands them to the callback as ("New Books", error, ArrayList<Book>).
     */
    fun getNewBookIds(context: Context?, engineType: String?, childApiCallback: ChildApiCallback) {
        // Any engine type other than "2", null included, reads new_books_ids.
        val node = if (engineType == "2") "new_math_books_ids" else "new_books_ids"
        FirebaseDatabase.getInstance().reference.child(node)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val books = ArrayList<Book>()
                    val realm = Realm.getDefaultInstance()
                    // Children arrive in key order. An id with no matching book in Realm is
                    // skipped, so the list can be shorter than the id list.
                    for (idSnapshot in dataSnapshot.children) {
                        val book = realm.where(Book::class.java)
                            .equalTo("book_id", idSnapshot.value.toString()).findFirst()
                        if (book != null) {
                            books.add(book)
                        }
                    }
                    // On success the error argument is null.
                    childApiCallback.dataCallBack("New Books", null, books)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // On cancel the callback still gets an empty list, along with the error
                    // message.
                    childApiCallback.dataCallBack("New Books", databaseError.message, ArrayList<Book>())
                }
            })
    }

    /**
     * The user's country code (network country, else the locale's).
     */
    fun getCountryCode(context: Context): String {
        // The cast is to a nullable type, so a device with no telephony service gives null here
        // instead of throwing.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val networkCountry = telephonyManager?.networkCountryIso
        // No network country, for example a tablet with Wi-Fi only, gives an empty string, so the
        // locale's country is used.
        if (!networkCountry.isNullOrEmpty()) {
            // networkCountryIso is lower case, such as "in", while Locale.country is upper case,
            // such as "IN". The case therefore depends on which source answered.
            return networkCountry
        }
        // This can be empty when the default locale has no country.
        return Locale.getDefault().country
    }
}
