/*
 * Robolectric tests drive the premium-room screens with data made through backend calls. Each test
 * makes an owner and a buyer with account, creates a paid room with premiumRoom and often one
 * post, then sets the session with login before building screens and following their rows, dialogs
 * and started intents. Purchases.markPaid records a purchase directly, so a room page can be
 * compared before and after buying without a real charge. payment sets the SIM country before the
 * payment screen starts and answers its phone-state permission, and pickCard feeds a card back as
 * the picker's result. Lists and dialogs are read only after waitFor sees them, because they fill
 * from the screens' requests.
 */
package com.braveza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.PremiumRoomActivity;
import com.braveza.Activity.PremiumRoomMemberActivity;
import com.braveza.Activity.PurchasedRoomsActivity;
import com.braveza.Activity.SearchRooms;
import com.braveza.Activity.SettingActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.StripePayment;
import com.braveza.Activity.TransactionHistoryActivity;
import com.braveza.Buddy.BuddyUtils;
import com.stripe.android.view.AddSourceActivity;
import com.stripe.android.view.PaymentMethodsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import backend.Purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium rooms: the pay prompt, the payment screen, my premium rooms and their buyers, purchases and transactions. */
public class PremiumJobsTest extends AppTest {

    // ---- jobs ----

    @Test
    public void unboughtPremiumRoomShowsPayPromptWhileAdminAndBuyerGetIn() throws Exception {
        // The account array is used with index 0 as the token for backend calls and index 1 as the
        // user id for markPaid; login takes the whole array.
        String[] owner = account("olga"), buyer = account("ben");
        // premiumRoom asserts that the create succeeded and returns the new room id; this room is
        // priced 5 in usd for the us.
        String room = premiumRoom(owner[0], "Jazz", "5", "us", "usd");
        // A single post, so a room page open to its viewer lists exactly one row, the 1 that
        // roomPosts returns below.
        post(owner[0], room);
        login(buyer);

        // Setting the search_room text is all this test does to run the room search; no editor
        // action is sent.
        SearchRooms search = Robolectric.buildActivity(SearchRooms.class, new Intent().putExtra("type", "1")).setup().get();
        ((TextView) search.findViewById(R.id.search_room)).setText("Jazz");
        // For an unbought premium room the click shows the pay prompt instead of opening the room,
        // which the null started activity below confirms.
        row(search, R.id.room_search_list, 0).itemView.performClick();
        AlertDialog prompt = payPrompt();
        assertNull(shadowOf(search).getNextStartedActivity());
        // Only the positive answer starts the payment screen, and that screen carries the room id
        // in "room_id".
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(room, next(search, StripePayment.class).getIntent().getStringExtra("room_id"));

        // roomPosts gives 0 when the page answers with the pay prompt, so before markPaid the
        // buyer is locked out, while afterwards the same page lists the one post; the owner sees
        // it without buying.
        assertEquals(0, roomPosts(room, buyer));
        Purchases.markPaid(buyer[1], room);
        assertEquals(1, roomPosts(room, buyer));
        assertEquals(1, roomPosts(room, owner));
    }

    @Test
    public void paymentScreenShowsPriceInMyCurrencyAndBillingAnswersUnpaid() throws Exception {
        String[] owner = account("olga"), buyer = account("ben");
        // Priced 10 in usd and opened with a gb SIM, the amount is shown in the phone's currency
        // with its symbol, a space and two decimals.
        String room = premiumRoom(owner[0], "Jazz", "10", "us", "usd");
        login(buyer);

        StripePayment pay = payment(room, "gb");
        // whole_layout is visible once the room's details have loaded.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.whole_layout).getVisibility());
        assertEquals("Jazz", text(pay, R.id.room_name));
        assertEquals("£ 7.87", text(pay, R.id.amount));

        // The picker's add entry must start an intent that the package manager resolves, and that
        // screen is the card-entry one holding the card widget.
        pay.findViewById(R.id.change_card).performClick();
        PaymentMethodsActivity picker = next(pay, PaymentMethodsActivity.class);
        picker.findViewById(R.id.payment_methods_add_payment_container).performClick();
        Intent addCard = shadowOf(picker).peekNextStartedActivity();
        assertNotNull(pay.getPackageManager().resolveActivity(addCard, 0));
        assertNotNull(next(picker, AddSourceActivity.class).findViewById(R.id.add_source_card_entry_widget));

        // pickCard hands back the CARD source; the screen shows its brand and last four digits
        // behind masked groups.
        pickCard(pay);
        assertEquals("Visa - XXXX XXXX XXXX 4242", text(pay, R.id.card_details));

        // Billing answers unpaid here, so the pay button ends in a "Payment failed" alert, starts
        // no screen and leaves the room locked.
        pay.findViewById(R.id.pay_btn).performClick();
        assertTrue(alert().startsWith("Payment failed"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, roomPosts(room, buyer));
    }

    @Test
    public void myPremiumRoomsListTheirBuyers() throws Exception {
        String[] owner = account("olga"), buyer = account("ben");
        String room = premiumRoom(owner[0], "Jazz", "5", "us", "usd");
        // The purchase is recorded before the owner signs in, so the owner's premium list and the
        // room's buyer list each hold one row.
        Purchases.markPaid(buyer[1], room);
        login(owner);

        // fromSettings opens a fresh settings screen and clicks the given item.
        PremiumRoomActivity mine = fromSettings(R.id.premium_rooms_layout, PremiumRoomActivity.class);
        RecyclerView.ViewHolder row = row(mine, R.id.premium_list, 0);
        assertEquals("Jazz", ((TextView) row.itemView.findViewById(R.id.room_name)).getText().toString());
        // This list shows the upper-case currency code before the cost, unlike the symbol that the
        // payment screen uses.
        assertEquals("USD 5", ((TextView) row.itemView.findViewById(R.id.room_price)).getText().toString());
        row.itemView.performClick();
        // Clicking a premium room opens its buyers screen, titled with the room name and listing
        // buyers by user name.
        PremiumRoomMemberActivity buyers = next(mine, PremiumRoomMemberActivity.class);
        assertEquals("Jazz", text(buyers, R.id.title_label));
        assertEquals("ben", ((TextView) row(buyers, R.id.premium_list, 0).itemView.findViewById(R.id.room_name)).getText().toString());
    }

    @Test
    public void boughtRoomsOpenAndTransactionsShowTheirCurrency() throws Exception {
        String[] owner = account("olga"), buyer = account("ben");
        // A gb room priced in gbp, so the transaction shows the pound sign with the cost as
        // stored, "£ 5".
        String room = premiumRoom(owner[0], "Jazz", "5", "gb", "gbp");
        post(owner[0], room);
        Purchases.markPaid(buyer[1], room);
        login(buyer);

        PurchasedRoomsActivity bought = fromSettings(R.id.purchased_premium_rooms_layout, PurchasedRoomsActivity.class);
        row(bought, R.id.premium_list, 0).itemView.performClick();
        SingleRoomActivity opened = next(bought, SingleRoomActivity.class);
        // posts counts the rows of the opened page; 1 means the bought room opened without a pay
        // prompt.
        assertEquals(1, posts(opened));

        TransactionHistoryActivity history = fromSettings(R.id.transaction_history_layout, TransactionHistoryActivity.class);
        View txn = row(history, R.id.history_list, 0).itemView;
        assertEquals("Jazz", ((TextView) txn.findViewById(R.id.room_name)).getText().toString());
        assertEquals("£ 5", ((TextView) txn.findViewById(R.id.room_price)).getText().toString());
        // The markPaid purchase is listed with the status "Success".
        assertEquals("Success", ((TextView) txn.findViewById(R.id.payment_status)).getText().toString());
    }

    // ---- checks and error paths ----

    @Test
    public void premiumPostAndCommentsAskForPaymentUntilBought() throws Exception {
        String[] owner = account("olga"), buyer = account("ben");
        String room = premiumRoom(owner[0], "Jazz", "5", "us", "usd");
        String post = post(owner[0], room);
        login(buyer);
        // from_premium_comment "1" opens the post detail as from a premium room's comments, where
        // the purchase is checked first.
        Intent open = new Intent().putExtra("post_id", post).putExtra("from_premium_comment", "1");

        PostDetailActivity locked = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        // Declining the prompt makes the detail screen finish itself.
        payPrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(locked::isFinishing);

        Purchases.markPaid(buyer[1], room);
        // reset drops the earlier prompt, so the null check below can only see a dialog of the
        // second screen.
        ShadowAlertDialog.reset();
        PostDetailActivity unlocked = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        // After the purchase the screen goes on to its error_layout without any pay prompt.
        waitFor(() -> unlocked.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void premiumPostPictureInAHashtagFeedAsksForPaymentAndIsNotSentUnbought() throws Exception {
        String[] owner = account("olga"), buyer = account("ben");
        String room = premiumRoom(owner[0], "Jazz", "5", "us", "usd");
        // The "#gold" in post_name puts the post in the gold hashtag feed; its thumbnail URL is
        // built from the braveza.media_url system property.
        call(owner[0], "newroompost", new JSONObject().put("room_id", room).put("post_name", "sun #gold").put("post_thumb", System.getProperty("braveza.media_url") + "/posts/sun.jpg"));
        login(buyer);
        // An empty room_id with is_hash_tag "1" and hash_tag_name "gold" opens the hashtag feed
        // rather than a room.
        SingleRoomActivity feed = Robolectric.buildActivity(SingleRoomActivity.class, new Intent().putExtra("room_id", "").putExtra("ex_post", "0")
                .putExtra("is_hash_tag", "1").putExtra("hash_tag_name", "gold").putExtra("from_premium", "0").putExtra("post_id", "0")).setup().get();
        row(feed, R.id.single_room_list, 0).itemView.findViewById(R.id.post_thumbnail).performClick();
        payPrompt();
        // The buyer's own hashtag request returns the post with an empty post_thumb, so the
        // picture URL does not reach a user who has not bought the room.
        assertEquals("", call(buyer[0], "hashtag", "categoryname", "gold").getJSONArray("all_posts").getJSONObject(0).getString("post_thumb"));
    }

    @Test
    public void premiumPostPictureIsNotSentToTheAlertsTrayUnbought() throws Exception {
        String[] owner = account("olga"), buyer = account("ben");
        String room = premiumRoom(owner[0], "Jazz", "5", "us", "usd");
        // Following the owner makes the owner's new room post show up as a follow notification for
        // the buyer.
        call(buyer[0], "follow", new JSONObject().put("follow_id", owner[1]));
        call(owner[0], "newroompost", new JSONObject().put("room_id", room).put("post_name", "sun").put("post_thumb", System.getProperty("braveza.media_url") + "/posts/sun.jpg"));
        JSONObject row = call(buyer[0], "all_notifications").getJSONObject("room_notifications").getJSONArray("follow").getJSONObject(0);
        // Both thumbnails are joined into one string, so the check passes only if each is empty.
        assertEquals("", row.getString("post_thumb") + row.getJSONArray("all_posts").getJSONObject(0).getString("post_thumb"));
    }

    @Test
    public void paymentRefusalsAreShown() throws Exception {
        String[] owner = account("olga"), buyer = account("ben");
        String room = premiumRoom(owner[0], "Jazz", "5", "us", "usd");
        login(buyer);

        // With a us SIM the usd price shows with the dollar sign and unchanged, "$ 5".
        StripePayment pay = payment(room, "us");
        assertEquals("$ 5", text(pay, R.id.amount));
        pay.findViewById(R.id.pay_btn).performClick();
        // Paying with no card chosen only shows a toast; the trailing space is part of the
        // expected text.
        assertEquals("Please select your card ", ShadowToast.getTextOfLatestToast());

        // A bd SIM gives a currency that payments refuse: the error layout names BDT and the pay
        // button is disabled.
        StripePayment unsupported = payment(room, "bd");
        assertEquals(View.VISIBLE, unsupported.findViewById(R.id.error_layout).getVisibility());
        assertEquals("Payments in BDT are not supported", text(unsupported, R.id.error_text));
        assertFalse(unsupported.findViewById(R.id.pay_btn).isEnabled());

        // The no-SIM run uses Antarctica/Troll as the default zone, restored in finally so later
        // tests see the old one; it ends in the error_msg_currency toast.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Antarctica/Troll"));
        try {
            payment(room, null);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_msg_currency), ShadowToast.getTextOfLatestToast());

        // The owner, with a card picked, is refused with "You own this room".
        login(owner);
        StripePayment own = payment(room, "us");
        pickCard(own);
        own.findViewById(R.id.pay_btn).performClick();
        assertEquals("You own this room", alert());
    }

    @Test
    public void emptyListsSayWhy() throws Exception {
        // A new account with no rooms, purchases or transactions; each list shows its own empty
        // message.
        login(account("ben"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.no_premium_room), emptyText(fromSettings(R.id.premium_rooms_layout, PremiumRoomActivity.class)));
        assertEquals(app.getString(R.string.no_found_purchase), emptyText(fromSettings(R.id.purchased_premium_rooms_layout, PurchasedRoomsActivity.class)));
        assertEquals(app.getString(R.string.no_transactions), emptyText(fromSettings(R.id.transaction_history_layout, TransactionHistoryActivity.class)));
    }

    // ---- helpers ----

    private static final String CARD = "{\"id\":\"src_1\",\"object\":\"source\",\"type\":\"card\",\"status\":\"chargeable\","
            + "\"card\":{\"brand\":\"Visa\",\"last4\":\"4242\",\"exp_month\":12,\"exp_year\":2030}}";

    /** Calls the app's backend as the given token (setup of state that other screens make). */
    private static void login(String[] user) {
        // Passes the three entries of the account array to session in order.
        session(user[0], user[1], user[2]);
    }

    /**
     * createroom with is_premium "1", not private, no image, public_access "0", category id 1 and
     * no invites.
     */
    private static String premiumRoom(String token, String name, String cost, String country, String currency) throws Exception {
        JSONObject r = call(token, "createroom", new JSONObject().put("roomname", name).put("roomimage", "").put("is_private", "0")
                .put("is_premium", "1").put("cost", cost).put("country", country).put("currency_type", currency).put("public_access", "0")
                .put("room_category", new JSONArray().put(new JSONObject().put("id", "1")))
                .put("room_invites", new JSONArray()));
        // The whole response is the failure message, so a refused create shows the backend's
        // answer.
        assertEquals(r.toString(), "1", r.getString("success"));
        return r.getString("room_id");
    }

    private static String post(String token, String room) throws Exception {
        // post_url joins BuddyUtils.CF_SOUND_BUCKET_NAME with a file name; the call returns the
        // new post_id.
        return call(token, "newroompost", new JSONObject().put("room_id", room).put("post_name", "first")
                .put("post_url", BuddyUtils.CF_SOUND_BUCKET_NAME + "first.m4a")).getString("post_id");
    }

    /**
     * Waits until the adapter holds more than position rows, then measures and lays the list out
     * at 1080 by 1920 so that its holders are bound; a row outside that area can still come back
     * null.
     */
    private static RecyclerView.ViewHolder row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static AlertDialog payPrompt() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message must be pay_msg, so any other alert fails the test here.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_msg), shadowOf(d).getMessage().toString());
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the payment screen's alert once it shows. */
    private static String alert() {
        // Looks for a support-library AlertDialog, unlike payPrompt, which reads framework alerts.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Posts that the room page shows to this user (opened as from the purchased list), or 0 after a pay prompt. */
    private static int roomPosts(String room, String[] as) {
        // Signs in as this user and clears any earlier alert, so posts cannot take an old prompt
        // for this page's.
        login(as);
        ShadowAlertDialog.reset();
        // from_premium "1" opens the page as the purchased list does.
        SingleRoomActivity page = Robolectric.buildActivity(SingleRoomActivity.class, new Intent().putExtra("room_id", room)
                .putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "1").putExtra("post_id", "0")).setup().get();
        return posts(page);
    }

    private static int posts(SingleRoomActivity page) {
        RecyclerView rv = page.findViewById(R.id.single_room_list);
        // The wait ends when the list gets an adapter or an alert appears; with no adapter the
        // page is locked, payPrompt checks that the alert is the pay prompt, and 0 is returned.
        waitFor(() -> rv.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        if (rv.getAdapter() == null) {
            payPrompt();
            return 0;
        }
        return rv.getAdapter().getItemCount();
    }

    /** Chooses the card in Stripe's payment-method screen (its answer comes back as the source's JSON). */
    private static void pickCard(StripePayment pay) {
        pay.findViewById(R.id.change_card).performClick();
        // getNextStartedActivity consumes the picker intent, so it is not seen as a later started
        // screen; the result arrives as RESULT_OK with "selected_payment" holding CARD.
        Intent picker = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentMethodsActivity.class.getName(), picker.getComponent().getClassName());
        assertNotNull(pay.getPackageManager().resolveActivity(picker, 0));
        shadowOf(pay).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_payment", CARD));
    }

    private static <T extends Activity> T fromSettings(int item, Class<T> screen) {
        // A new settings screen on each call; next returns the screen of the given class that the
        // click started.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(item).performClick();
        return next(settings, screen);
    }

    private static String emptyText(Activity a) {
        View error = a.findViewById(R.id.error_layout);
        // Waits for the error layout, which these screens show when their list is empty.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        return ((TextView) error.findViewById(R.id.error_text)).getText().toString();
    }

    /** The payment screen for the room, on a phone whose SIM is in the given country, after the phone-state permission is granted. */
    private static StripePayment payment(String room, String country) {
        // SIM state and country are set before the screen is built, so it reads them as it starts;
        // a null country leaves the SIM absent.
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(country == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkCountryIso(country);
        StripePayment pay = Robolectric.buildActivity(StripePayment.class, new Intent().putExtra("room_id", room)).setup().get();
        // Request code 10010 with READ_PHONE_STATE granted is delivered directly, as if the user
        // had allowed it.
        pay.onRequestPermissionsResult(10010, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The wait for the hidden progress bar is made only when a country is given.
        if (country != null) waitFor(() -> pay.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        while (shadowOf(pay).getNextStartedActivity() != null) ; // the permission dialog's intent
        return pay;
    }
}
