/*
 * Shows the visit details screen for one service call and posts the finished visit record to the
 * server. onCreate reads the call's status, product and payment values from the launching Intent.
 * It reads user, order, estimate and dealer data from the "BSHUserId" preferences, then fills and
 * shows or hides form parts by sub-status code. The save button starts final_sumbit, which reads
 * the form on the UI thread, posts it in the background, then stores the returned counts and goes
 * back to Home. Three managed date pickers write into the estimate, customer-date and
 * expected-date fields.
 */
package com.calrovan.info.calltrack.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.AppConfig;
import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Home, so toolbar_title, spf_login_id, spf_user_name, pending_count and fresh_count used
 * below are inherited from it rather than declared here.
 */
public class CallDetails extends Home {






    private Toolbar toolbar;
    protected String result;
    /**
     * Set only by onRadioButtonClicked; final_sumbit copies it when the task is constructed, so a
     * choice made after pressing save is not sent.
     */
    protected String happy_str;
    /**
     * Reassigned in final_sumbit.onPostExecute to the same preferences file before writing the
     * reply values.
     */
    SharedPreferences sp;
    /**
     * Set in initilize from ConnectionDetector; onCreate only uses it to warn, and saving is not
     * blocked when it is false.
     */
    Boolean isInternetPresent = false;
    TransparentProgressDialog pd;
    protected String productID;
    protected String calltype;
    protected String category_type;
    protected String subcategory_type;
    protected String saltStatusID;
    protected String saltsSubStatusID;
    protected String username;
    protected String id;
    protected String serviceOrderID;
    protected String soldToParty;
    protected String soldToParty2;
    protected String data_visit_date;
    /**
     * Spinner labels. Index 0 is "Select Dealer" whenever the dealer array has at least one
     * element, so label i matches arraylist_DelearID entry i - 1.
     */
    ArrayList<String> DelearName_list;
    ArrayList<HashMap<String, String>> arraylist_DelearName;
    /**
     * Holds the same map objects as arraylist_DelearName, added in the same order; only this list
     * is read, by the spinner listener.
     */
    ArrayList<HashMap<String, String>> arraylist_DelearID;
    protected String data_productID;
    protected String data_visit_time;
    protected String postalCode;
    protected String dealerName;
    protected String dealerPostalCode;
    protected String user;


    protected String engEstiAmt;
    protected String engEstiDLDate;
    protected String custEstAmt;
    protected String custEstiDLDate;
    protected String custRemark;
    protected String engRemark;
    protected String isCustHappy;
    protected String consNo;
    protected String fdNo;
    protected String dealerID;
    protected String dealer_ID;
    /**
     * Raw JSON text of the dealer list from preferences; the literal text "null" hides the dealer
     * spinner.
     */
    protected String Dealer_jsonArray;
    protected String spoken_name;
    protected String spoken_phone;

    private final String substatusid = "62";

    /**
     * Becomes 1 the first time the estimate-date dialog is created, and datePickerListener writes
     * to tg_estimatedate only after that.
     */
    int cur = 0;

    protected String spare_parts_data;
    protected String check_dd_no;
    protected String payment_str;
    protected String product_str;
    protected String pament_mode;
    protected String spf_user_id;


    LinearLayout delear_spinner_name;
    LinearLayout pending_status;
    AppConfig order_number_config;
    ConnectionDetector cd;
    Spinner tg_delear_name_sp;
    Button tg_final_save_btn;
    EditText et_spoken_name;
    EditText et_spoken_phone;
    EditText tg_estimate_amt;
    EditText tg_discount_amt;
    EditText tg_work_description;
    EditText tg_customer_phone_name;
    EditText tg_customer_remark;
    EditText tg_engineer_remark;
    EditText tg_estimatedate;
    EditText tg_discount;
    EditText tg_expected_date;
    EditText fd_number;
    EditText consucutive_number;
    protected String userID;
    protected String loginLogId;
    /**
     * Static, so the last soldToParty2 array from a successful save stays reachable from any class
     * after this activity finishes.
     */
    public static JSONArray ref_jsonArrayGloble;
    /**
     * Stays null until a real dealer row is picked, so final_sumbit then sends no dealerID at all.
     */
    protected String sp_delear_id;




    /**
     * Ids passed to showDialog and matched in onCreateDialog: 1 is the estimate date, 2 the
     * customer date in tg_discount, 3 the expected date.
     */
    static final int DATE_DIALOG_ID = 1;
    /**
     * Start date for dialog 1, seeded with today in onCreate and overwritten with each pick.
     */
    private int year, month, day;
    static final int DATE_DIALOG_ID2 = 2;
    /**
     * Shared by dialogs 2 and 3. A date picked in one becomes the starting date of the other if
     * that one has not been created yet.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    static final int DATE_DIALOG_ID3 = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: preferences before initilize, because initilize copies the stored
        // estimate and remark values into the EditTexts, and initilize before any use of toolbar,
        // pending_status or DelearName_list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_details);
        Bundle data = getIntent().getExtras();
        // If the Intent has no extras, data is null and the first getString throws; the catch
        // swallows it and every Intent-sourced field stays null.
        try {
            data_visit_date = data.getString("data_visit_date");
            data_productID = data.getString("data_productID");
            data_visit_time = data.getString("data_visit_time");
            category_type = data.getString("category_type");
            subcategory_type = data.getString("subcategory_type");
            calltype = data.getString("calltype");
            saltStatusID = data.getString("saltStatusID");
            saltsSubStatusID = data.getString("saltSubStatusID");
            payment_str = data.getString("amt_colleceted");
            pament_mode = data.getString("pament_mode");
            product_str = data.getString("product_avalable");
            spare_parts_data = data.getString("spare_parts_data");
            check_dd_no = data.getString("chkddno");

        }catch(Exception e){

        }

       // Same preferences file that final_sumbit later writes the counts and soldToParty2 list
       // into.
       sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        getDataSp(sp);
        initilize();

        // The toolbar's up arrow just closes this screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        Window window = this.getWindow();

        // Translucent status is cleared and system bar drawing enabled so that setStatusBarColor
        // below has an effect; the colour call exists only from Lollipop on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }


        // Only warns; every field and the save button are still set up, so a save without network
        // ends in final_sumbit's null-reply toast.
        if (isInternetPresent == false) {

            new SweetAlertDialog(CallDetails.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();

        }
        // Both date sets start at today's date; Calendar.MONTH is zero-based, which the listeners
        // offset by one when they format the text.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        final Calendar c1 = Calendar.getInstance();
        mYear = c1.get(Calendar.YEAR);
        mMonth = c1.get(Calendar.MONTH);
        mDay = c1.get(Calendar.DAY_OF_MONTH);

        // showDialog creates each dialog once through onCreateDialog and reuses it on later
        // clicks.
        tg_estimatedate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID);

            }
        });


        tg_discount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID2);

            }
        });
        // Sub-statuses 60, 61 and 63 show the expected-date field and its picker. Otherwise it
        // stays hidden but is still looked up, because final_sumbit reads its text in every case.
        if(saltsSubStatusID.equals("60") || saltsSubStatusID.equals("61") || saltsSubStatusID.equals("63")){
            tg_expected_date = (EditText) findViewById(R.id.tg_expected_date);
            tg_expected_date.setVisibility(View.VISIBLE);
            tg_expected_date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    showDialog(DATE_DIALOG_ID3);

                }
            });

        }else{
            tg_expected_date = (EditText) findViewById(R.id.tg_expected_date);
            tg_expected_date.setVisibility(View.GONE);

        }

        // The spoken-to name and phone are only shown for sub-status 63; the save handler also
        // reads them only then.
        if(saltsSubStatusID.equals("63")){
            et_spoken_name.setVisibility(View.VISIBLE);
            et_spoken_phone.setVisibility(View.VISIBLE);
        }else{
            et_spoken_name.setVisibility(View.GONE);
            et_spoken_phone.setVisibility(View.GONE);
        }

        // The pending_status block is shown for sub-statuses 62 and 80 only.
        if(saltsSubStatusID.equals("62") || saltsSubStatusID.equals("80")){
            pending_status.setVisibility(View.VISIBLE);

        }else{
            pending_status.setVisibility(View.GONE);
        }
        try {

            // Recreated on every onCreate, so the dealer maps come only from the current
            // Dealer_jsonArray.
            arraylist_DelearName = new ArrayList<HashMap<String, String>>();
            arraylist_DelearID = new ArrayList<HashMap<String, String>>();

            // A non-empty array gets a placeholder plus one label per object. An empty array or
            // the text "null" hides the dealer row, leaving the adapter with an empty list.
            if (!Dealer_jsonArray.equals("null")) {
                JSONArray jsonArr = new JSONArray(Dealer_jsonArray);
                System.out.println("jsonArr......." + jsonArr);
                Log.d("LogCat", "" + jsonArr);
                if (jsonArr.length() > 0) {
                    // The placeholder is added before the loop so position 0 never maps to a
                    // dealer; the listener subtracts one to index the maps.
                    DelearName_list.add("Select Dealer");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject d1 = jsonArr.optJSONObject(i);
                        // Non-object elements are skipped for both the maps and the labels, which
                        // keeps label i + 1 aligned with map i. With elements [obj, 5, obj], the
                        // labels are placeholder, first name, second name.
                        if (d1 != null) {

                            HashMap<String, String> map = new HashMap<String, String>();

                            // getString throws if a key is missing; the catch below then ends the
                            // loop. Dealers added before that stay, and the two lists stay
                            // aligned.
                            dealer_ID = d1.getString("dealerID");
                            dealerName = d1.getString("dealerName");
                            dealerPostalCode = d1.getString("dealerPostalCode");

                            map.put("dealerID", dealer_ID);
                            map.put("dealerName", dealerName);
                            map.put("dealerPostalCode", dealerPostalCode);

                            arraylist_DelearID.add(map);
                            arraylist_DelearName.add(map);

                            // optString gives "" instead of throwing, but getString above has
                            // already failed for a missing name, so this equals dealerName.
                            DelearName_list.add(d1.optString("dealerName"));

                        }
                        System.out.println("DelearName_list" + DelearName_list);
                    }
                } else {

                    delear_spinner_name.setVisibility(View.GONE);

                }
            } else {
                delear_spinner_name.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is set even when the list is empty, so a hidden spinner still has a valid
        // adapter.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, DelearName_list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tg_delear_name_sp.setAdapter(spinnerArrayAdapter);
        tg_delear_name_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // position 0 is the "Select Dealer" placeholder
                if(pos>0){
                    // Example: with labels [Select Dealer, A, B], choosing B is pos 2 and reads
                    // map 1. Re-selecting the placeholder keeps the previous dealer id.
                    sp_delear_id =  arraylist_DelearID.get(pos - 1).get("dealerID");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each click builds and starts a new final_sumbit, and nothing stops a second click from
        // posting the same visit again.
        tg_final_save_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // These overwrite the fdNo and consNo loaded from preferences, so the typed
                // values, empty text included, are what gets sent.
                fdNo = fd_number.getText().toString();
                consNo = consucutive_number.getText().toString();
                if (saltsSubStatusID.equals("63")) {
                    spoken_name = et_spoken_name.getText().toString();
                    spoken_phone = et_spoken_phone.getText().toString();
                }
                // The task's fields are initialised here on the UI thread, capturing the form
                // exactly as it is at the click.
                new final_sumbit().execute();
            }
        });

    }






    /**
     * Must run after getDataSp, because the estimate and remark fields are filled from values it
     * loads; null values just leave the fields empty.
     */
    public void initilize() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("CALL DETAILS");
        // Progress overlay shown in onPreExecute and dismissed in onPostExecute.
        pd = new TransparentProgressDialog(CallDetails.this, R.drawable.progress_purple);
        cd = new ConnectionDetector(getApplicationContext());
        // Checked once at start-up; later connection changes are not tracked.
        isInternetPresent = cd.isConnectingToInternet();
        order_number_config = new AppConfig();
        // Created here, before onCreate's dealer loop adds to it.
        DelearName_list = new ArrayList<String>();

        delear_spinner_name = (LinearLayout) findViewById(R.id.delear_spinner_name);
        tg_delear_name_sp = (Spinner) findViewById(R.id.tg_delear_name_sp);
        tg_estimate_amt = (EditText) findViewById(R.id.tg_estimate_amt);
        // engEstiAmt here is the preference value; final_sumbit declares its own field of the same
        // name read from this EditText.
        tg_estimate_amt.setText(engEstiAmt);

        tg_discount_amt = (EditText) findViewById(R.id.tg_discount_amt);
       tg_discount_amt.setText(custEstAmt);



        tg_work_description = (EditText) findViewById(R.id.tg_work_description);
        et_spoken_name = (EditText) findViewById(R.id.et_spoken_name);
        et_spoken_phone = (EditText) findViewById(R.id.et_spoken_phone);
        tg_customer_phone_name = (EditText) findViewById(R.id.tg_customer_phone_name);
        tg_customer_remark = (EditText) findViewById(R.id.tg_customer_remark);
        tg_customer_remark.setText(custRemark);
        tg_engineer_remark = (EditText) findViewById(R.id.tg_engineer_remark);
        tg_engineer_remark.setText(engRemark);
        fd_number = (EditText) findViewById(R.id.et_fd_number);
        consucutive_number = (EditText) findViewById(R.id.et_consucutive_number);
        tg_estimatedate = (EditText) findViewById(R.id.tg_estimatedate);
        tg_discount = (EditText) findViewById(R.id.tg_discount);
        pending_status = (LinearLayout) findViewById(R.id.pending_status);
        // This is passed the group view, not one of its buttons, so happy_str starts as null and
        // final_sumbit sends no isCustHappy unless an option is picked.
        onRadioButtonClicked( findViewById(R.id.happy_not_happy));
        // Looked up last; onCreate attaches the save listener after initilize returns.
        tg_final_save_btn = (Button) findViewById(R.id.tg_final_save_btn);

    }
    /**
     * Every key defaults to null when absent. The values feed initilize's prefill and
     * final_sumbit's request.
     */
    public void getDataSp(SharedPreferences sp) {
        // id and userID read the same key; id is the one sent as userID in the request.
        id = sp.getString("userID",null);
        spf_user_id = sp.getString("spf_user_id",null);
        spf_login_id = sp.getString("spf_login_id",null);
        spf_user_name = sp.getString("spf_user_name",null);
        user = sp.getString("userName",null);
        loginLogId=sp.getString("loginLogId",null);
        serviceOrderID=sp.getString("serviceOrderID",null);
        userID=sp.getString("userID",null);
        engEstiAmt = sp.getString("engEstiAmt",null);
        engEstiDLDate = sp.getString("engEstiDLDate",null);
        custEstAmt = sp.getString("custEstAmt",null);
        custEstiDLDate = sp.getString("custEstiDLDate",null);
        custRemark = sp.getString("custRemark",null);
        engRemark = sp.getString("engRemark",null);
        isCustHappy = sp.getString("isCustHappy",null);
        consNo = sp.getString("consNo",null);
        fdNo = sp.getString("fdNo",null);
        dealerID = sp.getString("dealerID",null);
        productID = sp.getString("productID",null);
        soldToParty = sp.getString("soldToParty",null);
        soldToParty2 = sp.getString("soldToParty2",null);
        postalCode = sp.getString("postalCode",null);
        // Dealer_jsonArray must be non-null by the time onCreate calls equals on it.
        Dealer_jsonArray = sp.getString("Dealer_jsonArray",null);
        Log.d("userID",id);
        Log.d("Dealer_jsonArray_d",Dealer_jsonArray);


    }

    /**
     * Maps the chosen option to the isCustHappy text. Any view whose id is neither option clears
     * it.
     */
    public final void onRadioButtonClicked(View view) {
        // Matches on the clicked view's id, so it works for any view passed in, not only the two
        // options.
        switch (view.getId()) {
            case R.id.happy:
                happy_str="Happy";
                break;
            case R.id.not_happy:
                happy_str="Not Happy";
                break;
            default:
                happy_str = null;
                break;
        }
    }


    /**
     * Posts the visit record to saveVisitData. On status 200 it stores the returned counts and
     * list and returns to Home; on 404 it shows a warning, and a null reply asks to check the
     * connection. Any other status leaves the screen as it is.
     */
    class final_sumbit extends AsyncTask<String, String, JSONObject> {
        /**
         * One parser per task, used once in doInBackground.
         */
        JSONParser jsonParser = new JSONParser();

        /**
         * These fields shadow the activity fields of the same names, so the request carries the
         * edited text rather than the values loaded from preferences. getText().toString() yields
         * "" for an empty field.
         */
        String  engEstiAmt = tg_estimate_amt.getText().toString();
        String  engEstiDLDate = tg_estimatedate.getText().toString();
        String  custEstAmt = tg_discount_amt.getText().toString();
        String  custEstiDLDate = tg_discount.getText().toString();
        String  expected_date = tg_expected_date.getText().toString();
        String  work_description = tg_work_description.getText().toString();
        String  engRemark = tg_engineer_remark.getText().toString();
        String  custRemark = tg_customer_remark.getText().toString();
        /**
         * Null when no option was picked, in which case isCustHappy is left out of the request.
         */
        String  cust_satisfaction = happy_str;



        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request starts; onPostExecute dismisses it
            // whatever the outcome.
            pd.show();

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                // Built and sent on the worker thread, but it only reads values that were set on
                // the UI thread before execute.
                HashMap<String, String> param = new HashMap<>();
                // Values from preferences or the Intent go in as they are; a null there becomes a
                // null map value.
                param.put("userID", id);
                param.put("serviceOrderID", serviceOrderID);
                param.put("soldToParty2", soldToParty2);
                param.put("visitDate", data_visit_date);
                param.put("inTime", data_visit_time);
                param.put("modelNo", productID);
                param.put("productCat", category_type);
                param.put("productSubCat", subcategory_type);
                param.put("callType", calltype);
                param.put("saltStatusID", saltStatusID);
                param.put("saltSubStatusID", saltsSubStatusID);
                // These optional values are always present as keys: a null becomes "", so the
                // server gets empty text rather than a missing field.
                if (payment_str != null) {
                    param.put("isChargeable", payment_str);
                } else {
                    param.put("isChargeable", "");
                }
                if (pament_mode != null) {
                    param.put("paymentMethod", pament_mode);
                } else {
                    param.put("paymentMethod", "");
                }

                if (check_dd_no != null) {
                    param.put("check_dd_no", check_dd_no);
                } else {
                    param.put("check_dd_no", "");
                }
                if (spare_parts_data != null) {
                    param.put("itemArr", spare_parts_data);
                } else {
                    param.put("itemArr", "");
                }
                // The later put for modelNo replaces the one above, so a null productID is sent as
                // "".
                if (productID != null) {
                    param.put("modelNo", productID);
                } else {
                    param.put("modelNo", "");
                }
                if (product_str != null) {
                    param.put("productAvailableAt", product_str);
                } else {
                    param.put("productAvailableAt", "");
                }
                if (spoken_name != null) {
                    param.put("spokenName", spoken_name);
                } else {
                    param.put("spokenName", "");
                }
                if (spoken_phone != null) {
                    param.put("spokenNo", spoken_phone);
                } else {
                    param.put("spokenNo", "");
                }
                if (fdNo != null) {
                    param.put("fdNo", fdNo);
                } else {
                    param.put("fdNo", "");
                }
                if (consNo != null) {
                    param.put("consNo", consNo);
                } else {
                    param.put("consNo", "");
                }

                // Unlike the block above, these keys are left out entirely when null, so a request
                // without a chosen dealer has no dealerID key.
                if (sp_delear_id != null) {
                    param.put("dealerID", sp_delear_id);
                }
                if (engEstiAmt != null) {
                    param.put("engEstiAmt", engEstiAmt);
                }
                if (engEstiDLDate != null) {
                    param.put("engEstiDLDate", engEstiDLDate);
                }
                if (custEstAmt != null) {
                    param.put("custEstAmt", custEstAmt);
                }
                if (custEstiDLDate != null) {
                    param.put("custEstiDLDate", custEstiDLDate);
                }
                if(expected_date != null){
                    param.put("exptReqDateAttend", expected_date);
                }
                if(work_description !=null){
                    param.put("repairDoneDesc", work_description);
                }
                if(engRemark != null){
                    param.put("engRemark", engRemark);
                }
                if(custRemark != null){
                    param.put("custRemark", custRemark);
                }
                if(cust_satisfaction !=null){
                    param.put("isCustHappy", cust_satisfaction);
                }
                System.out.println("param.........."+param);
                // Posts the whole map as a form to the saveVisitData action and returns the parsed
                // reply, or null.
                JSONObject object = jsonParser.makeHttpRequest("https://www.calltrack-service.example/projects/call-track/service/?xAction=saveVisitData", "POST", param);
                // A null reply falls through to return null, which onPostExecute treats as a
                // connection problem.
                if (object != null) {
                    Log.d("JSON result", object.toString());

                    return object;

                }


            } catch (Exception e) {

                e.printStackTrace();


            }
            // Also reached when any exception is thrown while building or sending the request.
            return null;
        }

        protected void onPostExecute(JSONObject json) {

            super.onPostExecute(json);
            // Dismissed before any branch, so the overlay never stays up after a reply or failure.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (json != null) {
                try {

                    // Re-parses the reply text into a new object; status is read as a string, so a
                    // numeric 200 also compares equal.
                    JSONObject jsonObject = new JSONObject(json.toString());
                    String status = jsonObject.getString("status");
                    System.out.println("status outside200");
                    System.out.println("status" + status);
                    // A missing status, data, count or array key throws JSONException, which is
                    // caught and printed, leaving the user on this screen with no message.
                    if (status.equals("200")) {
                        // "data" is read on 200 only, so a 404 without it still shows its warning.
                        JSONObject postobject =jsonObject.getJSONObject("data");
                        pending_count =postobject.getString("pendingCnt");
                        fresh_count =postobject.getString("freshCnt");
                        ref_jsonArrayGloble = postobject.getJSONArray("soldToParty2");
                        // Counts and the soldToParty2 array are stored as text, so Home can read
                        // them after this activity is gone.
                        sp= getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("ref_jsonArrayGloble",""+ref_jsonArrayGloble);
                        editor.putString("pending_count",""+pending_count);
                        editor.putString("fresh_count",""+fresh_count);
                        editor.commit();
                        System.out.println("status inside200");
                        Intent i = new Intent(getApplicationContext(), Home.class);
                        // CLEAR_TOP returns to an existing Home in the back stack instead of
                        // stacking a new one; finish also closes this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                    else if (status.equals("404")) {
                        new SweetAlertDialog(CallDetails.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Oops...").setContentText("No data found..!!").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Shown when doInBackground returned null, whether from no network or an
                // exception.
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog1 = null;
        switch (id) {
            case DATE_DIALOG_ID:
                System.out.println("onCreateDialog  : " + id);
                // Setting cur here is what lets datePickerListener write to tg_estimatedate.
                cur = 1;
                dialog1 = new DatePickerDialog(this, datePickerListener, year, month, day);
                break;
            case DATE_DIALOG_ID2:
                dialog1 = new DatePickerDialog(this, mDateSetListener,
                        mYear, mMonth, mDay);
                break;
            case DATE_DIALOG_ID3:
                dialog1 = new DatePickerDialog(this, cDateSetListener,
                        mYear, mMonth, mDay);
                break;
        }
        // An unmatched id returns null, so showDialog creates no dialog.
        return dialog1;

    }

    /**
     * Writes the customer estimate date into tg_discount.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    // Month is zero-based and nothing is zero-padded, so the third month, day 7,
                    // gives year-3-7.
                    tg_discount.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);

                }
            };
    /**
     * Same as mDateSetListener but writes to tg_expected_date. It shares mYear, mMonth and mDay,
     * so it also changes the start date of dialog 2.
     */
    private DatePickerDialog.OnDateSetListener cDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    tg_expected_date.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);

                }
            };

    /**
     * Writes the engineer estimate date into tg_estimatedate using the year, month and day fields
     * that seed dialog 1.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // cur is 1 whenever this dialog exists, since creating it sets cur, so this check
            // always passes here.
            if (cur == 1) {

                tg_estimatedate.setText(year + "-" + (month + 1) + "-" + day);
            }
        }


    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
