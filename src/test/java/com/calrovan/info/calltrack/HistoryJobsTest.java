package com.calrovan.info.calltrack;

import static com.calrovan.info.calltrack.CallJobsTest.row;
import static com.calrovan.info.calltrack.CallJobsTest.sweet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrovan.info.calltrack.Activity.CloseReminder;
import com.calrovan.info.calltrack.Activity.HistoryActivity;
import com.calrovan.info.calltrack.Activity.HistoryCard;
import com.calrovan.info.calltrack.Activity.ReminderActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 15: recent activity, history card, reminders. */
public class HistoryJobsTest extends AppTest {

    @Test
    public void recentActivityListsTheVisitsAndSendsARowOnce() {
        Map<String, String> unlabelled = new LinkedHashMap<>(service.visits.get(0));
        unlabelled.put("logID", "L7");
        unlabelled.put("serviceOrderID", "SO5001");
        unlabelled.put("saltStatusID", "");
        service.visits.add(0, unlabelled);
        Activity home = login();
        click(home, R.id.btn_history);
        HistoryActivity history = next(HistoryActivity.class);
        RecyclerView list = (RecyclerView) view(history, R.id.rv_recent_history_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(history, R.id.rv_recent_history_recyclerView, 1);
        assertEquals("SO5001", text(first, R.id.tv_order_id));
        assertEquals("-", text(first, R.id.tv_status));
        View second = row(history, R.id.rv_recent_history_recyclerView, 2);
        assertEquals("Pending", text(second, R.id.tv_status));
        assertEquals("Estimate given", text(second, R.id.tv_s_status_dt));

        click(second, R.id.btn_detail_his);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Details of SO5003"));
        assertEquals("L1", service.mails.get(0).get("logID"));
        click(second, R.id.btn_detail_his);
        assertEquals("We have alredy send details on your register email", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.mails.size());
    }

    @Test
    public void historyCardShowsAKnownCustomersCardAndRefusesTheRest() {
        Activity home = login();
        click(home, R.id.btn_history_card);
        HistoryCard card = next(HistoryCard.class);
        click(card, R.id.iv_search);
        assertEquals("please insert customer id", SessionJobsTest.error(card, R.id.et_search_cid));

        type(card, R.id.et_search_cid, "C9999");
        click(card, R.id.iv_search);
        waitFor(() -> sweet() != null);
        assertEquals("Sorry,No Data Found..!!", sweet().getContentText());

        type(card, R.id.et_search_cid, "C1003");
        click(card, R.id.iv_search);
        RecyclerView list = (RecyclerView) view(card, R.id.rv_history_card_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View found = row(card, R.id.rv_history_card_recyclerView, 1);
        assertEquals("SO5003", text(found, R.id.tv_order_id));
        assertEquals("2026-12-08", text(found, R.id.tv_created_on));
        click(found, R.id.btn_detail_his_crd);
        waitFor(() -> !service.mails.isEmpty());
        assertEquals("SO5003", service.mails.get(0).get("serviceOrderID"));

        type(card, R.id.et_search_cid, "C1001");
        click(card, R.id.iv_search);
        waitFor(() -> "SO5001".equals(text(row(card, R.id.rv_history_card_recyclerView,
                list.getAdapter().getItemCount()), R.id.tv_order_id)));
        assertEquals("the last customer's card is gone", 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aReminderClosesWithItsRemarkAndThenOpensReadOnly() {
        service.reminders.get(1).put("spokenDate", "");
        Activity home = login();
        click(home, R.id.btn_reminder);
        ReminderActivity reminders = next(ReminderActivity.class);
        RecyclerView open = (RecyclerView) view(reminders, R.id.rv_reminder_open_recyclerView);
        waitFor(() -> open.getAdapter().getItemCount() == 2);
        click(row(reminders, R.id.rv_reminder_open_recyclerView, 1), R.id.btn_close_view_rmd);
        CloseReminder close = next(CloseReminder.class);
        assertEquals("SO5003", text(close, R.id.disp_order_id));
        assertEquals("2026-12-12", text(close, R.id.disp_spkn_dt));

        click(close, R.id.btn_sub_close_rmd);
        assertEquals("Please insert Closing Remark...!", sweet().getContentText());
        assertNull(service.lastRequest.get("closeReminder"));
        type(close, R.id.disp_close_rm, "Visited at 5 pm");
        click(close, R.id.btn_sub_close_rmd);
        waitFor(close::isFinishing);
        assertEquals("0", service.reminders.get(0).get("open"));

        ReminderActivity again = next(ReminderActivity.class);
        RecyclerView closed = (RecyclerView) view(again, R.id.rv_reminder_close_recyclerView);
        waitFor(() -> closed.getAdapter().getItemCount() == 2);
        View first = row(again, R.id.rv_reminder_close_recyclerView, 1);
        assertEquals("SO5003", text(first, R.id.tv_order_id));
        click(first, R.id.btn_close_view_rmd);
        CloseReminder view = next(CloseReminder.class);
        assertEquals("REMINDER DETAIL", text(view, R.id.toolbar_title));
        assertEquals("Visited at 5 pm", text(view, R.id.disp_close_rm));
        assertFalse(view(view, R.id.disp_close_rm).isEnabled());
        assertEquals(View.GONE, view(view, R.id.btn_sub_close_rmd).getVisibility());
    }
}
