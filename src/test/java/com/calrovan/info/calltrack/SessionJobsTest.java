package com.calrovan.info.calltrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.calrovan.info.calltrack.Activity.Aknowladgemet;
import com.calrovan.info.calltrack.Activity.ContractCreationScreen1;
import com.calrovan.info.calltrack.Activity.ForgotPasssword;
import com.calrovan.info.calltrack.Activity.HistoryActivity;
import com.calrovan.info.calltrack.Activity.HistoryCard;
import com.calrovan.info.calltrack.Activity.Home;
import com.calrovan.info.calltrack.Activity.LoginActivity;
import com.calrovan.info.calltrack.Activity.OrderList;
import com.calrovan.info.calltrack.Activity.ReminderActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: log in, forgot password, home, log out, help. */
public class SessionJobsTest extends AppTest {

    @Test
    public void loginShowsTheUserAndTheCountsThatTheServiceCounted() {
        Activity home = login();
        assertEquals("ravi", text(home, R.id.tg_home_user_name));
        assertEquals("2", text(home, R.id.tg_home_total_fresh_order));
        assertEquals("1", text(home, R.id.tg_home_total_pending_order));
        assertEquals("1", service.logins.values().iterator().next().get("open"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        click(login, R.id.tg_btn_login);
        assertEquals("Invalid User name", error(login, R.id.edit_login_user));
        type(login, R.id.edit_login_user, "ravi");
        click(login, R.id.tg_btn_login);
        assertEquals("Invalid Password", error(login, R.id.edit_login_pass));

        type(login, R.id.edit_login_pass, "wrong");
        click(login, R.id.tg_btn_login);
        waitFor(() -> "Invalid User Name or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(service.logins.isEmpty());
    }

    @Test
    public void aSavedSessionOpensHomeAtOnce() {
        login();
        Activity again = launch();
        assertTrue(again.isFinishing());
        next(Home.class);
    }

    @Test
    public void forgotPasswordReturnsToLoginForAKnownNameOnly() {
        Activity login = launch();
        click(login, R.id.txtforgotPassword);
        ForgotPasssword forgot = next(ForgotPasssword.class);
        type(forgot, R.id.username, "nobody");
        click(forgot, R.id.tg_forgot_pass_btn);
        waitFor(() -> "Invalid Email ID".equals(error(forgot, R.id.username)));
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.username, "sunil");
        click(forgot, R.id.tg_forgot_pass_btn);
        waitFor(forgot::isFinishing);
        next(LoginActivity.class);
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackAsksBeforeExit() {
        Activity home = login();
        int[] buttons = {R.id.btn_ack, R.id.btn_update, R.id.btn_history, R.id.btn_history_card, R.id.btn_cew, R.id.btn_reminder};
        Class<?>[] screens = {Aknowladgemet.class, OrderList.class, HistoryActivity.class, HistoryCard.class,
                ContractCreationScreen1.class, ReminderActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            start(started);
        }
        click(home, R.id.iv_notification);
        assertEquals("Hi this is notification", ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutClosesTheLoginAndEndsTheSession() {
        Activity home = login();
        click(home, R.id.iv_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(home::isFinishing);
        assertEquals("0", service.logins.values().iterator().next().get("open"));
        next(LoginActivity.class);
        Activity again = launch();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void helpCopiesThePdfAndAsksAViewerToShowIt() throws Exception {
        Activity home = login();
        shadowOf(home).clickMenuItem(R.id.help3);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File copy = new File(view.getData().getPath());
        try (InputStream asset = app.getAssets().open("help1.pdf")) {
            byte[] expected = new byte[(int) copy.length()];
            assertEquals(expected.length, asset.read(expected));
            assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
        }
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
