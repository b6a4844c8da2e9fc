/*
 * Shows one reminder's details from the launching intent and, unless the intent marks it
 * view-only, lets the user enter a closing remark and post it to the server. onCreate calls
 * initilize, which reads the extras into reminder_data, binds the views and chooses the read-only
 * or editable layout; onCreate then uses reminder_data to pick the toolbar title. On submit,
 * storeInMap fills the shared closereminder map, and if the remark is not empty, the closeReminder
 * AsyncTask posts that map. On a "200" status it returns to ReminderActivity.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseReminder extends Home {
    Button submit;
    /**
     * Rebuilt on every submit; the AsyncTask reads this field when it runs, so storeInMap must be
     * called before execute.
     */
    HashMap<String, String> closereminder;
    TransparentProgressDialog pd;
    TextView disp_order_id, disp_spkn_dt, disp_add_dt, disp_client_rm;
    EditText disp_close_rm;
    ConnectionDetector cd;
    /**
     * Holds the launching intent's extras; a FLAG of "VIEW" selects read-only mode.
     */
    Bundle reminder_data;

    View view_seprater1, view_seprater2, view_seprater3, view_seprater4, view_seprater5;

    Boolean isInternetPresent = false;

    LinearLayout view_rmd;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_reminder);
        init();
        // initilize must run before the checks below, because it sets both isInternetPresent and
        // reminder_data.
        initilize();

        if (!isInternetPresent) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.").show();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The constant is on the left, so a missing FLAG gives false and falls into close mode
        // instead of throwing.
        if ("VIEW".equals(reminder_data.getString("FLAG"))) {
            toolbar_title.setText("REMINDER DETAIL");
        } else {
            toolbar_title.setText("CLOSE REMINDER");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation explicitly starts ReminderActivity before finishing, rather than
                // just returning to the previous screen.
                startActivity(new Intent(getApplicationContext(), ReminderActivity.class));
                finish();
            }
        });

        //****************changes status bar color*****************//
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //********check device version is more than or equal to 21 version****//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //*******************set statusbar color********************//
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map is built before the empty check, but only a non-empty remark is sent; a
                // remark of only spaces counts as non-empty.
                storeInMap();
                System.out.println("closereminder.....................:" + closereminder.toString());
                String sCloseRmd = disp_close_rm.getText().toString();
                if (!"".equals(sCloseRmd)) {
                    new closeReminder().execute();
                } else {
                    new SweetAlertDialog(CloseReminder.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Please insert Closing Remark...!").show();
                }
            }
        });
    }

    private void initilize() {

        // The typeface is loaded from assets and applied to the five text fields below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
//        ******************get data from previous activity**************//
        reminder_data = getIntent().getExtras();

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        view_rmd = (LinearLayout) findViewById(R.id.view_rmd);
        disp_order_id = (TextView) findViewById(R.id.disp_order_id);
        disp_spkn_dt = (TextView) findViewById(R.id.disp_spkn_dt);
        disp_add_dt = (TextView) findViewById(R.id.disp_add_dt);
        disp_client_rm = (TextView) findViewById(R.id.disp_client_rm);
        disp_close_rm = (EditText) findViewById(R.id.disp_close_rm);
        view_seprater1 = findViewById(R.id.view_seprater1);
        view_seprater2 = findViewById(R.id.view_seprater2);
        view_seprater3 = findViewById(R.id.view_seprater3);
        view_seprater4 = findViewById(R.id.view_seprater4);
        view_seprater5 = findViewById(R.id.view_seprater5);

        submit = (Button) findViewById(R.id.btn_sub_close_rmd);

        disp_order_id.setTypeface(typeface);
        disp_spkn_dt.setTypeface(typeface);
        disp_add_dt.setTypeface(typeface);
        disp_client_rm.setTypeface(typeface);
        disp_close_rm.setTypeface(typeface);

        // In view mode, the remark field shows the stored ispBranchTxt, is disabled, and the
        // submit button is hidden, so no request can be sent.
        if ("VIEW".equals(reminder_data.getString("FLAG"))) {
            disp_close_rm.setText(reminder_data.getString("ispBranchTxt"));
            disp_close_rm.setEnabled(false);
            view_rmd.setBackgroundColor(Color.parseColor("#eeeeee"));
            submit.setVisibility(View.GONE);
            view_seprater1.setBackgroundColor(Color.parseColor("#ffffff"));
            view_seprater2.setBackgroundColor(Color.parseColor("#ffffff"));
            view_seprater3.setBackgroundColor(Color.parseColor("#ffffff"));
            view_seprater4.setBackgroundColor(Color.parseColor("#ffffff"));
            view_seprater5.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            disp_close_rm.setBackgroundResource(R.drawable.edittext_border);
        }

        // These four fields are filled and disabled in both modes, so only the remark field can
        // ever be edited.
        disp_order_id.setText(reminder_data.getString("serviceOrderID"));
        disp_spkn_dt.setText(reminder_data.getString("spokenDate"));
        disp_add_dt.setText(reminder_data.getString("dateAdded"));
        disp_client_rm.setText(reminder_data.getString("reminderTxt"));


        disp_order_id.setEnabled(false);
        disp_spkn_dt.setEnabled(false);
        disp_add_dt.setEnabled(false);
        disp_client_rm.setEnabled(false);
    }

    //<-------------------------- method to store values in hashmap------------------------>
    private void storeInMap() {
        closereminder = new HashMap<>();
        // The order ID is read back from its display field, which holds the serviceOrderID extra
        // set in initilize.
        closereminder.put("serviceOrderID", disp_order_id.getText().toString());
        // The reminder ID is taken straight from the extras because it is never displayed.
        closereminder.put("reminderID", reminder_data.getString("reminderID"));
        closereminder.put("remarks", disp_close_rm.getText().toString());
    }

    //********************************doinBack background process********************************//
    class closeReminder extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // The progress dialog stays up until onPostExecute dismisses it.
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {

                // Sends the closereminder map as a POST request; a null reply or an exception both
                // end in a null return.
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.api-host.example/projects/call-track/service/?xAction=closeReminder",
                        "POST", closereminder);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    System.out.println("JSON contract result.........." + json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result tells onPostExecute that no reply arrived, which shows the connection
            // message.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            // Checking isShowing first avoids dismissing a dialog that is not on screen.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // A null result, a missing status or status "404" leaves the screen open with a
            // message.
            if (json != null) {
                try {
                    JSONObject jsonObj = new JSONObject(json.toString());
                    String status_code = jsonObj.getString("status");
                    // The status is compared as a string; "200" goes back to the reminder list,
                    // and statuses other than "200" and "404" close the progress dialog and show
                    // nothing.
                    if (status_code.equals("200")) {
                        startActivity(new Intent(getApplicationContext(), ReminderActivity.class));
                        finish();
                    } else if (status_code.equals("404")) {
                        Toast.makeText(getApplicationContext(), "Not Updated.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a "status" key ends up here and shows the same message as a
                    // "404".
                    Toast.makeText(getApplicationContext(), "Not Updated.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
