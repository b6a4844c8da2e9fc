/*
 * Holds a shared log tag and a blank-field check that warns the user by toast.
 */
package com.calrovan.info.calltrack.Class;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

public class AppConfig {

    public static String tag = "mytag";

    public boolean validateBlank(Context context, EditText editText, String message){
        boolean flag = false;
        // Trim makes a field holding only spaces count as blank too.
        if (editText.getText().toString().trim().equals("")) {
            Toast.makeText(context, message+" cannot be blank..", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }

        return flag;

    }
}
