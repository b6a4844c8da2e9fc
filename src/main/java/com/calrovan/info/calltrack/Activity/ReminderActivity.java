/*
 * Shows a user's open and closed reminders in two vertical lists fetched from a server. onCreate
 * calls initilize, which reads the stored user ID, starts the Reminder_List task, and then builds
 * the two backing lists and their adapters. The task posts the ID in the background. Back on the
 * main thread, it turns the response's openReminders and closeReminders arrays into string maps,
 * appends them to those same lists, and notifies both adapters. Tapping a row's button opens
 * CloseReminder with that row's fields, marked CLOSE for open reminders and VIEW for closed ones.
 * Back and the toolbar's home button both restart Home in a cleared task.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.Constants;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Home, which supplies toolbar_title; initilize assigns that field before onCreate sets
 * its text.
 */
public class ReminderActivity extends Home {

    //Declaration and initiation
    private RecyclerView recycle_open_rmd_list;
    private RecyclerView recycle_close_rmd_list;
    private RecyclerView.LayoutManager layoutManager_open_list;
    private RecyclerView.LayoutManager layoutManager_close_list;
    ConnectionDetector cd;
    /**
     * Set once in initilize from ConnectionDetector, and read only by onCreate to decide whether
     * to show the no-connection dialog.
     */
    Boolean isInternetPresent = false;
    String username, id, result;
    /**
     * Backing lists for the two adapters. The adapters keep these same list objects, so rows
     * appended by Reminder_List appear after notifyDataSetChanged without handing the adapters new
     * data.
     */
    ArrayList<HashMap<String, String>> open_list;
    ArrayList<HashMap<String, String>> close_list;
    TextView no_open_data, no_close_data;
    Typeface typeface;

    Openlist_RecyclerAdapter open_list_recyclerAdapter;
    Closelist_RecyclerAdapter close_list_recyclerAdapter;
    private Toolbar toolbar;
    SharedPreferences sp;
    /**
     * Created in initilize before the task is started, because the task's onPreExecute shows it.
     */
    TransparentProgressDialog pd;
    String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);


        init();
        // initilize must run before the toolbar setup below, since it assigns toolbar_title, which
        // that block writes to.
        initilize();

        // The request has already been started inside initilize. This dialog only informs the
        // user, and a request that returns nothing ends in the task's no-data toast.
        if (!isInternetPresent) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("REMINDERS");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Home.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Home
                // becomes the only screen and Back from it does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });


        Window window = getWindow();
        // The translucent flag is cleared and system-bar drawing is enabled so the status bar
        // color set below takes effect. setStatusBarColor exists only from Lollipop on, hence the
        // version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));


    }

    /**
     * Reads connectivity and the saved user ID, starts the reminder request and prepares both
     * lists. execute() is called before the lists and adapters are built, and this still works.
     * onPreExecute runs at once on this thread, but onPostExecute is posted to the main thread and
     * cannot run until onCreate has returned. By then every view, list and adapter below exists.
     */
    private void initilize() {

        pd = new TransparentProgressDialog(ReminderActivity.this, R.drawable.progress_purple);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        // Yields null when no userID has been saved, and that value is put into the request
        // parameters as is.
        id = sp.getString("userID", null);
        new Reminder_List().execute();

        no_open_data = (TextView) findViewById(R.id.tv_no_open_data);
        no_open_data.setTypeface(typeface);
        no_open_data.setVisibility(View.GONE);

        no_close_data = (TextView) findViewById(R.id.tv_no_close_data);
        no_close_data.setTypeface(typeface);
        no_close_data.setVisibility(View.GONE);


        open_list = new ArrayList<HashMap<String, String>>();
        close_list = new ArrayList<HashMap<String, String>>();

        recycle_open_rmd_list = (RecyclerView) findViewById(R.id.rv_reminder_open_recyclerView);
        recycle_close_rmd_list = (RecyclerView) findViewById(R.id.rv_reminder_close_recyclerView);
        layoutManager_open_list = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager_close_list = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycle_open_rmd_list.setLayoutManager(layoutManager_open_list);
        recycle_close_rmd_list.setLayoutManager(layoutManager_close_list);

        open_list_recyclerAdapter = new Openlist_RecyclerAdapter(this, open_list);
        recycle_open_rmd_list.setAdapter(open_list_recyclerAdapter);

        close_list_recyclerAdapter = new Closelist_RecyclerAdapter(this, close_list);
        recycle_close_rmd_list.setAdapter(close_list_recyclerAdapter);
    }

    /**
     * Runs the reminder request once per activity creation. The background step posts the user ID.
     * The main-thread step fills open_list and close_list, shows an empty-state text for an empty
     * array, and refreshes both adapters.
     */
    class Reminder_List extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {



            try {
                // Collect input data
                HashMap<String, String> params_ = new HashMap<String, String>();

                params_.put("userID", id);


                Log.d("request", "starting");

                // POSTs a single userID parameter. A null reply or any exception leads to the null
                // return below, which onPostExecute treats as no response.
                JSONObject JO = jsonParser.makeHttpRequest(Constants.ORDER_REMINDERS, "POST", params_);

                if (JO != null) {
                    Log.d("JSON result", JO.toString());
                    System.out.println("Result is:" + result);
                    return JO;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // The dialog is dismissed before parsing, so it closes on success and on every failure
            // path alike.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {
                // No response from the request
                if (json == null) {
                    throw new JSONException("No response");
                }
                // Works on a copy parsed from the response text. getString turns a numeric status
                // into its text, so both 200 and "200" pass the check.
                JSONObject JO = new JSONObject(json.toString());
                if (JO.getString("status").equals("200")) {
                    // "data" is read on 200 only, so any other status still gives its toast.
                    JSONObject postobject = JO.getJSONObject("data");

                    JSONArray jsonOpenArray = postobject.getJSONArray("openReminders");
                    JSONArray jsonCloseArray = postobject.getJSONArray("closeReminders");

                    // A non-empty array fills the list, while an empty one hides the list view and
                    // shows its no-data text. When the status is not 200 or parsing fails, neither
                    // no-data text is shown, only the toast.
                    if (jsonOpenArray.length() > 0) {


                        for (int i = 0; i < jsonOpenArray.length(); i++) {
                            // optJSONObject yields null for an entry that is not an object, so
                            // such entries are skipped rather than failing. A missing key makes
                            // getString throw, which ends all parsing. Maps added before that
                            // point stay in the lists and are still shown, because the adapters
                            // are notified after the try block.
                            JSONObject c = jsonOpenArray.optJSONObject(i);
                            if (c != null) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("serviceOrderID", c.getString("serviceOrderID"));
                                // the date part: the first ten characters, or all of a shorter text
                                map.put("spokenDate", String.format("%.10s", c.getString("spokenDate")));
                                map.put("dateAdded", String.format("%.10s", c.getString("dateAdded")));
                                map.put("reminderTxt", c.getString("reminderTxt"));
                                // Only open reminders keep reminderID, which the CLOSE screen
                                // receives.
                                map.put("reminderID", c.getString("reminderID"));


                                open_list.add(map);
                            }
                        }

                    } else {

                        recycle_open_rmd_list.setVisibility(View.GONE);
                        no_open_data.setVisibility(View.VISIBLE);

                    }


                    System.out.println("Array Open List is:" + open_list);


                    if (jsonCloseArray.length() > 0) {


                        for (int i = 0; i < jsonCloseArray.length(); i++) {
                            JSONObject c = jsonCloseArray.optJSONObject(i);
                            if (c != null) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("serviceOrderID", c.getString("serviceOrderID"));
                                // the date part: the first ten characters, or all of a shorter text
                                map.put("spokenDate", String.format("%.10s", c.getString("spokenDate")));
                                map.put("dateAdded", String.format("%.10s", c.getString("dateAdded")));
                                map.put("reminderTxt", c.getString("reminderTxt"));
                                // Closed entries store ispBranchTxt in place of reminderID,
                                // matching the extras that the VIEW action sends.
                                map.put("ispBranchTxt", c.getString("ispBranchTxt"));


                                close_list.add(map);
                            }
                        }

                    } else {

                        recycle_close_rmd_list.setVisibility(View.GONE);
                        no_close_data.setVisibility(View.VISIBLE);

                    }

                    System.out.println("Array Close List is:" + close_list);

                } else {

                    Toast.makeText(getApplicationContext(), "No data found..", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "No data found..", Toast.LENGTH_LONG).show();
            }

            // Runs whether parsing succeeded, failed part-way or never started, so both lists
            // redraw from whatever maps they hold.
            if (open_list_recyclerAdapter != null) {
                open_list_recyclerAdapter.notifyDataSetChanged();
                System.out.println("OpenAdapter " + open_list_recyclerAdapter.toString());
            }
            if (close_list_recyclerAdapter != null) {
                close_list_recyclerAdapter.notifyDataSetChanged();
                System.out.println("close Adapter " + close_list_recyclerAdapter.toString());
            }

        }
    }

    /**
     * Binds open reminders to reminder_contains rows. The list it holds is the activity's
     * open_list object, passed in by initilize, so its size and contents follow what the task
     * appends.
     */
    public class Openlist_RecyclerAdapter extends RecyclerView.Adapter<Openlist_RecyclerAdapter.OpenlistViewHolder> {

        ArrayList<HashMap<String, String>> open_list;
        Context context;

        public Openlist_RecyclerAdapter(Context context, ArrayList<HashMap<String, String>> client_list) {

            this.open_list = client_list;
            this.context = context;

        }

        @Override
        public OpenlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_contains, parent, false);
            OpenlistViewHolder ViewHolder = new OpenlistViewHolder(view);
            return ViewHolder;

        }

        @Override
        public void onBindViewHolder(final OpenlistViewHolder openlistViewHolder, final int position) {

            openlistViewHolder.rcvt_order_id.setText(open_list.get(position).get("serviceOrderID"));
            openlistViewHolder.rcvt_spkn_dt.setText(open_list.get(position).get("spokenDate"));
            openlistViewHolder.rcvt_added_dt.setText(open_list.get(position).get("dateAdded"));

            // The listener captures the position given at bind time. The lists are only appended
            // to, in the single task run, so that index keeps matching its row.
            openlistViewHolder.rcvbtn_close_view_rmd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(getApplicationContext(), CloseReminder.class);
                    i.putExtra("serviceOrderID",open_list.get(position).get("serviceOrderID"));
                    i.putExtra("spokenDate",open_list.get(position).get("spokenDate"));
                    i.putExtra("dateAdded",open_list.get(position).get("dateAdded"));
                    i.putExtra("reminderTxt",open_list.get(position).get("reminderTxt"));
                    i.putExtra("reminderID",open_list.get(position).get("reminderID"));
                    i.putExtra("FLAG","CLOSE");
                    startActivity(i);
                    // This activity is finished after opening the CLOSE screen, unlike the closed
                    // list's VIEW path, which leaves it on the back stack.
                    finish();

                }
            });
        }

        @Override
        public int getItemCount() {

            return open_list.size();
        }

        public class OpenlistViewHolder extends RecyclerView.ViewHolder {

            TextView rcvt_order_id, rcvt_spkn_dt, rcvt_added_dt;
            Button rcvbtn_close_view_rmd;
            /**
             * Each holder loads its own Typeface from the asset rather than reusing the activity's
             * typeface field.
             */
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

            public OpenlistViewHolder(View rcylView) {
                super(rcylView);

                rcvt_order_id = (TextView) rcylView.findViewById(R.id.tv_order_id);
                rcvt_spkn_dt = (TextView) rcylView.findViewById(R.id.tv_spkn_dt);
                rcvt_added_dt = (TextView) rcylView.findViewById(R.id.tv_added_dt);
                rcvbtn_close_view_rmd = (Button) rcylView.findViewById(R.id.btn_close_view_rmd);


                rcvt_order_id.setTypeface(typeface);
                rcvt_spkn_dt.setTypeface(typeface);
                rcvt_added_dt.setTypeface(typeface);
                rcvbtn_close_view_rmd.setTypeface(typeface);

            }
        }
    }

    /**
     * Uses the same row layout and binding as the open adapter, fed from close_list. Its button is
     * relabelled VIEW and opens CloseReminder without finishing this activity.
     */
    public class Closelist_RecyclerAdapter extends RecyclerView.Adapter<Closelist_RecyclerAdapter.CloselistViewHolder> {

        ArrayList<HashMap<String, String>> close_list;
        Context context;

        public Closelist_RecyclerAdapter(Context context, ArrayList<HashMap<String, String>> client_list) {

            this.close_list = client_list;
            this.context = context;
            System.out.println("close Adapter constructer" + close_list);
        }

        @Override
        public CloselistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_contains, parent, false);
            CloselistViewHolder ViewHolder = new CloselistViewHolder(view);
            System.out.println("close viewholder");
            return ViewHolder;

        }

        @Override
        public void onBindViewHolder(CloselistViewHolder CloselistViewHolder, final int position) {


            CloselistViewHolder.rcvt_order_id.setText(close_list.get(position).get("serviceOrderID"));
            CloselistViewHolder.rcvt_spkn_dt.setText(close_list.get(position).get("spokenDate"));
            CloselistViewHolder.rcvt_added_dt.setText(close_list.get(position).get("dateAdded"));
            System.out.println("close on bind");

            CloselistViewHolder.rcvbtn_close_view_rmd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(getApplicationContext(), CloseReminder.class);
                    i.putExtra("serviceOrderID",close_list.get(position).get("serviceOrderID"));
                    i.putExtra("spokenDate",close_list.get(position).get("spokenDate"));
                    i.putExtra("dateAdded",close_list.get(position).get("dateAdded"));
                    i.putExtra("reminderTxt",close_list.get(position).get("reminderTxt"));
                    i.putExtra("ispBranchTxt",close_list.get(position).get("ispBranchTxt"));
                    i.putExtra("FLAG","VIEW");
                    startActivity(i);

                }
            });

        }

        @Override
        public int getItemCount() {

            return close_list.size();
        }

        public class CloselistViewHolder extends RecyclerView.ViewHolder {

            TextView rcvt_order_id, rcvt_spkn_dt, rcvt_added_dt;
            Button rcvbtn_close_view_rmd;
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

            public CloselistViewHolder(View rcylView) {
                super(rcylView);

                rcvt_order_id = (TextView) rcylView.findViewById(R.id.tv_order_id);
                rcvt_spkn_dt = (TextView) rcylView.findViewById(R.id.tv_spkn_dt);
                rcvt_added_dt = (TextView) rcylView.findViewById(R.id.tv_added_dt);
                rcvbtn_close_view_rmd = (Button) rcylView.findViewById(R.id.btn_close_view_rmd);

                // The shared layout's button is relabelled here, so only closed rows show VIEW.
                rcvbtn_close_view_rmd.setText("VIEW");

                rcvt_order_id.setTypeface(typeface);
                rcvt_spkn_dt.setTypeface(typeface);
                rcvt_added_dt.setTypeface(typeface);
                rcvbtn_close_view_rmd.setTypeface(typeface);

            }
        }
    }

    /**
     * super.onBackPressed() already finishes the activity. Home is then started in a cleared task,
     * the same as with the toolbar's home button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(ReminderActivity.this,Home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
