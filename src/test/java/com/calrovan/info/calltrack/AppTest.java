package com.calrovan.info.calltrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowDialog;

import stub.CallTrackService;

/** Starts the stand-in service afresh for each test and drives the app as a person would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceSpinner.class)
public abstract class AppTest {

    /**
     * Robolectric's own spinner shadow calls the listener inside setSelection, so a listener that
     * selects again recurses; as on a device, the selection is reported on layout.
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAdapterView<SpinnerAdapter> {
    }

    protected CallTrackService service;
    protected Application app;

    @Before
    public void startService() throws Exception {
        service = CallTrackService.start(System.getProperty("stub.keystore"));
        app = RuntimeEnvironment.getApplication();
    }

    /** The launcher's activity, as the home screen starts it. */
    protected Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launcher);
        return start(launcher);
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the app started last, checking which one it is. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = null;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            intent = started;
        }
        assertNotNull("no screen was started", intent);
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + screen.getName());
        }
        return screen.cast(start(intent));
    }

    /** Logs in as ravi from the launcher and returns the Home screen. */
    protected Activity login() {
        Activity login = launch();
        type(login, R.id.edit_login_user, "ravi");
        type(login, R.id.edit_login_pass, "ravi@123");
        click(login, R.id.tg_btn_login);
        waitFor(() -> login.isFinishing());
        return next(com.calrovan.info.calltrack.Activity.Home.class);
    }

    /** A view of a screen or of a list row. */
    protected static View view(Object screen, int id) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        return view;
    }

    protected static void type(Object screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    protected static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected static void click(Object screen, int id) {
        view(screen, id).performClick();
        idle();
    }

    /** Presses a button of the dialog shown last, app or support alert alike. */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks answer. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
