/*
 * Screen that takes a user name or email and posts it to the server's forgetPassword action. The
 * click handler rejects empty input on the spot; otherwise a new forgotPass task shows the
 * progress dialog, sends the request on a background thread, and back on the main thread dismisses
 * the dialog. It then marks the field as invalid, opens the login screen, or shows a connectivity
 * toast. The text field and the progress dialog are shared between the activity and the task.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.SessionManager;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Home, which supplies the toolbar_title field assigned in onCreate.
 */
public class ForgotPasssword extends Home {

    EditText txtUsername;
    Button btnSubmit;
    Typeface typeface;
    String user_name,loginLogId;
    TransparentProgressDialog pd;
    SharedPreferences sp_bsh_login,spl ;
    SharedPreferences.Editor editor_sp_bsh_login;
    SessionManager sessionManager;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_passsword);

        typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        // Created here because the task only starts from the click handler, and its onPreExecute
        // and onPostExecute both use pd.
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);

        btnSubmit =(Button)findViewById(R.id.tg_forgot_pass_btn);
        txtUsername = (EditText)findViewById(R.id.username);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty input is rejected locally; anything else, including a malformed
                // address, goes to the server, whose 404 reply sets the same error.
                if(txtUsername.getText().toString().length()==0)
                {
                    txtUsername.setError("Invalid Email ID");
                }
                else
                {
                    // A new task per click, since an AsyncTask instance can be executed only once.
                    new forgotPass().execute();
                }
            }
        });


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title=(TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The back arrow is handled by the navigation listener set below, which just finishes this
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_title.setText("FORTGOT PASSEWORD");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Status Bar
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect with this flag set, and that call exists only from
        // Lollipop, hence the version check.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Takes no arguments; its result is the parsed reply, or null when the request failed or
     * returned nothing.
     */
    class forgotPass extends AsyncTask<String, String, JSONObject> {

        /**
         * The field initializer reads the text when the task is built on the main thread at click
         * time, so doInBackground never touches the view.
         */
        String userName = txtUsername.getText().toString();
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {


            try
            {
                // Building Parameters
                HashMap<String, String> param = new HashMap<String, String>();

                param.put("userName",userName);

                Log.d("request", "starting");

                JSONObject object = jsonParser
                        .makeHttpRequest(
                                "https://api.service-host.example/projects/call-track/service/?xAction=forgetPassword",
                                "POST", param);

                // check log cat for response
                if (object != null) {

                    Log.d("JSON result", object.toString());

                    return object;
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Reached on any exception or a null reply; onPostExecute treats null as a
            // connectivity problem.
            return null;
        }


        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);

            // Dismissed before inspecting the reply so that every outcome, including a JSON error
            // below, clears the spinner.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if(object != null)


            {
                try
                {


                    String data = object.toString();
                    JSONObject obj = new JSONObject(data);


                    // getString throws JSONException if "status" is missing; that is only logged
                    // and the screen stays as it was.
                    String status = obj.getString("status");

                    // Status is compared as a string: "404" flags the field, "200" opens login and
                    // finishes this screen so Back does not return here, and any other value does
                    // nothing.
                    if(status.equals("404"))
                    {
                        txtUsername.setError("Invalid Email ID");
                    }
                    else if(status.equals("200"))
                    {


                        Intent i = new Intent(ForgotPasssword.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
