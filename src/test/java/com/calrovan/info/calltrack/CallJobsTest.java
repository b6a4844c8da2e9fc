/*
 * Covers the call-handling flows end to end. Each test logs in, drives screens through the helpers
 * at the bottom, and checks both screen text and what the service recorded in calls, visits,
 * photos and lastRequest. Some tests edit service.calls before login to seed acknowledged calls.
 * The helpers compose: callStatus uses callUpdate, which uses row and next; search walks Home to
 * Aknowladgemet to VerifyCustomer. Background requests are awaited with waitFor, never assumed
 * done after a click.
 */
package com.calrovan.info.calltrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Activity.Aknowladgemet;
import com.calrovan.info.calltrack.Activity.CallDetails;
import com.calrovan.info.calltrack.Activity.CallStatus;
import com.calrovan.info.calltrack.Activity.CallUpdate;
import com.calrovan.info.calltrack.Activity.Home;
import com.calrovan.info.calltrack.Activity.OrderList;
import com.calrovan.info.calltrack.Activity.SparePart;
import com.calrovan.info.calltrack.Activity.UploadImage;
import com.calrovan.info.calltrack.Activity.VerifyCustomer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 12: acknowledge, order list, call update, photos, status, spare parts, save. */
public class CallJobsTest extends AppTest {

    @Test
    public void acknowledgingAFreshCallMovesItToTheOrderList() {
        Activity home = login();
        VerifyCustomer verify = search(home, "SO5001");
        assertEquals("Anita Sharma", text(verify, R.id.tg_confirm_user));
        assertEquals("SO5001", text(verify, R.id.tg_confirm_order_number));
        click(verify, R.id.tg_confirm_correct_btn);
        // The confirm request runs in the background, so the dialog appears only after its reply.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Technician Name: Ravi Kumar"));
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(verify::isFinishing);
        assertEquals("1", service.calls.get("SO5001").get("acknowledged"));
        Activity updated = next(Home.class);
        // The Home started after saving shows counts reloaded from the service: acknowledging
        // SO5001 leaves fresh at 1 and pending at 2.
        assertEquals("1", text(updated, R.id.tg_home_total_fresh_order));
        assertEquals("2", text(updated, R.id.tg_home_total_pending_order));

        click(updated, R.id.btn_update);
        OrderList list = next(OrderList.class);
        assertEquals("Anita Sharma", text(row(list, R.id.tg_order_list_recyclerView, 1), R.id.tg_user_list_name));

        // A second search for the same order still opens VerifyCustomer, but confirming it now
        // gets the already-acknowledged warning instead of the dialog.
        VerifyCustomer again = search(updated, "SO5001");
        click(again, R.id.tg_confirm_correct_btn);
        // sweet() is checked for null first because other dialog kinds may be the latest while the
        // reply is pending.
        waitFor(() -> sweet() != null && "Call Already Acknowledged..!!".equals(sweet().getContentText()));
    }

    @Test
    public void anotherTechniciansCallTakesTheNewCallBranch() {
        VerifyCustomer verify = search(login(), "SO5004");
        click(verify, R.id.tg_confirm_correct_btn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Call SO5004 is assigned to Sunil Rao. Take it over?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEUTRAL);
        waitFor(verify::isFinishing);
        // Taking the call over rewrites its owner: the service's userID for SO5004 becomes 11.
        assertEquals("11", service.calls.get("SO5004").get("userID"));
    }

    @Test
    public void acknowledgementRefusesAnEmptyOrUnknownOrderNumber() {
        Activity home = login();
        click(home, R.id.btn_ack);
        Aknowladgemet ack = next(Aknowladgemet.class);
        click(ack, R.id.btn_search_order);
        // The empty check happens in the click handler, so the error is there at once without
        // waitFor.
        assertEquals("Please insert service order number", SessionJobsTest.error(ack, R.id.et_service_order_id));
        type(ack, R.id.et_service_order_id, "SO9999");
        click(ack, R.id.btn_search_order);
        waitFor(() -> sweet() != null);
        // An unknown number only raises the sweet alert: the screen stays and nothing is started.
        assertFalse(ack.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void orderListOpensACallByTheFreshOrThePendingPath() {
        // Seeded before login so Home and the order list see both calls as acknowledged.
        service.calls.get("SO5001").put("acknowledged", "1");
        service.calls.get("SO5002").put("acknowledged", "1");
        Activity home = login();
        CallUpdate fresh = callUpdate(home, 1);
        assertEquals("Anita Sharma", text(fresh, R.id.tg_visit_cname));
        assertEquals("Connaught Place", text(fresh, R.id.tg_visit_area));
        assertEquals("SO5001", fresh.getIntent().getStringExtra("serviceOrderID"));
        assertEquals("WM-FL-7", text(fresh, R.id.tg_productID));
        select(fresh, R.id.tg_visit_time, 1);
        click(fresh, R.id.tg_visit_continue);
        CallStatus status = next(CallStatus.class);
        assertEquals("INST", ((Spinner) view(status, R.id.tg_call_type)).getSelectedItem());
        assertEquals("Select Category Type", ((Spinner) view(status, R.id.tg_category_type)).getSelectedItem());

        CallUpdate pending = callUpdate(home, 3);
        assertEquals("Meena Iyer", text(pending, R.id.tg_visit_cname));
        assertEquals("AD03", text(pending, R.id.tg_visit_pcode));
        // Opening a pending call stores its engineer remark in the "BSHUserId" preferences.
        assertEquals("Relay to be replaced", prefs().getString("engRemark", null));

        callUpdate(home, 2);
        // The stored value is the text "null", not a missing key, for a call without dealers.
        assertEquals("a call with no dealers", "null", prefs().getString("Dealer_jsonArray", null));
    }

    @Test
    public void withoutANetworkTheOrderListWarnsAndListsNothing() {
        Activity home = login();
        // Dropped after login so login still succeeds; only OrderList's own check sees no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home, R.id.btn_update);
        OrderList list = next(OrderList.class);
        assertEquals("No Internet Connection", sweet().getTitleText());
        assertEquals(0, ((RecyclerView) view(list, R.id.tg_order_list_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void callUpdateSendsThePickedDateTheSlotAndTheTypedProduct() {
        CallUpdate update = callUpdate(login(), 1);
        click(update, R.id.tg_visit_date);
        // Month is zero-based, so this is 1 January 2099; a refused date puts the message into the
        // field itself.
        pickDate(2099, 0, 1);
        assertEquals("selected date is wrong!", text(update, R.id.tg_visit_date_edit_text));
        click(update, R.id.tg_visit_date);
        pickDate(2026, 10, 3);
        // Month 10 is November; the field shows day-month-year without zero padding.
        assertEquals("3-11-2026", text(update, R.id.tg_visit_date_edit_text));
        type(update, R.id.tg_productID, "RF-DD-10");

        click(update, R.id.tg_visit_continue);
        // Slot position 0 is the placeholder and is refused with a toast; nothing starts.
        assertEquals("Please Select correct time peroid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        select(update, R.id.tg_visit_time, 2);
        click(update, R.id.tg_visit_continue);
        CallStatus status = next(CallStatus.class);
        assertEquals("3-11-2026", status.getIntent().getStringExtra("data_visit_date"));
        assertEquals("RF-DD-10", status.getIntent().getStringExtra("data_productID"));
        // Position 2 of the time spinner is "10am to 12pm".
        assertEquals("10am to 12pm", status.getIntent().getStringExtra("data_visit_time"));
    }

    @Test
    public void callPhotosReachTheServiceUnderTheCall() throws Exception {
        CallUpdate update = callUpdate(login(), 1);
        click(update, R.id.tg_visit_photo);
        UploadImage upload = next(UploadImage.class);
        // The first Choose runs with no writable Pictures folder; storage is restored before the
        // second one.
        pictures(false);
        click(upload, R.id.buttonChoose);
        pictures(true);
        click(upload, R.id.buttonChoose);
        // The photo file is deleted right after capture, so the upload has nothing to read.
        assertTrue(takePhoto(upload, "gone").delete());
        // Cleared so the following null check sees only what the upload click started.
        shadowOf(app).clearNextStartedActivities();
        click(upload, R.id.buttonUpload);
        assertNull("a photo that can't be sent keeps the screen", shadowOf(app).getNextStartedActivity());

        click(update, R.id.tg_visit_photo);
        upload = next(UploadImage.class);
        click(upload, R.id.buttonChoose);
        // A cancelled capture writes nothing, and Choose works again afterwards.
        cancelPhoto(upload);
        click(upload, R.id.buttonChoose);
        takePhoto(upload, "photo one");
        assertEquals(View.GONE, view(upload, R.id.tv_img_msg).getVisibility());

        click(upload, R.id.buttonUpload);
        next(CallUpdate.class);
        // With the default data, order-list row 1 is SO5003, so its photos are stored under that
        // order; the upload finishes in the background.
        waitFor(() -> service.photos.containsKey("SO5003"));
        assertEquals("photo one", new String(service.photos.get("SO5003").get("imgName1"), "UTF-8"));
        // One photo gives imgCount "1" and the field name imgName1.
        assertEquals("1", service.lastRequest.get("uploadCallImage").get("imgCount"));
    }

    @Test
    public void callStatusRefusesEachPlaceholderAndPicksTheNextScreenBySubStatus() {
        CallStatus status = callStatus(login());
        String[] refusals = {"Category Type", "Subcategory Type", "Call Type", "Call status"};
        int[] spinners = {R.id.tg_category_type, R.id.tg_subcategory_type, R.id.tg_call_type, R.id.tg_status};
        // Spinners are checked in this order; each placeholder at 0 gets a toast naming it, and
        // position 3 then lets the next check run.
        for (int i = 0; i < spinners.length; i++) {
            select(status, spinners[i], 0);
            click(status, R.id.tg_chk_next_btn);
            assertEquals("Please Select correct " + refusals[i], ShadowToast.getTextOfLatestToast());
            select(status, spinners[i], 3);
        }
        click(status, R.id.tg_chk_next_btn);
        assertEquals("Please Select correct Call substatus", ShadowToast.getTextOfLatestToast());
        select(status, R.id.tg_substatus, 2);
        click(status, R.id.tg_chk_next_btn);
        // With a sub-status chosen, the Yes/No payment answer is still required before anything
        // starts.
        assertNull("payment yes or no is required", shadowOf(app).getNextStartedActivity());
        click(status, R.id.No);
        click(status, R.id.tg_chk_next_btn);
        // Status 3 with sub-status 2 and payment No leads to SparePart with sub-status ID 75.
        assertEquals("75", next(SparePart.class).getIntent().getStringExtra("saltSubStatusID"));

        select(status, R.id.tg_status, 2);
        // The sub-status is chosen again after the status changes; status 2, sub-status 2 skips
        // spare parts and goes straight to CallDetails.
        select(status, R.id.tg_substatus, 2);
        click(status, R.id.tg_chk_next_btn);
        CallDetails details = next(CallDetails.class);
        assertEquals("80", details.getIntent().getStringExtra("saltSubStatusID"));
        assertEquals("2", details.getIntent().getStringExtra("amt_colleceted"));
    }

    @Test
    public void sparePartsFillTheirValueAndGoToTheServiceAsItemArr() {
        CallStatus status = callStatus(login());
        choose(status, 3, 3);
        click(status, R.id.Yes);
        click(status, R.id.tg_chk_next_btn);
        SparePart parts = next(SparePart.class);
        Spinner material = (Spinner) view(parts, R.id.tg_material_code);
        // The material list loads in the background, so its adapter is awaited before any
        // selection.
        waitFor(() -> material.getAdapter() != null);
        click(parts, R.id.tg_save_part_more_btn);
        assertEquals("Please Select Item", SessionJobsTest.error(parts, R.id.tg_item_code_edit_text));

        select(parts, R.id.tg_material_code, 2);
        // Choosing a material fills item code and rate from it.
        assertEquals("RF-T-302", text(parts, R.id.tg_item_code_edit_text));
        assertEquals("900", text(parts, R.id.tg_rate_edit_text));
        select(parts, R.id.tg_qty, 1);
        // Value is rate times quantity: 900 × 2 = 1800, so quantity position 1 means 2, which the
        // itemArr check confirms.
        assertEquals("1800", text(parts, R.id.tg_value_edit_text));
        click(parts, R.id.tg_save_part_more_btn);
        assertEquals("Part Added Successfully", sweet().getContentText());
        click(parts, R.id.tg_save_part_btn);

        CallDetails details = next(CallDetails.class);
        click(details, R.id.tg_final_save_btn);
        waitFor(details::isFinishing);
        String itemArr = service.visits.get(0).get("itemArr");
        // Parts reach the service as one JSON text under itemArr, checked here by substring.
        assertTrue(itemArr, itemArr.contains("\"itemCode\":\"RF-T-302\"") && itemArr.contains("\"itemQty\":\"2\""));
    }

    @Test
    public void savingAClosingVisitUpdatesTheCountsAndEmptiesTheOrderList() {
        Activity home = login();
        CallStatus status = callStatus(home);
        // Status 5 with sub-status 1 closes the call, so counts drop and the order list empties.
        choose(status, 5, 1);
        click(status, R.id.Yes);
        click(status, R.id.tg_chk_next_btn);
        CallDetails details = next(CallDetails.class);
        select(details, R.id.tg_delear_name_sp, 2);
        type(details, R.id.tg_engineer_remark, "Relay replaced");
        click(details, R.id.happy);
        click(details, R.id.tg_final_save_btn);
        waitFor(details::isFinishing);

        Map<String, String> call = service.calls.get("SO5003");
        // Dealer spinner position 2 maps to dealer ID "D2".
        assertEquals("D2", call.get("dealerID"));
        assertEquals("Happy", call.get("isCustHappy"));
        assertEquals("Relay replaced", call.get("engRemark"));
        // Only checked as non-empty because the app itself sets the closing date.
        assertFalse(call.get("callClosedDate").isEmpty());
        assertEquals("SO5003", service.visits.get(0).get("serviceOrderID"));
        Activity updated = next(Home.class);
        assertEquals("2", text(updated, R.id.tg_home_total_fresh_order));
        assertEquals("0", text(updated, R.id.tg_home_total_pending_order));
        click(updated, R.id.btn_update);
        OrderList list = next(OrderList.class);
        assertEquals(0, ((RecyclerView) view(list, R.id.tg_order_list_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void spokenToNameAndPhoneTypedAfterTheScreenOpensAreSent() {
        CallStatus status = callStatus(login());
        choose(status, 1, 3);
        click(status, R.id.No);
        click(status, R.id.tg_chk_next_btn);
        CallDetails details = next(CallDetails.class);
        // Typed after CallDetails opens, so these pass only if the values are read at save time.
        type(details, R.id.et_spoken_name, "Mr Iyer");
        type(details, R.id.et_spoken_phone, "9830000099");
        click(details, R.id.tg_final_save_btn);
        waitFor(details::isFinishing);
        assertEquals("Mr Iyer", service.calls.get("SO5003").get("spokenName"));
        assertEquals("9830000099", service.calls.get("SO5003").get("spokenNo"));
    }

    /**
     * Opens order-list row 1, picks slot 2 and continues, landing on CallStatus.
     */
    CallStatus callStatus(Activity home) {
        CallUpdate update = callUpdate(home, 1);
        select(update, R.id.tg_visit_time, 2);
        click(update, R.id.tg_visit_continue);
        return next(CallStatus.class);
    }

    /** Picks a status and one of its sub-statuses, both by position. */
    static void choose(CallStatus status, int statusPosition, int subStatusPosition) {
        select(status, R.id.tg_status, statusPosition);
        select(status, R.id.tg_substatus, subStatusPosition);
    }

    CallUpdate callUpdate(Activity home, int position) {
        click(home, R.id.btn_update);
        OrderList list = next(OrderList.class);
        click(row(list, R.id.tg_order_list_recyclerView, position), R.id.tg_user_list_name);
        // Opening a row waits on a background reply; peek leaves the intent in place for next to
        // consume.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(CallUpdate.class);
    }

    SharedPreferences prefs() {
        // The same preferences file Aknowladgemet reads the user ID from.
        return app.getSharedPreferences("BSHUserId", 0);
    }

    static void pickDate(int year, int month, int day) {
        // Relies on the click having just opened the date picker, so the latest dialog is that
        // picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void select(Object screen, int id, int position) {
        ((Spinner) view(screen, id)).setSelection(position);
        // Idling lets the spinner's selection listener run before the caller checks dependent
        // fields.
        idle();
    }

    VerifyCustomer search(Activity home, String order) {
        click(home, R.id.btn_ack);
        Aknowladgemet ack = next(Aknowladgemet.class);
        type(ack, R.id.et_service_order_id, order);
        click(ack, R.id.btn_search_order);
        // The search screen finishes only on a status "200" reply, so this waits for a found call.
        waitFor(ack::isFinishing);
        return next(VerifyCustomer.class);
    }

    static SweetAlertDialog sweet() {
        // Gives null instead of a cast failure so waitFor conditions can poll safely.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog ? (SweetAlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** The list's row at a position (from 1), laid out as the screen shows it. */
    static View row(Activity screen, int list, int position) {
        RecyclerView recycler = (RecyclerView) screen.findViewById(list);
        // Measuring and laying out at a 1080×1920 screen size makes RecyclerView create its child
        // views; getChildAt then reaches only rows that fit on that screen.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.getChildAt(position - 1);
    }
}
