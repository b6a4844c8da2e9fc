/*
 * Lets a user look up a customer's history card by customer id and then send one order's data
 * onward. The search button checks that the input is not empty and skips a repeat of the last id
 * before it starts History_Card_List. That task POSTs the id as soldToParty and, on status 200,
 * replaces the shared list with a single record that the adapter renders. Each row's detail button
 * stores that row's order id in the static serviceOrderID and starts History_Card_Send_Detail,
 * which POSTs it together with the saved user id and shows the reply message in a toast. Both
 * tasks share one progress dialog and touch views only in onPostExecute, on the main thread.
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
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts at 0, so the first search always sends a request. Later searches are compared with
 * customer_id_old.
 */
public class HistoryCard extends Home {
    SharedPreferences sp;
    TransparentProgressDialog pd;
    String result;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    String username, user;
    String customer_id_old;
    TextView histry_card_data;
    int cnt=0;
    private Toolbar toolbar;

    ArrayList<HashMap<String, String>> history_card_list;
    History_Card_list_RecyclerAdapter history_Card_list_recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager_history_card_list;
    private RecyclerView recycle_history_card_list;
    protected static EditText customer_id;
    protected static String id;
    protected static String serviceOrderID;
    protected static String serviceOrderIDOld = "";
    ImageView search_btn;
    protected static String userID;


    /**
     * Views are looked up in initilize before anything below uses them. In particular
     * toolbar_title is assigned there, and it must be non-null before the title is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_card);

        //Instantiate Variable and Layout
        init();
        initilize();

        // Connectivity is checked only once, at creation. The alert does not block searching, and
        // a later failed request shows its own toast.
        if(isInternetPresent ==false){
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
        toolbar_title.setText("HISTORY CARD");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Home.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Home
                // starts fresh as the only screen rather than going back.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        Window window = getWindow();
        // The translucent flag must be cleared and system bar backgrounds enabled for the colour
        // set below to show. setStatusBarColor exists only from API 21, hence the version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        sp = getApplicationContext().getSharedPreferences("BSHUserId", Context.MODE_PRIVATE);

        // The user id saved under key userID in the BSHUserId preferences, or null if nothing was
        // stored. History_Card_Send_Detail later sends it as userID.
        id = sp.getString("userID", null);

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String cust_id_temp = customer_id.getText().toString();

                // Empty input gets an inline error on the field and no request is made.
                if ("".equals(cust_id_temp)) {
                    customer_id.setError("please insert customer id");
                } else {

                    //Skip the request when the same customer id is searched again.
                    if((cnt++==0) || (customer_id_old.equals(cust_id_temp) == false)) {
                        //Remember the last searched customer id.
                        customer_id_old = cust_id_temp;
                        new History_Card_List().execute();
                    }
                }

            }

        });


    }    // END onCreate

    /**
     * Sets up the progress dialog and the connectivity result, looks up views, and binds the
     * adapter to the list that the search task later fills. The list object is created once here
     * and reused, so the adapter's reference stays valid across searches.
     */
    private void initilize() {
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        toolbar_title = (TextView)findViewById(R.id.toolbar_title);

        ImageView ack_list = (ImageView) findViewById(R.id.btn_ack);
        ViewGroup.MarginLayoutParams ack_list_mrg = (ViewGroup.MarginLayoutParams) ack_list.getLayoutParams();
        // Values are in pixels. The first icon gets 35 on its outer left and 45 on its inner side,
        // and the last icon mirrors that with 35 on its right.
        ack_list_mrg.setMargins(35, 10, 45, 10);

        ImageView update_list = (ImageView) findViewById(R.id.btn_update);
        ViewGroup.MarginLayoutParams update_list_mrg = (ViewGroup.MarginLayoutParams) update_list.getLayoutParams();
        update_list_mrg.setMargins(45, 10, 45, 10);

        ImageView history_list = (ImageView) findViewById(R.id.btn_history);
        ViewGroup.MarginLayoutParams history_list_mrg = (ViewGroup.MarginLayoutParams) history_list.getLayoutParams();
        history_list_mrg.setMargins(45, 10, 45, 10);

        ImageView history_card_btn = (ImageView) findViewById(R.id.btn_history_card);
        ViewGroup.MarginLayoutParams history_card_btn_mrg = (ViewGroup.MarginLayoutParams) history_card_btn.getLayoutParams();
        history_card_btn_mrg.setMargins(45, 10, 45, 10);

        ImageView cew_list = (ImageView) findViewById(R.id.btn_cew);
        ViewGroup.MarginLayoutParams cew_list_mrg = (ViewGroup.MarginLayoutParams) cew_list.getLayoutParams();
        cew_list_mrg.setMargins(45, 10, 45, 10);

        ImageView remider_list = (ImageView) findViewById(R.id.btn_reminder);
        ViewGroup.MarginLayoutParams remider_list_mrg = (ViewGroup.MarginLayoutParams) remider_list.getLayoutParams();
        remider_list_mrg.setMargins(45, 10, 35, 10);

        histry_card_data = (TextView)findViewById(R.id.tv_no_history_card_data);
        // Both the no-data label and the list start hidden. Only a search result with status 200
        // or 404 makes one of them visible.
        histry_card_data.setVisibility(View.GONE);

        customer_id = (EditText)findViewById(R.id.et_search_cid);
        search_btn = (ImageView)findViewById(R.id.iv_search);

        // history card list
        history_card_list = new ArrayList<HashMap<String, String>>();

        // A vertical, non-reversed LinearLayoutManager lays out the rows top to bottom.
        recycle_history_card_list = (RecyclerView)findViewById(R.id.rv_history_card_recyclerView);
        recycle_history_card_list.setVisibility(View.GONE);

        layoutManager_history_card_list = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        recycle_history_card_list.setLayoutManager(layoutManager_history_card_list);

        history_Card_list_recyclerAdapter = new History_Card_list_RecyclerAdapter(this, history_card_list);
        recycle_history_card_list.setAdapter(history_Card_list_recyclerAdapter);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. Home is then started with the task cleared,
        // the same way the toolbar navigation does it.
        super.onBackPressed();
        Intent i = new Intent(HistoryCard.this, Home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Fetches the history card for the typed customer id and updates the list or the no-data
     * views. A thrown exception and a null reply both end in the connectivity toast.
     */
    class History_Card_List extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        /**
         * Field initializers run when the task is constructed on the main thread, so the id is
         * read from the EditText before the background work starts.
         */
        String customer_id_1 = customer_id.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        /**
         * Any exception from the request is caught and turned into null, which onPostExecute
         * reports as a connectivity problem.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            try {

                HashMap<String,String> params_ = new HashMap<String, String>();
                params_.put("soldToParty",customer_id_1);

                Log.d("request", "starting");
                json = jsonParser.makeHttpRequest("https://api.service-host.example/projects/call-track/service/?xAction=getHistoryCard", "POST", params_);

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

            if (pd!=null&&pd.isShowing()){ pd.dismiss(); }
            // A null reply returns early, so the list and views keep their previous state.
            if (json == null) {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                // The data object is read before status. A reply without data throws JSONException
                // here, which is only printed, and then the adapter refresh below still runs.
                JSONObject postobject = jsonObject.getJSONObject("data");

                String status = jsonObject.getString("status");

                // Status is compared as a string, so a reply whose status equals "200" takes this
                // branch and any other value except "404" changes nothing. The reply holds one
                // historyData object, which becomes one row.
                if (status.equals("200")) {

                    histry_card_data.setVisibility(View.GONE);
                    recycle_history_card_list.setVisibility(View.VISIBLE);
                    JSONObject jsonhistoryObject = postobject.getJSONObject("historyData");
                    HashMap<String,String>map=new HashMap<String, String>();
                    map.put("serviceOrderID", jsonhistoryObject.getString("serviceOrderID"));
                    map.put("createdOn", jsonhistoryObject.getString("createdOn"));
                    // Both status ids are stored in the row map, but the adapter displays only the
                    // order id, creation date and closed date.
                    map.put("saltStatusID", jsonhistoryObject.getString("saltStatusID"));
                    map.put("saltSubStatusID", jsonhistoryObject.getString("saltSubStatusID"));
                    map.put("callClosedDate", jsonhistoryObject.getString("callClosedDate"));

                    // the card shown is the searched customer's alone
                    history_card_list.clear();
                    history_card_list.add(map);


                    System.out.println("Array history List is:" + history_card_list);

                } else if (status.equals("404")) {
                    recycle_history_card_list.setVisibility(View.GONE);
                    histry_card_data.setVisibility(View.VISIBLE);
                    new SweetAlertDialog(HistoryCard.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Sorry,No Data Found..!!")
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after every parsed reply, including a failed parse, so the view redraws from
            // whatever history_card_list holds now.
            if (history_Card_list_recyclerAdapter != null) {
                history_Card_list_recyclerAdapter.notifyDataSetChanged();
                System.out.println("historyAdapter " + history_Card_list_recyclerAdapter.toString());
            }
        }
    }

    /**
     * Binds each map in the list to a row layout. Each row's button starts the send-detail task
     * for that row's order.
     */
    public class History_Card_list_RecyclerAdapter extends RecyclerView.Adapter<History_Card_list_RecyclerAdapter.HistorylCardViewHolder> {

        ArrayList<HashMap<String, String>> history_card_list;
        Context context;

        /**
         * Stores the caller's list by reference, so adds and clears done by the search task are
         * visible here once notifyDataSetChanged is called.
         */
        public History_Card_list_RecyclerAdapter(Context context, ArrayList<HashMap<String, String>> client_list) {

            this.history_card_list = client_list;
            this.context = context;

        }

        @Override
        public HistorylCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HistorylCardViewHolder viewHolder = null;
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_card_contains, parent, false);
            viewHolder = new HistorylCardViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final HistorylCardViewHolder historylCardViewHolder, final int position) {

            // Writes the shared static field on every bind, so after scrolling or rebinding it
            // holds the last bound row's id. The click handler below sets it again before sending.
            serviceOrderID = history_card_list.get(position).get("serviceOrderID");
            historylCardViewHolder.rcvt_order_id.setText(serviceOrderID);
            historylCardViewHolder.rcvt_created_on.setText(history_card_list.get(position).get("createdOn"));
            historylCardViewHolder.rcvt_closed_dt.setText(history_card_list.get(position).get("callClosedDate"));
            // position is captured as final when the row is bound. A click sends the id found at
            // that index at click time.
            historylCardViewHolder.rcvbtn_detail_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // send the order of the clicked row, not the last bound one
                    serviceOrderID = history_card_list.get(position).get("serviceOrderID");
                    new History_Card_Send_Detail().execute();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the activity's list, which is the same object passed into the constructor, so
            // the count always matches what onBindViewHolder indexes.
            return HistoryCard.this.history_card_list.size();
        }

        /**
         * Caches the row's three text views and button and applies the asset font to each of them.
         */
        public class HistorylCardViewHolder extends RecyclerView.ViewHolder {
            TextView rcvt_order_id, rcvt_created_on, rcvt_closed_dt;

            Button rcvbtn_detail_his;
            /**
             * Loads the font from assets once per view holder that is created.
             */
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            public HistorylCardViewHolder(View rcylView) {
                super(rcylView);

                rcvt_order_id = (TextView) rcylView.findViewById(R.id.tv_order_id);
                rcvt_created_on = (TextView) rcylView.findViewById(R.id.tv_created_on);
                rcvt_closed_dt = (TextView) rcylView.findViewById(R.id.tv_closed_dt);
                rcvbtn_detail_his = (Button) rcylView.findViewById(R.id.btn_detail_his_crd);

                rcvt_order_id.setTypeface(typeface);
                rcvt_created_on.setTypeface(typeface);
                rcvt_closed_dt.setTypeface(typeface);
                rcvbtn_detail_his.setTypeface(typeface);

            }
        }
    }

    /**
     * Sends the selected order id together with the stored user id. The task's parameters are
     * ignored; it reads the static id and serviceOrderID at the moment doInBackground runs.
     */
    class History_Card_Send_Detail extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            try {

                // If no user id was saved, id is null and is placed into the parameters as it is.
                HashMap<String,String> params_ = new HashMap<String, String>();
                params_.put("userID", id);
                params_.put("serviceOrderID", serviceOrderID);

                Log.d("request", "starting");
                json = jsonParser.makeHttpRequest("https://api.service-host.example/projects/call-track/service/?xAction=sendOrderData", "POST", params_);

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

            // The progress dialog is shared with History_Card_List, so it is dismissed only if it
            // is currently showing.
            if (pd!=null&&pd.isShowing()){ pd.dismiss(); }
            if (json == null) {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                String status = jsonObject.getString("status");
                // msg is read before the status check, so a reply without msg throws and no toast
                // appears. Otherwise the server's message is shown whatever the status is.
                String msg = jsonObject.getString("msg");

                if (status.equals("200")) {

                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                } else{
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
