/*
 * Checks that the subscription node under the signed-in user's database path drives the stored
 * subscribed flag in both directions. The main tab screen, finding an expired node, clears a flag
 * that was set beforehand. The paywall, handed a successful purchase, sets the flag, stores the
 * order id and writes the node. Both tests share one setUp order: resets, a logout clear, then
 * sign-in as u5, which fixes the path users/u5/subscription.
 */
package paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static paid.PaywallTest.follow;
import static paid.PaywallTest.idle;
import static paid.PaywallTest.value;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.NewSubscription2Activity;

import io.realm.Realm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pref.UserPreference;

/** `users/<uid>/subscription` decides: an expired node ends the subscription, a purchase writes it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionStatusTest {

    private UserPreference mPref;

    @Before
    public void setUp() {
        FirebaseDatabase.resetForTests();
        Realm.resetForTests();
        // Runs before signIn so that whatever it clears cannot undo the sign-in that follows.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).clearWhenUserLogout();
        PaywallTest.signIn("u5");
        mPref = UserPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void anExpiredSubscriptionNodeEndsTheSubscription() {
        // The flag starts true, so a false read after the activity runs can only come from the
        // expired node.
        mPref.isSubscribed(true);
        Map<String, Object> node = new HashMap<>();
        node.put("productId", "smart_kids_club_monthly");
        node.put("subscriptionStatus", "SUBSCRIPTION_EXPIRED");
        node.put("endDate", "01/01/2026");
        FirebaseDatabase.getInstance().getReference().child("users/u5/subscription").setValue(node);

        // The node is written before the activity exists, so the expired value is already in place
        // whenever the activity reads it.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        assertFalse(mPref.isSubscribed());
    }

    @Test
    public void aPurchaseTheStoreReportsIsRecorded() throws Exception {
        NewSubscription2Activity paywall = Robolectric.buildActivity(NewSubscription2Activity.class).setup().get();
        idle();
        // the test's own call: Play reports a bought yearly plan (the default selection)
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"smart_kids_club_yearly\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature");
        // A response code of OK together with the purchase list is the success path, and the
        // purchase's order id is what the preference must hold afterwards.
        paywall.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        idle();
        assertTrue(mPref.isSubscribed());
        assertEquals("GPA.1", mPref.getPurchaseId());
        Map<?, ?> node = (Map<?, ?>) value("users/u5/subscription");
        assertEquals("smart_kids_club_yearly", node.get("productId"));
        assertEquals("SUBSCRIPTION_PURCHASED", node.get("subscriptionStatus"));
        // Besides the flag and the node, the dialog with this tag must be added once the purchase
        // has been handled.
        assertTrue(paywall.getSupportFragmentManager().findFragmentByTag("SubscriptionReEnforceDialogFragment").isAdded());
    }
}
