/*
 * Drives a two-step customer screen: the user types a customer ID, the verify button runs a
 * background POST, and the reply fills the editable form. The same reply swaps the ID panel for
 * the scrolling form. The submit control copies every field into the static customer_data_map and
 * runs a second POST. That POST's contract, bank and product arrays are saved to shared
 * preferences before ContractCreationScreen2 opens. Both background tasks share the progress
 * dialog pd, showing it before the request and dismissing it when the reply arrives. The static
 * flag records whether the form is showing, so toolbar navigation knows where to go.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.AppConfig;
import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.Constants;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractCreationScreen1 extends Home {

    /**
     * Set to true once a lookup returns status "200". Being static, it outlives this instance, and
     * the toolbar navigation resets it when it restarts the screen.
     */
    protected static boolean flag = false;
    /**
     * Static, so the next screen can read the values that crateContractData wrote here. Keys are
     * overwritten on each submit rather than cleared, so stale keys never linger because the same
     * fixed key set is always rewritten.
     */
    public static HashMap<String, String> customer_data_map = new HashMap<String, String>();
    /**
     * getCustomerContractDetails is assigned only after a successful contract request, and it
     * points at the "BSHUserId" preferences file.
     */
    SharedPreferences sp, getCustomerContractDetails;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    TransparentProgressDialog pd;
    AppConfig screen1_config;
    EditText et_spiceCustID, tg_first_name, tg_last_name, tg_telephone, tg_mobile, tg_postal_code, tg_email_id, tg_landmark,  tg_city, tg_state, tg_area, tg_buildingNo, tg_houseNo;
    TextView tg_src1_btn;
    String username, area, user, result,title;
    Button verifyCust;
    Spinner tg_src1_title;
    LinearLayout linearlayout;
    NestedScrollView scrollview;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_creation_screen1);
        // The view fields are filled by initilize, and the listeners below dereference them. Both
        // init calls must therefore run before any listener is wired.
        init();
        initilize();

        screen1_config = new AppConfig();

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // The connectivity check only warns. The screen stays usable, and each task reports a null
        // reply with its own toast.
        if (!isInternetPresent) {
            SweetAlertDialog sDialog = new SweetAlertDialog(ContractCreationScreen1.this, SweetAlertDialog.ERROR_TYPE);
            sDialog.setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("CUSTOMER INFO");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the form panel is showing, this relaunches the screen on a cleared task,
                // which brings back the empty ID panel; otherwise it goes to Home. Clearing flag
                // first keeps the fresh instance from treating itself as being in form mode.
                if(flag)
                {
                    flag=false;
                    Intent i = new Intent(getApplicationContext(), ContractCreationScreen1.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
                else {
                    Intent i = new Intent(getApplicationContext(), Home.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        });

        // The translucent-status flag is cleared and bar backgrounds are enabled so the colour set
        // below is drawn. setStatusBarColor exists only from API 21, hence the version guard.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // This only logs whether an input method is currently accepting text; the result changes
        // nothing on the screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            System.out.println("Software Keyboard was shown");
        } else {
            System.out.println("Software Keyboard was not shown");
        }

        verifyCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty ID sets an error on the field instead of starting a request.
                // Whitespace-only input is not treated as empty and is sent as is.
                if ("".equals(et_spiceCustID.getText().toString())) {
                    et_spiceCustID.setError("please insert customer id");
                } else {
                    new customer_details().execute();
                }
            }
        });

        tg_src1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map must be filled before the task starts, because the next screen reads it
                // after this request succeeds.
                crateContractData();
                System.out.println(customer_data_map.toString());
                new contract_details().execute();
            }
        });

        //spinner to show title
        List<String> titles = new ArrayList<String>();
        // The list order fixes spinner positions: 0 is "Mr", 1 is "Mrs" and 2 is "Miss".
        titles.add("Mr");
        titles.add("Mrs");
        titles.add("Miss");
        ArrayAdapter<String> dataAdapters = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, titles);
        dataAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tg_src1_title.setAdapter(dataAdapters);
        tg_src1_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // title keeps the last text the spinner reported. It stays null until a selection
                // event arrives, and that null is what crateContractData stores under "title".
                title = tg_src1_title.getSelectedItem().toString();
            }

            @Override

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Looks up a customer by ID. The request runs off the UI thread; the reply is parsed on the UI
     * thread, where it fills the form and switches panels.
     */
    private class customer_details extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        SweetAlertDialog pDialog;

        /**
         * This field initializer runs when the task is constructed inside the click listener,
         * which is on the UI thread. As a result doInBackground never touches the EditText.
         */
        String SpiceCustID = et_spiceCustID.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                System.out.println("SpiceCustID is:" + SpiceCustID);
                HashMap<String, String> param = new HashMap<String, String>();

                Log.d("request", "starting");
                param.put("spiceCustID", SpiceCustID);

                // Only "spiceCustID" is posted. A null from the parser, or any exception, falls
                // through to the null return below.
                JSONObject json = jsonParser.makeHttpRequest(Constants.CUSTOMERS_DETAILS, "POST", param);

                if (json != null) {
                    Log.d("JSON result", json.toString());

                    System.out.println("Result is:" + result);
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result makes onPostExecute show the connection toast instead of parsing.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // pd is dismissed before parsing, so a JSON error caught below still leaves the
            // progress dialog closed.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (json != null) {
                try {
                    // "data" is read before status is checked, so a reply without "data" throws
                    // JSONException here. In that case neither the success branch nor the 404
                    // alert runs.
                    final JSONObject jsonObject = new JSONObject(json.toString());
                    JSONObject postobject = jsonObject.getJSONObject("data");

                    String status = jsonObject.getString("status");
                    System.out.println("status is:" + status);
                    // Status is compared as a string. For example, "200" fills the form, "404"
                    // shows the wrong-ID alert, and any other value, such as "500", does nothing
                    // visible.
                    if (status.equals("200")) {
                        linearlayout.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                        // Marking form mode and swapping in the back icon makes the next toolbar
                        // tap relaunch this screen rather than go home.
                        flag=true;
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_back);

                        // Each getString throws if its key is absent. Fields set before the
                        // missing key keep their new text; later fields keep their old text.
                        final JSONObject customersdata = postobject.getJSONObject("customerData");
                        System.out.println("customersdata is:" + customersdata);
                        String spiceCustid = customersdata.getString("spiceCustID");
                        tg_first_name.setText(customersdata.getString("custName"));
                        tg_mobile.setText(customersdata.getString("mobileNo"));
                        tg_telephone.setText(customersdata.getString("phoneNo"));
                        tg_postal_code.setText(customersdata.getString("pinCode"));
                        tg_email_id.setText(customersdata.getString("custEmail"));
                        tg_area.setText(customersdata.getString("address"));
                        tg_city.setText(customersdata.getString("city"));
                        tg_state.setText(customersdata.getString("state"));

                    }
                    else if (status.equals("404")) {
                        SweetAlertDialog alert = new SweetAlertDialog(ContractCreationScreen1.this, SweetAlertDialog.ERROR_TYPE);
                        alert.setTitleText("Oops...")
                                .setContentText("Wrong CustomerID...!!")
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches contract, bank and product data. On status "200" it stores that data and moves to
     * the second screen.
     */
    private class contract_details extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        /**
         * Any exception or a null parser reply returns null, which leads to the connection toast.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();

                Log.d("request", "starting");

                JSONObject json = jsonParser.makeHttpRequest(Constants.CONTRACT_DETAILS, "POST", params);

                if (json != null) {
                    Log.d("JSON result", json.toString());

                    System.out.println("Result is:" + result);
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (json != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(json.toString());
                    JSONObject postobject = jsonObject.getJSONObject("data");

                    // Only status "200" acts. Other statuses close the dialog and leave the user
                    // on this screen with no message.
                    if (jsonObject.getString("status").equals("200")) {
                        final JSONArray contractjsonArray=postobject.getJSONArray("contractData");
                        final JSONArray bankjsonArray=postobject.getJSONArray("bankData");
                        final JSONArray productjsonArray=postobject.getJSONArray("productData");
                        // Each array is stored as its JSON text, made by string concatenation,
                        // under a fixed key. A reader must parse these strings back into
                        // JSONArray.
                        getCustomerContractDetails=getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
                        SharedPreferences.Editor getCustomerDetailseditor=getCustomerContractDetails.edit();
                        getCustomerDetailseditor.putString("contractDetail",""+contractjsonArray);
                        getCustomerDetailseditor.putString("productDetail",""+productjsonArray);
                        getCustomerDetailseditor.putString("bankDetail",""+bankjsonArray);
                        // commit writes synchronously, so the preferences are saved before the
                        // next activity starts and reads them.
                        getCustomerDetailseditor.commit();

                        Log.d("Contract_array", "" + contractjsonArray);
                        Log.d("Banbk_array", "" + bankjsonArray);
                        Intent I = new Intent(getApplicationContext(), ContractCreationScreen2.class);
                        startActivity(I);
                        // Finishing here removes this screen from the back stack once the user has
                        // moved on to the second screen.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This looks up every view and applies the Roboto font loaded from assets. The scroll form
     * starts hidden, so only the ID panel is visible until a lookup succeeds.
     */
    private void initilize() {
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar_title=(TextView) findViewById(R.id.toolbar_title);
        pd = new TransparentProgressDialog(ContractCreationScreen1.this, R.drawable.progress_purple);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        //       fetching resource id from xml layout
        scrollview = (NestedScrollView) findViewById(R.id.scrollViewscreen1);
        // The form is hidden here and revealed only by a status-"200" customer lookup.
        scrollview.setVisibility(View.GONE);
        linearlayout = (LinearLayout) findViewById(R.id.ll_custid);
        verifyCust = (Button) findViewById(R.id.btn_verifycust);
        verifyCust.setTypeface(typeface);
        et_spiceCustID = (EditText) findViewById(R.id.et_spiceCustID);
        et_spiceCustID.setTypeface(typeface);
        tg_first_name = (EditText) findViewById(R.id.tg_first_name);
        tg_first_name.setTypeface(typeface);
        tg_last_name = (EditText) findViewById(R.id.tg_last_name);
        tg_last_name.setTypeface(typeface);
        tg_telephone = (EditText) findViewById(R.id.tg_telephone);
        tg_telephone.setTypeface(typeface);
        tg_mobile = (EditText) findViewById(R.id.tg_mobile);
        tg_mobile.setTypeface(typeface);
        tg_state = (EditText) findViewById(R.id.tg_state);
        tg_state.setTypeface(typeface);
        tg_city = (EditText) findViewById(R.id.tg_city);
        tg_city.setTypeface(typeface);
        tg_buildingNo = (EditText) findViewById(R.id.tg_building_number);
        tg_buildingNo.setTypeface(typeface);
        tg_houseNo = (EditText) findViewById(R.id.tg_house_number);
        tg_houseNo.setTypeface(typeface);
        tg_landmark = (EditText) findViewById(R.id.tg_landmark);
        tg_landmark.setTypeface(typeface);
        tg_area = (EditText) findViewById(R.id.tg_area);
        tg_area.setTypeface(typeface);
        tg_postal_code = (EditText) findViewById(R.id.tg_postal_code);
        tg_postal_code.setTypeface(typeface);
        tg_email_id = (EditText) findViewById(R.id.tg_email_id);
        tg_email_id.setTypeface(typeface);
        tg_src1_btn = (TextView) findViewById(R.id.tg_src1_btn);
        tg_src1_btn.setTypeface(typeface);
        tg_src1_title = (Spinner) findViewById(R.id.tg_src1_title);
    }

    /**
     * Returns this activity as a Context; onCreate uses it to reach the input method service.
     */
    public Context getActivity() {
        return this;
    }

    /**
     * Snapshots the current text of every form field, plus the spinner title and customer ID, into
     * the static map. Each call overwrites the previous values for the same fixed keys.
     */
    private void crateContractData() {
        // customer info data
        customer_data_map.put("customerID", et_spiceCustID.getText().toString());
        // title can be null if the spinner never reported a selection, and a HashMap accepts a
        // null value.
        customer_data_map.put("title", title);
        customer_data_map.put("firstName", tg_first_name.getText().toString());
        customer_data_map.put("lastName", tg_last_name.getText().toString());
        customer_data_map.put("mobile", tg_mobile.getText().toString());
        customer_data_map.put("telephone", tg_telephone.getText().toString());
        customer_data_map.put("postalCode", tg_postal_code.getText().toString());
        customer_data_map.put("email", tg_email_id.getText().toString());
        customer_data_map.put("area", tg_area.getText().toString());
        customer_data_map.put("city", tg_city.getText().toString());
        customer_data_map.put("state", tg_state.getText().toString());
        customer_data_map.put("buildingNo", tg_buildingNo.getText().toString());
        customer_data_map.put("houseNo", tg_houseNo.getText().toString());
        customer_data_map.put("landmark", tg_landmark.getText().toString());
    }

    /**
     * super.onBackPressed finishes this activity. Home is then started on a cleared task, so back
     * always lands on Home whichever panel was showing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(ContractCreationScreen1.this, Home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

}
