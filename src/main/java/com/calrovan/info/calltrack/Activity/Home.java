/*
 * Shows the home dashboard after login. It reads the user name, order counts and login ids from
 * the private preferences file that LoginActivity.login writes, and puts them into the views. A
 * single onClick switch handles the six menu buttons and the two toolbar icons, opening another
 * activity for each button. Confirming logout runs logout_stattus on a background thread; it posts
 * the user and login ids, and on status "200" ends the session through SessionManager and closes
 * this screen. The options menu copies a bundled PDF into internal storage and hands its path to a
 * viewer.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.SessionManager;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener, this activity, serves every button and toolbar icon, so each new clickable view
 * needs both a setOnClickListener call and a case in onClick.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {

    ImageButton btn_ack,btn_update,btn_history,btn_history_card,btn_cew,btn_reminder;
    private Toolbar toolbar;

    TextView toolbar_title;
    ImageView notification;
    ImageView logout;
    /**
     * Values cached from preferences; the *_jsonarray fields hold JSON array text that
     * LoginActivity.login stored with toString.
     */
    String spf_user_id, spf_login_id, spf_user_name,technicianType,globle_jsonarray,ProdSubCategory_jsonarray,ProdCategory_jsonarray,Status_jsonarray,SubStatus_jsonarray;
    /**
     * Progress dialog shown while the logout request runs and dismissed in
     * logout_stattus.onPostExecute.
     */
    TransparentProgressDialog pd;
    SharedPreferences sp;
    ArrayList<HashMap<String, String>> arraylist_orders;
    SessionManager sessionManager;
    /**
     * id carries the user id that logout_stattus posts as "userID".
     */
    String   id, ref_jsonArrayGloble;
    TextView tg_home_user_name_lbl, tg_home_user_name, tg_home_total_fresh_order, tg_home_total_pending_order;
    String user, fresh_count, pending_count;
    Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        notification=(ImageView)findViewById(R.id.iv_notification);
        logout=(ImageView)findViewById(R.id.iv_logout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_title.setText("HOME");
        // Left padding is in pixels, 125, not dp, so the offset looks different across screen
        // densities.
        toolbar_title.setPadding(125,0,0,0);
        notification.setImageResource(R.drawable.ico_notification);
        logout.setImageResource(R.drawable.logout_icon);

        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version guard.
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // init needs the inflated layout from setContentView above, since it looks up the six
        // buttons.
        init();
        // Same file name and MODE_PRIVATE as LoginActivity.login; any key that was never written
        // comes back as null.
        sp = getSharedPreferences("BSHUserId", MODE_PRIVATE);
        spf_user_id = sp.getString("spf_user_id", null);
        spf_login_id = sp.getString("spf_login_id", null);
        spf_user_name = sp.getString("spf_user_name", null);
        id = sp.getString("userID", null);

        // These keys match the ones LoginActivity.login stores, and they replace the values read
        // from the spf_ keys above.
        spf_user_id=sp.getString("userID",null);
        user=sp.getString("userName",null);
        spf_login_id=sp.getString("loginLogId",null);
        // Counts are kept as strings and shown exactly as the server sent them.
        fresh_count=sp.getString("fresh_count",null);
        pending_count=sp.getString("pending_count",null);

        technicianType=sp.getString("technicianType",null);
        globle_jsonarray=sp.getString("globle_jsonarray",null);
        ProdSubCategory_jsonarray=sp.getString("ProdSubCategory_jsonarray",null);
        ProdCategory_jsonarray=sp.getString("ProdCategory_jsonarray",null);
        Status_jsonarray=sp.getString("Status_jsonarray",null);
        SubStatus_jsonarray=sp.getString("SubStatus_jsonarray",null);


        System.out.println("fresh_order" + fresh_count + "pending_order" + pending_count);
        if (ref_jsonArrayGloble != null) {
            ref_jsonArrayGloble = sp.getString("ref_jsonArrayGloble", null);
        }

        // Must follow the preference reads, because initilize copies user, fresh_count and
        // pending_count into the views.
        initilize();


    }

    private void initilize() {
        Typeface RobotoFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        // Created here so that logout_stattus.onPreExecute can show it.
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);

        arraylist_orders = new ArrayList<HashMap<String, String>>();
        // logout_stattus.onPostExecute calls logoutUser on this instance, so it has to exist
        // before any logout.
        sessionManager = new SessionManager(this);

        // The toolbar icons get their listeners here rather than in init, and they share the same
        // onClick.
        notification.setOnClickListener(this);
        logout.setOnClickListener(this);

        tg_home_user_name_lbl = (TextView) findViewById(R.id.tg_home_user_name_lbl);
        tg_home_user_name = (TextView) findViewById(R.id.tg_home_user_name);
        tg_home_user_name.setText(user);

        tg_home_user_name.setTypeface(RobotoFont);
        tg_home_user_name_lbl.setTypeface(RobotoFont);

        tg_home_total_pending_order = (TextView) findViewById(R.id.tg_home_total_pending_order);
        tg_home_total_fresh_order = (TextView) findViewById(R.id.tg_home_total_fresh_order);
        tg_home_total_fresh_order.setText(fresh_count);
        tg_home_total_pending_order.setText(pending_count);
        tg_home_total_pending_order.setTypeface(RobotoFont);
        tg_home_total_fresh_order.setTypeface(RobotoFont);

    }

    /**
     * Looks up the six menu buttons and routes every tap to onClick.
     */
    public void init(){
        btn_ack = (ImageButton)findViewById(R.id.btn_ack);
        btn_update = (ImageButton)findViewById(R.id.btn_update);
        btn_history = (ImageButton)findViewById(R.id.btn_history);
        btn_history_card = (ImageButton)findViewById(R.id.btn_history_card);
        btn_cew = (ImageButton)findViewById(R.id.btn_cew);
        btn_reminder = (ImageButton)findViewById(R.id.btn_reminder);

        btn_ack.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_history.setOnClickListener(this);
        btn_history_card.setOnClickListener(this);
        btn_cew.setOnClickListener(this);
        btn_reminder.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {

        // Dispatches on the view id; every view registered in init and initilize has its own case.
        int id=v.getId();
        switch (id){

            // The intent takes the application context only to name the target class; it is
            // started from this activity, so back returns here.
            case R.id.btn_ack:
                startActivity(new Intent(getApplicationContext(),Aknowladgemet.class));
                break;

            case R.id.btn_update:
                startActivity(new Intent(getApplicationContext(), OrderList.class));
                break;

            case R.id.btn_history:
                startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
                break;

            case R.id.btn_history_card:
                startActivity(new Intent(getApplicationContext(), HistoryCard.class));
                break;

            case R.id.btn_cew:
                startActivity(new Intent(getApplicationContext(), ContractCreationScreen1.class));
                break;

            case R.id.btn_reminder:
                startActivity(new Intent(getApplicationContext(),ReminderActivity.class));
                break;


            // The notification icon only shows a toast and opens no screen.
            case R.id.iv_notification: {

                Toast.makeText(Home.this, "Hi this is notification", Toast.LENGTH_SHORT).show();


                break;}

            case R.id.iv_logout:
                // Nothing is sent until the user presses OK in this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (Home.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Warning");
                builder.setIcon(R.drawable.logout_icon);
                builder.setMessage("Are you sure you want to logout?");

                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int which) {
                        // A new task object is created on every OK, since an AsyncTask instance
                        // can be executed only once.
                        new logout_stattus().execute();


                    }


                });

                // A null listener makes Cancel just close the dialog.
                builder.setNegativeButton("Cancel",null);
                builder.show();



                break;

            // Reached only for a view id without a case above; it starts a fresh Home on top of
            // this one.
            default:
                startActivity(new Intent(Home.this, Home.class));

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean returnVal = true;
        // Each help item is consumed here and returns true; any other item is passed to the
        // superclass.
        switch (item.getItemId())
        {

            case R.id.help1:
                CopyAssets("help1.pdf");
                break;
            case R.id.help2:
                CopyAssets("help1.pdf");
                break;
            case R.id.help3:
                CopyAssets("help1.pdf");
                break;
            case R.id.help4:
                CopyAssets("help1.pdf");
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }

        return returnVal;
    }

    /**
     * Copies a bundled asset into this app's files directory under the same name, replacing any
     * earlier copy, then asks a viewer to open it as a PDF. If opening or copying throws, the
     * error is logged and the method returns without starting the viewer.
     */
    private void CopyAssets(String pdfFile) {
        AssetManager assetManager = getAssets();
        // Only getName is used, which for a plain name equals pdfFile, for example "help1.pdf".
        File dir = new File(getFilesDir(), pdfFile);


        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(pdfFile);

            out = openFileOutput(dir.getName(), Context.MODE_WORLD_READABLE);
            copyFile(in, out);
            in.close();
            // Flushed before close so all buffered bytes reach the file before the viewer reads
            // it.
            out.flush();
            out.close();
        } catch (Exception e) {
            // there is no copy to show
            Log.e("tag", "" + e.getMessage());
            return;
        }
        // The viewer gets a raw file path, not a content URI, so it reads the copy directly from
        // this app's files folder.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/" + pdfFile),
                "application/pdf");

        startActivity(intent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read; a
     * 2500-byte asset goes out as 1024, 1024 and then 452. It closes neither stream, which is left
     * to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * super is never called, so Back never closes the screen directly; the screen ends only
     * through Yes in the dialog. The class-name test holds for Home itself, so a subclass would
     * get no reaction to Back at all.
     */
    public void onBackPressed() {

        String name = "com.calrovan.info.calltrack.Activity.Home";
        String className = getClass().getName();
        if (className.equals(name)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Exit");
            alertDialogBuilder.setIcon(R.drawable.exit_icon);
            alertDialogBuilder.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // finish closes only this activity; any activity below it in
                                    // the task stays.
                                    finish();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling keeps the user on the home screen.
                            dialog.cancel();

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }

    }

    /**
     * Sends the logout request off the UI thread and then, on the UI thread, clears the session or
     * reports the failure.
     */
    class logout_stattus extends AsyncTask<String, String, JSONObject> {
        private static final String TAG = "status";
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // Showing progress dialog before sending http request
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HashMap<String, String> params_class = new HashMap();


                // Posts the user id and login log id that came from the preferences in onCreate.
                params_class.put("userID", id);
                params_class.put("loginLogId", spf_login_id);
                JSONObject json_result = jsonParser.makeHttpRequest
                        ("https://www.service.example/projects/call-track/service/?xAction=logout", "POST", params_class);


                if (json_result != null) {
                    Log.d("JSON result", json_result.toString());

                    return json_result;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // The dialog is dismissed before the reply is handled, on every path.
            if (pd != null) {

                if (pd.isShowing()) {

                    pd.dismiss();
                }

            }

            if (json != null) {

                try {
                    // Only the "status" string is checked. For "200" the session is ended and the
                    // screen closed, for "404" a toast is shown, and for any other value nothing
                    // visible happens. A reply without "status" throws JSONException, which is
                    // only printed.
                    JSONObject postobject = new JSONObject(json.toString());
                    String status = postobject.getString("status");

                    if (status.equals("200")) {

                        sessionManager.logoutUser();
                        finish();

                    } else if (status.equals("404")) {

                        Toast.makeText(getApplicationContext(), "Logout Flag not Set.", Toast.LENGTH_SHORT).show();

                    }

                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }

        }

    }

}
