/*
 * Shows a service order number and customer name taken from the launching intent, and lets the
 * logged-in user acknowledge that order with the server. Tapping the confirm view runs ack, which
 * posts the stored user ID and the order number to the confirm URL. Depending on the status that
 * comes back, ack shows either a warning or a Yes/No/Cancel dialog. Choosing Yes runs
 * ack_call_upadte, which posts the same two values to the user-update URL, saves the returned
 * sold-to array and the fresh and pending counts to the BSHUserId preferences, and returns to
 * Home. Both tasks read id and order_number from the activity, so onCreate must have loaded them
 * before the button is tapped.
 */
package com.calrovan.info.calltrack.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.Constants;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is loaded once in onCreate and then read by the two inner AsyncTask classes, whose
 * onPostExecute runs on the main thread and so can touch views and start activities.
 */
public class VerifyCustomer extends Home {
    /**
     * Counts are read from the fresh_order and pending_order preference keys in onCreate;
     * ack_call_upadte overwrites them with freshCnt and pendingCnt when the reply carries a data
     * object, and both No buttons pass the current values to Home.
     */
    String pending_order, fresh_order;
    /**
     * Taken from the launching intent's extras; if the intent had none it stays null, and the null
     * is put into the request parameters unchanged.
     */
    String order_number;
    String username;
    TextView tg_confirm_order_number, tg_confirm_correct_btn, tg_confirm_user, tg_conformation_fresh_order, tg_conformation_pending_order, tg_conformation_area;
    /**
     * id is sent as userID in both requests; id and user are forwarded as the userID and userName
     * extras when returning to Home.
     */
    String id, user;
    String loginLogId;
    SharedPreferences globle_jsonarray_spf;
    Button btn;
    String displayName;
    /**
     * Static, so the last sold-to array received outlives this activity instance; in this class
     * only ack_call_upadte assigns it.
     */
    public static JSONArray globle_jsonarray;
    SharedPreferences sp;
    String spf_user_id;
    String result;
    // flag for Internet connection status
    Boolean isInternetPresent = false;
    // Connection detector class
    ConnectionDetector cd;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_customer);
        init();

        // Connectivity is checked only once, here; when offline the error dialog is shown but
        // setup continues, so the confirm view still works and a failed request ends in the toast
        // from onPostExecute.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        if (!isInternetPresent) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);

            pDialog.setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();

        }

        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras; the resulting NullPointerException
        // is swallowed, leaving username and order_number null, so the TextViews below show empty
        // text.
        try {
            username = bundle.getString("username");
            order_number = bundle.getString("order_number");

        } catch (Exception e) {

        }
        // Any key missing from the BSHUserId file yields null, which is later sent or forwarded as
        // it is.
        sp = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);

        id = sp.getString("userID", null);
        user = sp.getString("userName", null);
        loginLogId = sp.getString("loginLogId", null);
        pending_order = sp.getString("pending_order", null);
        fresh_order = sp.getString("fresh_order", null);

        tg_confirm_order_number = (TextView) findViewById(R.id.tg_confirm_order_number);
        tg_confirm_order_number.setText(order_number);

        tg_confirm_user = (TextView) findViewById(R.id.tg_confirm_user);
        tg_confirm_user.setText(username);

        tg_confirm_correct_btn = (TextView) findViewById(R.id.tg_confirm_correct_btn);

        // An AsyncTask instance can run only once, so each tap builds a new ack.
        tg_confirm_correct_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new ack().execute();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("VERIFY CUSTOMER");
        // The up arrow opens Aknowladgemet and finishes this activity rather than returning to
        // whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),
                        Aknowladgemet.class));
                finish();
            }
        });

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and is
        // not translucent, hence these two flags; that call exists from Lollipop on, hence the
        // version guard.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }


    // Hardware keys are ignored on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super skips the default key handling in
        // Activity.onKeyDown, including its handling of the back key.
        return false;
    }

    /**
     * Runs after the user answers Yes in an ack dialog: it posts the same userID and
     * serviceOrderID to Constants.USERIDUPDATE. On status 200 it stores the new counts and returns
     * to Home; any other status shows an already-acknowledged dialog.
     */
    class ack_call_upadte extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        protected void onPreExecute() {
            // pd is shown here and dismissed first thing in onPostExecute, before the reply is
            // examined.
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {


            // Runs off the main thread; any exception, or a null reply from makeHttpRequest, ends
            // in a null return, which onPostExecute answers with a toast.
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("userID", id);
                params.put("serviceOrderID", order_number);

                Log.d("request", "starting");
                //Posting user data to script
                JSONObject json = jsonParser.makeHttpRequest(
                        Constants.USERIDUPDATE, "POST", params);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (json != null) {
                try {

                    // The reply is re-parsed from its string form; a missing status key throws
                    // JSONException, caught below, so the user stays on this screen with no
                    // message.
                    JSONObject jsonobject = new JSONObject(json.toString());
                    String status = jsonobject.getString("status");
                    // A reply without "data" still reaches the status check below.
                    JSONObject postobject = jsonobject.optJSONObject("data");
                    if (postobject != null) {
                        // The array is stored in the static field and committed to preferences
                        // before freshCnt and pendingCnt are read, so a reply lacking either count
                        // still leaves the new array saved, while the throw skips the status check
                        // and navigation.
                        globle_jsonarray = postobject.getJSONArray("soldToParty2");
                        Log.d("Ack_Array", globle_jsonarray + "");

                        globle_jsonarray_spf = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor globle_jsonarray_editor = globle_jsonarray_spf.edit();
                        // Saved as its JSON text under globle_jsonarray_updated in the same
                        // BSHUserId file that onCreate reads.
                        globle_jsonarray_editor.putString("globle_jsonarray_updated", globle_jsonarray + "");
                        globle_jsonarray_editor.commit();

                        fresh_order = postobject.getString("freshCnt");
                        pending_order = postobject.getString("pendingCnt");
                    }

                    System.out.println("fresh_order" + fresh_order + "pending_order" + pending_order);
                    // Example: a reply with status "200" and data {freshCnt:"3", pendingCnt:"1",
                    // soldToParty2:[...]} stores "3" and "1" under fresh_count and pending_count
                    // and opens Home; if data was absent, the values written are those read in
                    // onCreate from the fresh_order and pending_order keys.
                    if (status.equals("200")) {


                        System.out.println("fresh_order" + fresh_order + "pending_order" + pending_order);
                        Intent i = new Intent(getApplicationContext(), Home.class);

                        // With FLAG_ACTIVITY_CLEAR_TOP, if a Home is already in the task, the
                        // activities above it, this one included, are removed rather than a new
                        // Home being stacked on top of them.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sp = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor bsh_userid_editor = sp.edit();

                        bsh_userid_editor.putString("fresh_count", fresh_order);
                        bsh_userid_editor.putString("pending_count", pending_order);
                        // commit writes synchronously, so the counts are stored by the time Home
                        // starts.
                        bsh_userid_editor.commit();

                        startActivity(i);
                        finish();
                    } else {

                        // Any status other than "200" lands here, even when the data object above
                        // was parsed and saved.
                        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
                                VerifyCustomer.this,
                                R.style.AppCompatAlertDialogStyle
                        );

                        // Set Alert Title
                        helpBuilder.setTitle("Call Already Acknowledged...!!");

                        // Set Alert Content Message
                        helpBuilder.setMessage(".");
                        helpBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(getApplicationContext(), Home.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Unlike the 200 path, this return passes userID and
                                        // userName as extras and writes no counts.
                                        i.putExtra("userID", id);
                                        i.putExtra("userName", user);
                                        startActivity(i);
                                        finish();

                                    }
                                });


                        // Show Alert Message
                        helpBuilder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A null reply, from a network failure or any exception in doInBackground, only
                // raises a toast; the user stays here and can tap the confirm view again.
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * First request of the flow, started by the confirm view: it posts userID and serviceOrderID
     * to Constants.CONFIRM_ACK_ORDER_URL and turns the reply's status into a dialog.
     */
    class ack extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        SweetAlertDialog pDialog;

        protected void
        onPreExecute() {
            // Showing progress dialog before sending http request
            pDialog = new SweetAlertDialog(VerifyCustomer.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#9c1f23"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {


            try
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("userID", id);
                params.put("serviceOrderID", order_number);

                Log.d("request", "starting");
                //Posting user data to script
                JSONObject json = jsonParser.makeHttpRequest(
                        Constants.CONFIRM_ACK_ORDER_URL, "POST", params);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(JSONObject json) {

            pDialog.cancel();

            if (json != null) {
                try {

                    JSONObject jsnobject = new JSONObject(json.toString());
                    // status and msg are both read with getString, so a reply lacking either
                    // throws before any dialog appears, and the catch below leaves the screen with
                    // no message.
                    final String status = jsnobject.getString("status");
                    final String msg = jsnobject.getString("msg");

                    // 404 is checked in a separate if, so after its warning control still reaches
                    // the else of the 400 check, where neither 200 nor 201 matches and nothing
                    // more is shown. A status outside these four, such as "500", shows nothing
                    // once the progress dialog closes.
                    if (status.equals("404")) {
                        new SweetAlertDialog(VerifyCustomer.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something else Try Again..!!")
                                .show();
                    }

                    if (status.equals("400")) {

                        new SweetAlertDialog(VerifyCustomer.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Call Already Acknowledged..!!")
                                .show();

                    } else {
                        // Status 200 requires a data object with displayName; the message reads
                        // "Technician Name: " plus that name, a blank line, then msg.
                        if (status.equals("200")) {

                            JSONObject postobject = jsnobject.getJSONObject("data");

                            displayName = postobject.getString("displayName");

                            AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
                                    VerifyCustomer.this,
                                    R.style.AppCompatAlertDialogStyle
                            );

                            // Set Alert Title
                            helpBuilder.setTitle("Call acknowledgement");
                            LayoutInflater inflater = getLayoutInflater();
                            //Pass null as the parent view because its going in the dialog layout
                            View alert_view_id_search = inflater.inflate(R.layout.service_id_search_alert, null);
                            // setCustomTitle makes the inflated layout the dialog's title area in
                            // place of the text given to setTitle.
                            helpBuilder.setCustomTitle(alert_view_id_search);

                            // Set Alert Content Message
                            helpBuilder.setMessage("Technician Name: " + displayName + "\n" + "\n" + msg);


                            // Cancel and No both return to Home with userID and userName, and No
                            // also forwards the fresh and pending counts loaded in onCreate; Yes
                            // stays here and starts ack_call_upadte.
                            helpBuilder.setPositiveButton("Cancel.",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent i = new Intent(getApplicationContext(), Home.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.putExtra("userID", id);
                                            i.putExtra("userName", user);
                                            startActivity(i);
                                            finish();

                                        }
                                    });

                            helpBuilder.setNegativeButton("No.",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent i = new Intent(getApplicationContext(), Home.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.putExtra("userID", id);
                                            i.putExtra("userName", user);
                                            i.putExtra("fresh_order", fresh_order);
                                            i.putExtra("pending_order", pending_order);
                                            startActivity(i);
                                            finish();

                                        }
                                    });

                            helpBuilder.setNeutralButton("Yes.",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog closes on the click, and ack_call_upadte
                                            // then handles navigation itself.
                                            new ack_call_upadte().execute();
                                        }
                                    });


                            // Create Alert using Builder
                            AlertDialog diag = helpBuilder.create();

                            // Showing Alert Message

                            diag.show();


                        } else {
                            // Status 201 builds the same three-button dialog, with msg alone as
                            // its message and no data object read.
                            if (status.equals("201")) {

                                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
                                        VerifyCustomer.this,
                                        R.style.AppCompatAlertDialogStyle

                                );

                                // Set Alert Title
                                helpBuilder.setTitle("New Call Assign");
                                LayoutInflater inflater = getLayoutInflater();
                                //Pass null as the parent view because its going in the dialog layout
                                View alert_view_id_search = inflater.inflate(R.layout.service_id_search_alert, null);
                                helpBuilder.setCustomTitle(alert_view_id_search);

                                // Set Alert Content Message
                                helpBuilder.setMessage(msg);


                                helpBuilder.setPositiveButton("Cancel",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent i = new Intent(getApplicationContext(), Home.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.putExtra("userID", id);
                                                i.putExtra("userName", user);
                                                startActivity(i);
                                                finish();

                                            }
                                        });

                                helpBuilder.setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent i = new Intent(getApplicationContext(), Home.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.putExtra("userID", id);
                                                i.putExtra("userName", user);
                                                i.putExtra("fresh_order", fresh_order);
                                                i.putExtra("pending_order", pending_order);
                                                startActivity(i);
                                                finish();

                                            }
                                        });

                                helpBuilder.setNeutralButton("Yes",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                new ack_call_upadte().execute();
                                            }
                                        });


                                // Create Alert using Builder
                                AlertDialog diag = helpBuilder.create();

                                // Showing Alert Message

                                diag.show();
                            }

                        }
                    }
                } catch (JSONException e) {
                    // The progress dialog is already cancelled by now, so a JSONException leaves
                    // the screen idle with no message.
                    e.printStackTrace();
                }
            } else {
                // Nothing else changes here, so another tap on the confirm view retries the
                // request.
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }

    }
}
