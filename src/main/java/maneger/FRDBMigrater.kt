/*
 * Runs only for a logged-in user with no stored child key, and reads users/<uid> once. If a
 * children node already exists, its first key is stored. Otherwise, when an old child_name is
 * present, the old fields are moved into a newly pushed child in one update that also removes them
 * from the top level. The key is stored only after that write succeeds.
 */
package maneger

import app.SkcApplication
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import pref.UserPreference

/**
 * Moves an account of the one-child layout (child_name, child_age, child_avatar, my-resources and rewards
 * directly under `users/<uid>`) to the layout of up to three profiles (`users/<uid>/children/<key>`),
 * and remembers the child's key in UserPreference.
 */
object FRDBMigrater {

    private val CHILD_FIELDS = arrayOf("child_name", "child_age", "child_avatar", "my-resources", "rewards")

    fun migrateToSupportThreeProfiles() {
        val userPreference = UserPreference.getInstance(SkcApplication.applicationContext)
        val uid = userPreference.userUid
        // Once a key is stored, later calls return here without reading the database.
        if (!userPreference.isLoggedIn || uid == null || userPreference.childUniqueKey != null) {
            return
        }
        val userReference = FirebaseDatabase.getInstance().reference.child("users").child(uid)
        userReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val children = dataSnapshot.child("children")
                if (children.exists()) {
                    val first = children.children.iterator()
                    if (first.hasNext()) {
                        // The account already uses the new layout, so its first child becomes the
                        // current one and nothing is written.
                        userPreference.childUniqueKey = first.next().key
                    }
                    return
                }
                // Without child_name there is no old profile to move, so nothing is written and no
                // key is stored.
                if (!dataSnapshot.child("child_name").exists()) {
                    return
                }
                // push() makes the new child's key on the device before anything is written.
                val childReference = userReference.child("children").push()
                val child = HashMap<String, Any?>()
                val updates = HashMap<String, Any?>()
                for (field in CHILD_FIELDS) {
                    if (dataSnapshot.child(field).exists()) {
                        child[field] = dataSnapshot.child(field).value
                        // Setting the old path to null in the same updateChildren call deletes it,
                        // so copying and deleting happen together in one write.
                        updates[field] = null
                    }
                }
                updates["children/" + childReference.key] = child
                userReference.updateChildren(updates).addOnSuccessListener {
                    // On failure no key is stored, so the next call tries the whole move again.
                    userPreference.childUniqueKey = childReference.key
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }
}
