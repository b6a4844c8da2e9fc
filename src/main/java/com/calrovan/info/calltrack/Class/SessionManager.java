package com.calrovan.info.calltrack.Class;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calrovan.info.calltrack.Activity.LoginActivity;

/** Keeps a login in the app's preferences until logoutUser() ends it. */
public class SessionManager {

    private static final String PREF_NAME = "CallTrackSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_NAME = "name";

    Context context;
    SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The password is checked by the service at login and is not kept. */
    public void createLoginSession(String name, String password) {
        pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_NAME, name).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /** Ends the session and shows the login screen again. */
    public void logoutUser() {
        pref.edit().clear().commit();
        Intent i = new Intent(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
