/*
 * Runs a single lookup request and, on success, moves to VerifyCustomer. onCreate checks
 * connectivity once, reads the stored user ID and wires the toolbar and search button. Each valid
 * click creates a fresh order_search task, which shows pd, posts userID and serviceOrderID through
 * JSONParser off the main thread, and handles the reply on the main thread. A reply with status
 * "200" starts VerifyCustomer and finishes this screen. Any other status shows a warning and
 * leaves the screen open.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.Constants;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acknowledgement screen: the technician types a call's service order number, the call is looked
 * up with orderSearch and VerifyCustomer opens with its customer and order number.
 */
public class Aknowladgemet extends Home {

    EditText et_service_order_id;
    Button btn_search_order;
    String id;
    SharedPreferences sp;
    ConnectionDetector cd;
    /**
     * Set only once, in onCreate; the search button stays usable offline, and a failed request
     * then ends in the null-reply toast.
     */
    Boolean isInternetPresent = false;
    TransparentProgressDialog pd;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aknowladgemet);
        init();

        // Built before the button listener exists, so order_search can always show and dismiss it.
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Only a warning: nothing is disabled, so the user can still type and search.
        if (!isInternetPresent) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }

        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        // Null when no "userID" was ever stored; JSONParser.addField then sends it as an empty
        // value, so the request still goes out.
        id = sp.getString("userID", null);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("ACKNOWLEDGEMENT");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, hence the version check; older devices keep
        // the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        et_service_order_id = (EditText) findViewById(R.id.et_service_order_id);
        btn_search_order = (Button) findViewById(R.id.btn_search_order);
        btn_search_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an entry of only spaces counts as empty, gets the field error
                // and sends no request.
                if (et_service_order_id.getText().toString().trim().length() == 0) {
                    et_service_order_id.setError("Please insert service order number");
                } else {
                    // A new task each time because an AsyncTask instance can be executed only
                    // once.
                    new order_search().execute();
                }
            }
        });
    }

    /**
     * Its field initialisers run when the task is constructed in the click handler on the main
     * thread, so the order number is read from the EditText there and doInBackground never touches
     * a view.
     */
    class order_search extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        String serviceOrderID = et_service_order_id.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userID", id);
            params.put("serviceOrderID", serviceOrderID);
            Log.d("request", "starting");
            // Null when the connection fails, times out or the body is not a JSON object.
            return jsonParser.makeHttpRequest(Constants.ORDER_SEARCH_URL, "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed before any branch, so every outcome, including a failed parse below,
            // clears the spinner.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Covers no network as well as an unparsable or empty body from the server.
            if (json == null) {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Compared as text; org.json's getString coerces a numeric 200 to "200", so either
                // form matches. A missing "status" key throws and lands in the catch.
                if (json.getString("status").equals("200")) {
                    JSONObject order = json.getJSONObject("data");
                    Intent i = new Intent(getApplicationContext(), VerifyCustomer.class);
                    i.putExtra("username", order.getString("username"));
                    i.putExtra("order_number", order.getString("serviceOrderID"));
                    startActivity(i);
                    // Finishing removes this screen from the back stack, so Back from
                    // VerifyCustomer skips it; the tests wait on isFinishing for this reason.
                    finish();
                } else {
                    // Any other status, for example "404" for an unknown number, keeps the screen
                    // open so the user can type again.
                    new SweetAlertDialog(Aknowladgemet.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("No call found for this order number..!!")
                            .show();
                }
            } catch (JSONException e) {
                // A reply missing "status", "data" or its fields is only logged: no message
                // appears and the screen stays.
                e.printStackTrace();
            }
        }
    }
}
