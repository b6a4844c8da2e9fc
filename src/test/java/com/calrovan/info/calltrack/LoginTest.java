package com.calrovan.info.calltrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.calrovan.info.calltrack.Activity.LoginActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void launcherShowsLoginAndRefusesAnEmptyUserName() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        click(login, R.id.tg_btn_login);
        assertEquals("Invalid User name", ((EditText) login.findViewById(R.id.edit_login_user)).getError().toString());
    }

    @Test
    public void loginShowsTheUserAndTheCountsThatTheServiceCounted() {
        Activity home = login();
        assertEquals("ravi", text(home, R.id.tg_home_user_name));
        assertEquals("2", text(home, R.id.tg_home_total_fresh_order));
        assertEquals("1", text(home, R.id.tg_home_total_pending_order));
    }
}
