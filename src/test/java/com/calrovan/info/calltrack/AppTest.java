package com.calrovan.info.calltrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
import org.robolectric.shadows.ShadowEnvironment;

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

    /**
     * The device's media provider, which a camera intent's file:// output goes through for apps
     * that target Android 10 or older; this one answers the file's own URI for it.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startService() throws Exception {
        service = CallTrackService.start(System.getProperty("stub.keystore"));
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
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
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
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

    /** Answers the screen's camera intent as the camera app would: the photo is written where it asks. */
    protected static File takePhoto(Activity screen, String photo) throws Exception {
        Intent camera = camera(screen);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        Files.write(file.toPath(), photo.getBytes("UTF-8"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return file;
    }

    /** Backs out of the screen's camera intent, with no photo written. */
    protected static void cancelPhoto(Activity screen) {
        shadowOf(screen).receiveResult(camera(screen), Activity.RESULT_CANCELED, null);
        idle();
    }

    private static Intent camera(Activity screen) {
        Intent camera;
        do {
            camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        return camera;
    }

    /**
     * Storage where no folder can be made under Pictures, as on a device whose storage is not
     * writable: the Pictures folder is /proc, where nobody can make one. False gives it back.
     */
    protected static void pictures(boolean writable) throws Exception {
        Path storage = null;
        if (!writable) {
            storage = Files.createTempDirectory("storage");
            Files.createSymbolicLink(storage.resolve(Environment.DIRECTORY_PICTURES), Paths.get("/proc"));
        }
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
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
