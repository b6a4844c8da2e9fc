/*
 * Screen listing the signed-in user's recent activity records from the server's
 * getRecentActivities action, each row with a button that asks the server to send that record's
 * details. initilize reads the user id from the BSHUserId preferences, starts the list task and
 * attaches an adapter to a list that the task fills in onPostExecute. Row clicks copy the row's
 * log and service order ids into static fields, which each Recent_History_Send_Detail task copies
 * when built. A static "old" pair blocks a repeat send for the same row. Both tasks share one
 * progress dialog.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
 * Relies on init() and the toolbar_title field inherited from Home.
 */
public class HistoryActivity extends Home {

    private RecyclerView recycle_history_rmd_list;
    private RecyclerView.LayoutManager layoutManager_history_list;
    ArrayList<HashMap<String, String>> history_list;
    TransparentProgressDialog pd;
    /**
     * Static, so it is shared by the adapter's bind and click code, read by each send task, and
     * kept beyond this activity instance.
     */
    protected static String serviceOrderID;
    protected static String logid;
    /**
     * Ids of the last row whose details were requested. They start empty so the first click always
     * sends, and being static they keep blocking that row on later visits to this screen within
     * the same process.
     */
    protected  static String serviceOrderIDOld ="";
    protected  static String logidold ="";
    History_list_RecyclerAdapter history_list_recyclerAdapter;
    TextView history_data;
    protected static String user_ID;
    String result;
    String user, spf_user_name, spf_user_id, spf_login_id, id, username;
    SharedPreferences sp;
    /**
     * Set once in initilize and not refreshed afterwards.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        init();
        // init runs first; isInternetPresent, checked just below, is only set inside initilize.
        initilize();

        // Only warns; the list request has already been started by initilize either way.
        if (!isInternetPresent) {
            // Internet Connection is not present
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_title.setText("RECENT ACTIVITY");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon opens Home and closes this screen instead of just going back.
                Intent i = new Intent(getApplicationContext(), Home.class);
                startActivity(i);
                finish();
            }
        });

        //Status Bar
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    private void initilize() {
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);


        ImageView image = (ImageView) findViewById(R.id.btn_ack);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        // setMargins takes pixels; the first and last of the six icons use 35 on their outer edge,
        // the others 45 on both sides.
        marginParams.setMargins(35, 10, 45, 10);

        ImageView image1 = (ImageView) findViewById(R.id.btn_update);
        ViewGroup.MarginLayoutParams marginParams1 = (ViewGroup.MarginLayoutParams) image1.getLayoutParams();
        marginParams1.setMargins(45, 10, 45, 10);

        ImageView image2 = (ImageView) findViewById(R.id.btn_history);
        ViewGroup.MarginLayoutParams marginParams2 = (ViewGroup.MarginLayoutParams) image2.getLayoutParams();
        marginParams2.setMargins(45, 10, 45, 10);

        ImageView image3 = (ImageView) findViewById(R.id.btn_history_card);
        ViewGroup.MarginLayoutParams marginParams3 = (ViewGroup.MarginLayoutParams) image3.getLayoutParams();
        marginParams3.setMargins(45, 10, 45, 10);

        ImageView image4 = (ImageView) findViewById(R.id.btn_cew);
        ViewGroup.MarginLayoutParams marginParams4 = (ViewGroup.MarginLayoutParams) image4.getLayoutParams();
        marginParams4.setMargins(45, 10, 45, 10);

        ImageView image5 = (ImageView) findViewById(R.id.btn_reminder);
        ViewGroup.MarginLayoutParams marginParams5 = (ViewGroup.MarginLayoutParams) image5.getLayoutParams();
        marginParams5.setMargins(45, 10, 35, 10);

        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        // null if nothing was stored, and that null is then sent as userID by both tasks.
        id = sp.getString("userID", null);
        System.out.println("id.........." + id);

        history_data = (TextView) findViewById(R.id.tv_no_history_data);
        history_data.setVisibility(View.GONE);

        // Started before history_list and the adapter exist. This works because onPostExecute is
        // posted to the main thread and cannot run until this method and onCreate have returned,
        // by which point both are assigned.
        new Recent_Activities_List().execute();

        // Create the Array List to Set Data
        history_list = new ArrayList<HashMap<String, String>>();

        // Find Recycler View bt Id and set Layout Manager as Linear
        recycle_history_rmd_list = (RecyclerView) findViewById(R.id.rv_recent_history_recyclerView);
        layoutManager_history_list = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycle_history_rmd_list.setLayoutManager(layoutManager_history_list);
        // The adapter holds the same list object the list task appends to, so new rows appear once
        // notifyDataSetChanged is called.
        history_list_recyclerAdapter = new History_list_RecyclerAdapter(this, history_list);
        recycle_history_rmd_list.setAdapter(history_list_recyclerAdapter);
    }

    public class History_list_RecyclerAdapter extends RecyclerView.Adapter<History_list_RecyclerAdapter.HistorylistViewHolder> {

        ArrayList<HashMap<String, String>> history_list;
        Context context;

        /**
         * Keeps a reference to the caller's list rather than a copy.
         */
        public History_list_RecyclerAdapter(Context context, ArrayList<HashMap<String, String>> client_list) {
            this.history_list = client_list;
            this.context = context;
        }

        @Override
        public HistorylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_contains, parent, false);

            HistorylistViewHolder ViewHolder = new HistorylistViewHolder(view);

            return ViewHolder;
        }

        @Override
        public void onBindViewHolder(HistorylistViewHolder historylistViewHolder, final int position) {
            // These static writes happen for every bound row, so between clicks they hold
            // whichever row was bound last.
            logid = history_list.get(position).get("logID");
            serviceOrderID = history_list.get(position).get("serviceOrderID");

            historylistViewHolder.rcvt_order_id.setText(serviceOrderID);
            historylistViewHolder.rcvt_status.setText(history_list.get(position).get("saltStatusLabel"));
            historylistViewHolder.rcvt_s_status.setText(history_list.get(position).get("saltSubStatusLabel"));
            // Date, in time and out time are shown on three lines; a missing key would print as
            // "null".
            historylistViewHolder.rcvt_visit_dt.setText(history_list.get(position).get("visitDate") + "\nIn   " + history_list.get(position).get("inTime") + "\nOut   " + history_list.get(position).get("outTime"));

            historylistViewHolder.rcvbtn_detail_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // use the ids of the clicked row, not of the last bound one
                    logid = history_list.get(position).get("logID");
                    serviceOrderID = history_list.get(position).get("serviceOrderID");
                    // Sends when either id differs from the last sent pair. For example, after
                    // sending order A with log 1, a row with order A and log 2 sends, while order
                    // A with log 1 again only shows the toast.
                    if (!serviceOrderIDOld.equals(serviceOrderID) || !logid.equals(logidold)) {
                        new Recent_History_Send_Detail().execute();
                        // Recorded as soon as the task starts, not on a 200 reply, so the row
                        // counts as sent whatever the outcome.
                        serviceOrderIDOld = serviceOrderID;
                        logidold = logid;
                    } else {
                        Toast.makeText(getApplicationContext(), "We have alredy send details on your register email", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the list task has added rows.
            return history_list.size();
        }

        public class HistorylistViewHolder extends RecyclerView.ViewHolder {

            /**
             * Each holder loads the font from assets when it is created.
             */
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

            TextView rcvt_order_id, rcvt_status, rcvt_visit_dt, rcvt_s_status;
            Button rcvbtn_detail_his;

            public HistorylistViewHolder(View rcylView) {
                super(rcylView);
                rcvt_order_id = (TextView) rcylView.findViewById(R.id.tv_order_id);
                rcvt_status = (TextView) rcylView.findViewById(R.id.tv_status);
                rcvt_s_status = (TextView) rcylView.findViewById(R.id.tv_s_status_dt);
                rcvt_visit_dt = (TextView) rcylView.findViewById(R.id.tv_visit_dt);
                rcvbtn_detail_his = (Button) rcylView.findViewById(R.id.btn_detail_his);



                // font
                rcvt_order_id.setTypeface(typeface);
                rcvt_status.setTypeface(typeface);
                rcvt_s_status.setTypeface(typeface);
                rcvt_visit_dt.setTypeface(typeface);
                rcvbtn_detail_his.setTypeface(typeface);


            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(HistoryActivity.this, Home.class);
        // Makes Home the root of a fresh task after clearing the back stack, so Back from Home
        // does not lead here again.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Posts the clicked row's ids with the user id to the sendOrderData action and shows the
     * server's message.
     */
    class Recent_History_Send_Detail extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        // the clicked row's ids, taken before a later bind can change the shared ones
        String logid = HistoryActivity.logid;
        String serviceOrderID = HistoryActivity.serviceOrderID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building Parameters
                HashMap<String, String> params_ = new HashMap<String, String>();

                params_.put("logID", logid);
                // The user id read from preferences in initilize, possibly null.
                params_.put("userID", id);
                params_.put("serviceOrderID", serviceOrderID);

                Log.d("request", "starting");

                JSONObject object = jsonParser
                        .makeHttpRequest(
                                "https://api.service-host.example/projects/call-track/service/?xAction=sendOrderData",
                                "POST", params_);
                if (object != null) {
                    Log.d("JSON result", object.toString());
                    System.out.println("Result is:" + result);

                    return object;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // null after any exception or an empty reply, which onPostExecute reports as a
            // connectivity problem.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            // Dismissed first so the spinner is cleared even when parsing below fails.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (object == null) {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                JSONObject obj = new JSONObject(object.toString());
                String status = obj.getString("status");

                // A reply without "msg" throws here and shows no toast at all.
                String msg = obj.getString("msg");
                // Either way the server's own msg text is what the user sees.
                if (status.equals("200")) {

                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's recent activity records and appends one map per record to history_list.
     */
    class Recent_Activities_List extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building Parameters
                HashMap<String, String> params_ = new HashMap<String, String>();
                // The only parameter; the server picks the records by this id.
                params_.put("userID", id);

                Log.d("request", "starting");

                JSONObject object = jsonParser
                        .makeHttpRequest(
                                "https://api.service-host.example/projects/call-track/service/?xAction=getRecentActivities",
                                "POST", params_);
                if (object != null) {
                    Log.d("JSON result", object.toString());
                    System.out.println("Result is:" + result);
                    return object;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject object) {

            // The single dialog is shared with the send task, so whichever finishes dismisses it.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (object == null) {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                JSONObject obj = new JSONObject(object.toString());
                // "data" is read before the status is checked, so a reply lacking it throws for
                // any status and leaves the list empty.
                JSONObject postobject = obj.getJSONObject("data");
                String status = obj.getString("status");
                if (status.equals("200")) {
                    JSONArray jsonhistoryArray = postobject.getJSONArray("recentActivtiesData");
                    // An empty array swaps the list for the no-data text; a non-200 status leaves
                    // the empty list visible and the message hidden.
                    if (jsonhistoryArray.length() > 0) {
                        for (int i = 0; i < jsonhistoryArray.length(); i++) {
                            // optJSONObject yields null for elements that are not objects, and
                            // those are skipped.
                            JSONObject c = jsonhistoryArray.optJSONObject(i);

                            if (c != null) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                // getString throws on a missing key, ending the loop; rows already
                                // added stay and are shown by the notify below.
                                map.put("userID", c.getString("userID"));
                                map.put("logID", c.getString("logID"));
                                map.put("serviceOrderID", c.getString("serviceOrderID"));
                                map.put("visitDate", c.getString("visitDate"));
                                map.put("inTime", c.getString("inTime"));
                                map.put("outTime", c.getString("outTime"));
                                String h_status = c.getString("saltStatusLabel");
                                String h_substatus = c.getString("saltSubStatusLabel");

                                // A JSON null comes back from getString as the text "null"; that
                                // and an empty label both display as "-".
                                if (h_status.equals(null) || h_status.equals("null") || h_status.isEmpty()) {
                                    map.put("saltStatusLabel", "-");
                                } else {
                                    map.put("saltStatusLabel", h_status);
                                }

                                if (h_substatus.equals(null) || h_substatus.equals("null") || h_substatus.isEmpty()) {
                                    map.put("saltSubStatusLabel", "-");
                                } else {
                                    map.put("saltSubStatusLabel", h_substatus);
                                }

                                // Rows keep the server's order, since each is appended.
                                history_list.add(map);
                            }
                        }
                    } else {
                        recycle_history_rmd_list.setVisibility(View.GONE);
                        history_data.setVisibility(View.VISIBLE);
                    }
                    System.out.println("Array history List is:" + history_list);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after the try block, so rows added before an exception are still displayed.
            if (history_list_recyclerAdapter != null) {
                history_list_recyclerAdapter.notifyDataSetChanged();
                System.out.println("historyAdapter " + history_list_recyclerAdapter.toString());
            }

        }
    }
}
