/*
 * Shows a list of service calls parsed from a JSON array string kept in the "BSHUserId"
 * preferences, and opens CallUpdate for the call the user taps. onCreate reads the preference
 * strings, wires a RecyclerView to an adapter over order_list, then runs Client_Order_List, which
 * fills that same list on the main thread. A tap copies the row's values into activity fields and
 * starts getOrderDetails. Based on the returned saltStatusID, getOrderDetails starts
 * fresh_getOrderDetails or pending_getOrderDetails. Each of those requests the same order again,
 * writes call fields to the shared preferences and starts CallUpdate. The activity fields act as
 * shared state: the adapter's click handler writes them, and each task reads them.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the order list; the nested tasks and the adapter read and write its fields directly
 * instead of passing values as arguments.
 */
public class OrderList extends Home {
    /**
     * Checked only once, in onCreate; the list is not reloaded if connectivity changes later.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Per-call values such as callID, username, Area, areaCode, createdOn and serviceorderID are
     * overwritten by the parser and then by each tap, so they always describe the most recently
     * touched call. serviceorderID and serviceOrderID are separate fields: the first is set by a
     * tap and sent in requests, the second is filled from the server reply.
     */
    String id, user, callID, username, usercontact, result, Area, areaCode, createdOn, globle_jsonarray,
            globle_jsonarray_updated, loginLogId, spf_user_id, spf_login_id, spf_user_name, serviceorderID, serv_id,serviceOrderID,
            saltStatusID, saltSubStatusID, soldToParty, userID, postalCode;
    /**
     * Detail fields copied from a "callData" reply; they exist only to be written to preferences
     * before CallUpdate starts.
     */
    String callType, consNo, fdNo, dealerID, productCat,productSubCat,productID,soldToParty2,serviceOrderType,isChargeable,
            paymentMethod,productAvailableAt,isCustHappy,isAccessoriesSold,DOP,DOI,visitDate,inTime,repairDoneDesc,
    exptReqDateAttend,outTime,errorCausingPart,spokenName,spokenNo,custRemark,engRemark,engEstiAmt,engEstiDLDate,
    custEstAmt,custEstiDLDate;

    /**
     * Static, so the dealer list from the last getOrderDetails reply is shared by every instance
     * and outlives this activity.
     */
    public static JSONArray Dealer_jsonArray = null;
    private Toolbar toolbar;
    SharedPreferences spf, sp;
    private RecyclerView.LayoutManager layoutManager_order_list;
    private RecyclerView recyclerView_order_list;

    /**
     * Single list instance shared with the adapter; Client_Order_List appends to it and the
     * adapter reads from it.
     */
    ArrayList<HashMap<String, String>> order_list;
    /**
     * Progress overlay, shown by getOrderDetails and again by pending_getOrderDetails, and
     * dismissed in each one's onPostExecute.
     */
    TransparentProgressDialog pd;
    Oredrlist_RecyclerAdapter order_list_recyclerAdapter;
    /**
     * Read only when the stored array is empty, to print its jsonArrayGloble in the log.
     */
    LoginActivity la = new LoginActivity();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list);
        init();

        // All reads and writes in this class use this one preferences file, so keys written by the
        // detail tasks are the same keys read here.
        sp = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);
        // The "userID" key is also written by both detail tasks with the call's userID, so the
        // next time this activity is created it reads that value instead.
        id = sp.getString("userID", null);
        loginLogId = sp.getString("loginLogId", null);
        user = sp.getString("userName", null);

        spf_user_id = sp.getString("spf_user_id", null);
        spf_login_id = sp.getString("spf_login_id", null);
        spf_user_name = sp.getString("spf_user_name", null);
        // Three candidate sources for the list; Client_Order_List picks the first non-null one in
        // the order ref_jsonArrayGloble, globle_jsonarray_updated, globle_jsonarray.
        globle_jsonarray = sp.getString("globle_jsonarray", null);
        globle_jsonarray_updated = sp.getString("globle_jsonarray_updated", null);
        ref_jsonArrayGloble = sp.getString("ref_jsonArrayGloble", null);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        order_list = new ArrayList<>();

        recyclerView_order_list = (RecyclerView) findViewById(R.id.tg_order_list_recyclerView);
        layoutManager_order_list = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView_order_list.setLayoutManager(layoutManager_order_list);
        order_list_recyclerAdapter = new Oredrlist_RecyclerAdapter(getApplicationContext(), order_list);
        recyclerView_order_list.setAdapter(order_list_recyclerAdapter);


        // Created before any task can run, because a task is only started by a tap on a row that
        // has already been bound.
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);



        // When online, the list is parsed here; the adapter already exists at this point, so the
        // notify at the end of parsing takes effect.
        if (isInternetPresent) {
            // The constructor does all the work synchronously; the object itself is discarded.
            new Client_Order_List();
        } else {
            // When offline, the list stays empty and only the error dialog is shown.
            SweetAlertDialog pDialog = new SweetAlertDialog(OrderList.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.").show();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("ORDER LIST");

        // Up navigation restarts Home in a cleared task and finishes this activity, so Back does
        // not return here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Home.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        // The flag changes run on every API level, but setStatusBarColor exists only from Lollipop
        // (API 21), hence the version check below.
        Window window = this.getWindow();
//clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
//add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//finally change the color

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));

        }
    }


    // Swallows all key presses, including Back.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;


    }

    /**
     * Parser with no methods: its constructor reads the chosen JSON string into order_list and
     * refreshes the adapter.
     */
    class Client_Order_List {

        Client_Order_List() {
            try {

                JSONArray jsonArr=null;

                // Priority example: if ref_jsonArrayGloble is null and globle_jsonarray_updated is
                // set, the updated array is used and globle_jsonarray is ignored.
                if (ref_jsonArrayGloble!=null) {
                    jsonArr = new JSONArray(ref_jsonArrayGloble);
                }
                else if (globle_jsonarray_updated != null) {
                    jsonArr = new JSONArray(globle_jsonarray_updated);
                } else {
                    jsonArr = new JSONArray(globle_jsonarray);
                }
                Log.d("LogCat", "" + jsonArr);
                // An empty array adds nothing and only logs, leaving the list on screen empty.
                if (jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // optJSONObject returns null for elements that are not objects, and those
                        // elements are skipped instead of aborting the loop.
                        final JSONObject c = jsonArr.optJSONObject(i);
                        if (c != null) {
                            final HashMap<String, String> map = new HashMap<>();

                            // getString throws JSONException when a key is missing, which exits
                            // the whole loop. Example: with three entries where the second lacks
                            // "Area", only the first is added. The fields assigned here end up
                            // holding the last parsed entry, but a tap overwrites them before any
                            // request is made.
                            callID = c.getString("callID");
                            username = c.getString("username");
                            usercontact = c.getString("soldPartyContact");
                            serviceOrderID = c.getString("serviceOrderID");
                            Area = c.getString("Area");
                            areaCode = c.getString("areaCode");
                            createdOn = c.getString("createdOn");

                            // Map keys match the JSON keys; the adapter reads "username" and
                            // "areaCode", and the click handler reads the rest.
                            map.put("callID", callID);
                            map.put("username", username);
                            map.put("soldPartyContact", usercontact);
                            map.put("serviceOrderID", serviceOrderID);
                            map.put("Area", Area);
                            map.put("areaCode", areaCode);
                            map.put("createdOn", createdOn);

                            order_list.add(map);
                        }

                    }
                } else {
                    System.out.println("Data Not Recive..............."+la.jsonArrayGloble);
                }
                System.out.println("Array List is:" + order_list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed outside the try, so rows added before a parse error are still shown.
            if (order_list_recyclerAdapter != null) {
                order_list_recyclerAdapter.notifyDataSetChanged();
                System.out.println("Adapter " + order_list_recyclerAdapter.toString());
            }

        }
    }

    /**
     * First request after a tap; its only purpose is to store the dealer list and choose between
     * the fresh and pending detail tasks.
     */
    private class getOrderDetails extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        /**
         * Captured when the task object is constructed, i.e. right after the tap sets
         * serviceorderID; a later tap cannot change the id an existing task sends.
         */
        String serviceorderid = serviceorderID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            // Building parameters

            try {
                // The request carries one POST parameter, serviceOrderID; the parser's
                // makeHttpRequest returns the parsed reply or null.
                HashMap<String, String> param = new HashMap<>();
                Log.d("request", "starting");

                param.put("serviceOrderID", serviceorderid);
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://service-host.example/projects/call-track/service/?xAction=getOrderDetails", "POST", param);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    System.out.println("Result is:" + result);
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached on a null reply or any exception; onPostExecute then shows the connectivity
            // toast.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            // Dismissed before parsing, so the overlay disappears even if the reply turns out to
            // be malformed.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    JSONObject postobject = jsonObject.getJSONObject("data");

                    // getString turns a JSON null into the text "null", which selects the else
                    // branch. An array value is read with getJSONArray. A missing "dealerData" key
                    // throws, and the catch then skips everything below, including the choice of a
                    // detail task.
                    if (!postobject.getString("dealerData").equals("null")) {
                        Dealer_jsonArray = postobject.getJSONArray("dealerData");
                    } else {
                        // a call with no dealers keeps none of the last call's
                        Dealer_jsonArray = null;
                    }
                    Log.d("Dealer_jsonArray", "" + Dealer_jsonArray);


                    spf = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    // Stored as text; when the array is null this stores the four-character string
                    // "null". It is written before the status check, so a 404 reply still replaces
                    // the previous dealer list.
                    editor.putString("Dealer_jsonArray", "" + Dealer_jsonArray);
                    editor.commit();

                    String status = jsonObject.getString("status");
                    System.out.println("status is:" + status);

                    // The status is compared as text; getString renders a numeric 200 as "200", so
                    // either form matches.
                    if (status.equals("200")) {
                        final JSONObject calldata = postobject.getJSONObject("callData");
                        saltStatusID = calldata.getString("saltStatusID");

                        // Example: saltStatusID "0" runs fresh_getOrderDetails; any other value,
                        // such as "3", runs pending_getOrderDetails. Both send the same
                        // serviceOrderID to the same endpoint again.
                        if (saltStatusID.equals("0")) {
                            new fresh_getOrderDetails().execute();
                        } else {
                             new pending_getOrderDetails().execute();
                        }

                    }
                    // A status other than 200 or 404 produces no message and no navigation.
                    if (status.equals("404")) {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detail task for calls whose saltStatusID is not "0": it stores every call field from
     * "callData" before opening CallUpdate.
     */
    private class pending_getOrderDetails extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        String serviceorderid = serviceorderID;

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown again because getOrderDetails dismissed the overlay before starting this task.
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            // Building parameters

            try {
                HashMap<String, String> param = new HashMap<>();
                Log.d("request", "starting");

                param.put("serviceOrderID", serviceorderid);
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://service-host.example/projects/call-track/service/?xAction=getOrderDetails", "POST", param);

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
                    JSONObject jsonObject = new JSONObject(json.toString());
                    JSONObject postobject = jsonObject.getJSONObject("data");

                    String status = jsonObject.getString("status");
                    System.out.println("status is:" + status);

                    if (status.equals("200")) {
                        final JSONObject calldata = postobject.getJSONObject("callData");

                        serviceOrderID = calldata.getString("serviceOrderID");
                        saltStatusID = calldata.getString("saltStatusID");
                        saltSubStatusID = calldata.getString("saltSubStatusID");
                        userID = calldata.getString("userID");
                        productID = calldata.getString("productID");
                        soldToParty = calldata.getString("soldToParty");
                        soldToParty2 = calldata.getString("soldToParty2");
                        serviceOrderType = calldata.getString("serviceOrderType");
                        postalCode = calldata.getString("postalCode");
                        createdOn = calldata.getString("createdOn");
                        consNo = calldata.getString("consNo");
                        fdNo = calldata.getString("fdNo");
                        dealerID = calldata.getString("dealerID");
                        callType = calldata.getString("callType");
                        productCat = calldata.getString("productCat");
                        productSubCat = calldata.getString("productSubCat");
                        productID = calldata.getString("productID");
                        isChargeable = calldata.getString("isChargeable");
                        paymentMethod = calldata.getString("paymentMethod");
                        productAvailableAt = calldata.getString("productAvailableAt");
                        isCustHappy = calldata.getString("isCustHappy");
                        isAccessoriesSold = calldata.getString("isAccessoriesSold");
                        DOP  = calldata.getString("DOP");
                        DOI = calldata.getString("DOI");
                        visitDate = calldata.getString("visitDate");
                        inTime = calldata.getString("inTime");
                        productID = calldata.getString("productID");
                        outTime = calldata.getString("outTime");
                        exptReqDateAttend = calldata.getString("exptReqDateAttend");
                        repairDoneDesc = calldata.getString("repairDoneDesc");
                        errorCausingPart = calldata.getString("errorCausingPart");
                        spokenName = calldata.getString("spokenName");
                        spokenNo = calldata.getString("spokenNo");
                        custRemark = calldata.getString("custRemark");
                        engRemark = calldata.getString("engRemark");
                        engEstiAmt = calldata.getString("engEstiAmt");
                        engEstiDLDate = calldata.getString("engEstiDLDate");
                        custEstAmt = calldata.getString("custEstAmt");
                        custEstiDLDate = calldata.getString("custEstiDLDate");

                        // Same preferences file as onCreate, so "userID" and "createdOn" written
                        // here replace values that onCreate reads.
                        spf = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = spf.edit();

                        editor.putString("serviceOrderID", serviceOrderID);
                        editor.putString("consNo", consNo);
                        editor.putString("fdNo", fdNo);
                        editor.putString("dealerID", dealerID);
                        editor.putString("callType", callType);
                        editor.putString("productCat", productCat);
                        editor.putString("productSubCat", productSubCat);
                        editor.putString("productID", productID);
                        editor.putString("isChargeable", isChargeable);
                        editor.putString("paymentMethod", paymentMethod);
                        editor.putString("productAvailableAt", productAvailableAt);
                        editor.putString("isCustHappy", isCustHappy);
                        editor.putString("isAccessoriesSold", isAccessoriesSold);
                        editor.putString("DOP", DOP);
                        editor.putString("DOI", DOI);
                        editor.putString("visitDate", visitDate);
                        editor.putString("inTime", inTime);
                        editor.putString("outTime", outTime);
                        editor.putString("exptReqDateAttend", exptReqDateAttend);
                        editor.putString("repairDoneDesc", repairDoneDesc);
                        editor.putString("errorCausingPart", errorCausingPart);
                        editor.putString("spokenName", spokenName);
                        editor.putString("spokenNo", spokenNo);
                        editor.putString("custRemark", custRemark);
                        editor.putString("engRemark", engRemark);
                        editor.putString("engEstiAmt", engEstiAmt);
                        editor.putString("engEstiDLDate", engEstiDLDate);
                        editor.putString("custEstAmt", custEstAmt);
                        editor.putString("custEstiDLDate", custEstiDLDate);

                        editor.putString("serviceOrderID", serviceOrderID);
                        editor.putString("saltStatusID", saltStatusID);
                        editor.putString("saltSubStatusID", saltSubStatusID);
                        editor.putString("userID", userID);
                        editor.putString("productID", productID);
                        editor.putString("soldToParty", soldToParty);
                        editor.putString("soldToParty2", soldToParty2);
                        editor.putString("serviceOrderType", serviceOrderType);
                        editor.putString("postalCode", postalCode);
                        editor.putString("createdOn", createdOn);

                        Log.d("serviceOrderID",serviceOrderID);
                        Log.d("fdNo",fdNo);
                        Log.d("dealerID",dealerID);
                        Log.d("isChargeable",isChargeable);
                        Log.d("paymentMethod",paymentMethod);
                        Log.d("productAvailableAt",productAvailableAt);
                        Log.d("isCustHappy",isCustHappy);
                        Log.d("isAccessoriesSold",isAccessoriesSold);
                        Log.d("DOP",DOP);
                        Log.d("DOI",DOI);
                        Log.d("visitDate",visitDate);
                        Log.d("inTime",inTime);
                        Log.d("outTime",outTime);
                        Log.d("exptReqDateAttend",exptReqDateAttend);
                        Log.d("repairDoneDesc",repairDoneDesc);
                        Log.d("errorCausingPart",errorCausingPart);
                        Log.d("spokenNo",spokenNo);
                        Log.d("custRemark",custRemark);
                        Log.d("engRemark",engRemark);
                        Log.d("engEstiAmt",engEstiAmt);
                        Log.d("engEstiDLDate",engEstiDLDate);
                        Log.d("custEstAmt",custEstAmt);
                        Log.d("custEstiDLDate",custEstiDLDate);

                        Log.d("serviceOrderID", serviceOrderID);
                        Log.d("saltStatusID", saltStatusID);
                        Log.d("saltSubStatusID", saltSubStatusID);
                        Log.d("userID", userID);
                        Log.d("productID", productID);
                        Log.d("soldToParty", soldToParty);
                        Log.d("soldToParty2", soldToParty2);
                        Log.d("serviceOrderType", serviceOrderType);
                        Log.d("postalCode", postalCode);
                        Log.d("createdOn", createdOn);

                        // Committed before startActivity, so CallUpdate can read every key written
                        // above from the preferences.
                        editor.commit();

                        // userID carries the logged-in id read in onCreate, not the call's userID
                        // stored above. username, Area, areaCode and callID come from the tapped
                        // row, while createdOn was just replaced by the server value.
                        Intent i = new Intent(getApplicationContext(), CallUpdate.class);
                        i.putExtra("serviceOrderID", serviceOrderID);
                        i.putExtra("userID", id);
                        i.putExtra("username", username);
                        i.putExtra("Area", Area);
                        i.putExtra("areaCode", areaCode);
                        i.putExtra("callID", callID);
                        i.putExtra("createdOn", createdOn);


                        startActivity(i);

                    }
                    // Checked independently of the 200 branch; other status values fall through
                    // silently.
                    if (status.equals("404")) {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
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
     * Detail task for calls whose saltStatusID is "0": it stores only the basic identifying fields
     * before opening CallUpdate.
     */
    private class fresh_getOrderDetails extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        String serviceorderid = serviceorderID;

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            // No overlay is shown here, and getOrderDetails has already dismissed it, so this
            // request runs with no progress indication.
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            // Building parameters

            try {
                HashMap<String, String> param = new HashMap<>();
                Log.d("request", "starting");

                param.put("serviceOrderID", serviceorderid);
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://service-host.example/projects/call-track/service/?xAction=getOrderDetails", "POST", param);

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

            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    JSONObject postobject = jsonObject.getJSONObject("data");

                    String status = jsonObject.getString("status");
                    System.out.println("status is:" + status);

                    if (status.equals("200")) {
                        // Only eleven keys are written below; detail keys such as consNo or
                        // engRemark keep whatever an earlier pending_getOrderDetails stored.
                        final JSONObject calldata = postobject.getJSONObject("callData");

                        serviceOrderID = calldata.getString("serviceOrderID");
                        callType = calldata.getString("callType");
                        saltStatusID = calldata.getString("saltStatusID");
                        saltSubStatusID = calldata.getString("saltSubStatusID");
                        userID = calldata.getString("userID");
                        productID = calldata.getString("productID");
                        soldToParty = calldata.getString("soldToParty");
                        soldToParty2 = calldata.getString("soldToParty2");
                        serviceOrderType = calldata.getString("serviceOrderType");
                        postalCode = calldata.getString("postalCode");
                        createdOn = calldata.getString("createdOn");

                        spf = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = spf.edit();

                        editor.putString("serviceOrderID", serviceOrderID);
                        editor.putString("saltStatusID", saltStatusID);
                        editor.putString("saltSubStatusID", saltSubStatusID);
                        editor.putString("userID", userID);
                        editor.putString("productID", productID);
                        editor.putString("soldToParty", soldToParty);
                        editor.putString("soldToParty2", soldToParty2);
                        editor.putString("serviceOrderType", serviceOrderType);
                        editor.putString("postalCode", postalCode);
                        editor.putString("createdOn", createdOn);
                        editor.putString("callType", callType);

                        Log.d("serviceOrderID", serviceOrderID);
                        Log.d("saltStatusID", saltStatusID);
                        Log.d("saltSubStatusID", saltSubStatusID);
                        Log.d("userID", userID);
                        Log.d("productID", productID);
                        Log.d("soldToParty", soldToParty);
                        Log.d("soldToParty2", soldToParty2);
                        Log.d("serviceOrderType", serviceOrderType);
                        Log.d("postalCode", postalCode);
                        Log.d("createdOn", createdOn);

                        // Committed before startActivity, so CallUpdate sees the new values.
                        editor.commit();

                        // The extras are built exactly as in pending_getOrderDetails, so
                        // CallUpdate receives the same set of keys for both kinds of call.
                        Intent i = new Intent(getApplicationContext(), CallUpdate.class);
                        i.putExtra("serviceOrderID", serviceOrderID);
                        i.putExtra("userID", id);
                        i.putExtra("username", username);
                        i.putExtra("Area", Area);
                        i.putExtra("areaCode", areaCode);
                        i.putExtra("callID", callID);
                        i.putExtra("createdOn", createdOn);


                        startActivity(i);

                    }
                    if (status.equals("404")) {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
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
     * Adapter over the activity's shared order_list; each row shows a customer name and area code,
     * and tapping the name starts the detail request chain.
     */
    public class Oredrlist_RecyclerAdapter extends RecyclerView.Adapter<Oredrlist_RecyclerAdapter.OrderlistViewHolder> {

        /**
         * Holds the reference passed to the constructor, so rows appended by Client_Order_List
         * appear here once the adapter is notified.
         */
        ArrayList<HashMap<String, String>> order_list=null;
        Context context;

        public class OrderlistViewHolder extends RecyclerView.ViewHolder {
            TextView tg_user_list_name;
            TextView tg_user_list_contact;

            public OrderlistViewHolder(View itemView) {
                super(itemView);
                this.tg_user_list_name = (TextView) itemView.findViewById(R.id.tg_user_list_name);
                this.tg_user_list_contact = (TextView) itemView.findViewById(R.id.tg_user_list_contact);

            }
        }

        public Oredrlist_RecyclerAdapter(Context context, ArrayList<HashMap<String, String>> client_list) {
            this.order_list = client_list;
            this.context=context;
        }

        @Override
        public Oredrlist_RecyclerAdapter.OrderlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_test, parent, false);
            Oredrlist_RecyclerAdapter.OrderlistViewHolder ViewHolder = new Oredrlist_RecyclerAdapter.OrderlistViewHolder(view);
            return ViewHolder;
        }

        @Override
        public void onBindViewHolder(Oredrlist_RecyclerAdapter.OrderlistViewHolder orderlistViewHolder, final int position) {
            // The second TextView, despite its id, shows areaCode rather than the contact number.
            orderlistViewHolder.tg_user_list_name.setText(order_list.get(position).get("username"));
            orderlistViewHolder.tg_user_list_contact.setText(order_list.get(position).get("areaCode"));

            // Only the name TextView is clickable, not the whole row.
            orderlistViewHolder.tg_user_list_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the tapped row into activity fields before the task is created,
                    // because getOrderDetails captures serviceorderID in its field initializer and
                    // the later tasks read these fields for the CallUpdate extras.
                    username = order_list.get(position).get("username");
                    Area = order_list.get(position).get("Area");
                    areaCode = order_list.get(position).get("areaCode");
                    callID = order_list.get(position).get("callID");
                    createdOn = order_list.get(position).get("createdOn");
                    serviceorderID = order_list.get(position).get("serviceOrderID");

                    // Each tap starts a new chain; two quick taps send two requests and may open
                    // CallUpdate twice.
                    new getOrderDetails().execute();




                }
            });

        }


        @Override
        public int getItemCount() {
            // Reads the shared list, so the count is zero until parsing adds rows.
            return order_list.size();
        }
    }

}
