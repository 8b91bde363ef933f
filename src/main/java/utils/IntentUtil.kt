/*
 * Static launchers, exposed to Java through @JvmStatic, for the redeem list, wall of fame, my-list
 * tab and badge screens. The first two are started by class name inside this app's package; the
 * last two use the intents held by Assembler.appAssembler.
 */
package utils

import Assemblers.Assembler
import android.content.Context
import android.content.Intent

/**
 * Opens the reward screens from the profile, smart bank and wall of fame.
 */
class IntentUtil {
    companion object {

        @JvmStatic
        fun openRedeemListActivity(context: Context) {
            // setClassName uses the context's package. If no such activity is declared,
            // startActivity throws ActivityNotFoundException.
            context.startActivity(Intent().setClassName(context, "com.meltalio.core.RedeemListActivity"))
        }

        @JvmStatic
        fun openWallOfFameActivity(context: Context, smartCoins: Int, isFromProfile: Boolean, uid: String?) {
            val intent = Intent().setClassName(context, "com.meltalio.core.WallOfFameActivity")
            intent.putExtra("smartCoins", smartCoins)
            intent.putExtra("isFromProfile", isFromProfile)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openMyListFragment(context: Context) {
            val intent = Assembler.appAssembler.mainTabActivity
            // The action is set on the intent that appAssembler hands out, before it is started.
            intent.action = "view_my_list"
            // CLEAR_TOP closes the activities above an existing instance in the task and brings
            // that instance forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openBadgeActivity(context: Context) {
            context.startActivity(Assembler.appAssembler.badgesActivity)
        }
    }
}
