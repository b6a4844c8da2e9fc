/*
 * Login screen. onCreate first asks SessionManager whether a session already exists; if it does,
 * it opens Home and finishes. Otherwise the login text checks that both fields are non-empty and
 * runs the login task, which posts the name and password. On status "200" it stores the ids, order
 * counts and five lookup arrays in the private preferences that Home reads, keeps the arrays in
 * static fields, records the session, and opens Home.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovan.info.calltrack.Class.AppConfig;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.SessionManager;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText etq_user,etq_pass;
    TextView txtforgotPassword,txtlogin,txtSalt;
    AppConfig login_Config;
    TransparentProgressDialog pd;
    /**
     * Filled from each login reply; they live only as long as the process, while the same arrays
     * saved as text in preferences survive restarts.
     */
    public static JSONArray jsonArrayGloble,jsonProdSubCategory,jsonProdCategory,jsonsaltStatus,jsonsaltSubStatus;
    String  loginLogId,user_id,fresh_count,pending_count,technicianType;
    SharedPreferences sp_bsh_login,globle_jsonarray_sp;
    SessionManager sessionManager;
    SharedPreferences sp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        initilize();

        sessionManager = new SessionManager(this);
        // finish does not stop onCreate, so the listeners below are still set up even when the
        // screen is skipped.
        if(sessionManager.isLoggedIn()){
            startActivity(new Intent(getApplicationContext(),Home.class));
            finish();
        }

        txtforgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(LoginActivity.this,ForgotPasssword.class);
                startActivity(i);

            }
        });
        txtlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so input made of spaces passes and is sent to the
                // server.
                if (etq_user.getText().toString().length() == 0)
                    etq_user.setError("Invalid User name");
                else if (etq_pass.getText().toString().length() == 0)
                    etq_pass.setError("Invalid Password");
                else {
                    // Each tap creates a new task, because an AsyncTask runs only once.
                    new login().execute();
                }

            }
        });



    }
    private void initilize() {
        Typeface RobotoFont = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");


        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);

        login_Config=new AppConfig();
        txtforgotPassword=(TextView)findViewById(R.id.txtforgotPassword);
        txtlogin=(TextView)findViewById(R.id.tg_btn_login);

        etq_user=(EditText)findViewById(R.id.edit_login_user);
        etq_pass=(EditText)findViewById(R.id.edit_login_pass);

        txtforgotPassword.setTypeface(RobotoFont);
        txtlogin.setTypeface(RobotoFont);
        etq_user.setTypeface(RobotoFont);
        etq_pass.setTypeface(RobotoFont);



    }

    public class login extends AsyncTask<String, String, JSONObject>
    {
        /**
         * Field initialisers run when new login() is called on the UI thread, so the text is
         * captured at the moment of the tap.
         */
        String  luser=etq_user.getText().toString();
        String lpass=etq_pass.getText().toString();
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


                params_class.put("userName", luser);
                params_class.put("userPass",lpass);
                Log.d("request", "starting");
                // Returns the parsed reply, or null when the parser gives null or anything throws;
                // onPostExecute shows a connection toast for null.
                JSONObject json_result = jsonParser.makeHttpRequest("https://www.service.example/projects/call-track/service/?xAction=login", "POST", params_class);

                if (json_result != null) {
                    Log.d("JSON result", json_result.toString());

                    return json_result;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
        /**
         * The reply must contain "data" holding all five arrays before "status" is read. If any is
         * absent, a JSONException is printed and no toast appears, whatever the status.
         */
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (pd != null) {

                if (pd.isShowing()) {

                    pd.dismiss();
                }

            }
            if (json != null) {

                try {
                    JSONObject postobject =new JSONObject(json.toString());

                    JSONObject get_result_object=postobject.getJSONObject("data");
                    jsonArrayGloble=get_result_object.getJSONArray("soldToParty2");
                    jsonProdSubCategory=get_result_object.getJSONArray("prodSubCategory");
                    jsonProdCategory=get_result_object.getJSONArray("prodCategory");
                    jsonsaltStatus=get_result_object.getJSONArray("saltStatus");
                    jsonsaltSubStatus=get_result_object.getJSONArray("saltSubStatus");
                    System.out.print("SoldParryto................" + jsonArrayGloble);

                    String status = postobject.getString("status");
                    String msg =postobject.getString("msg");
                    if (status.equals("200")) {
                        // This reads the edit fields again at this moment, not the luser and lpass
                        // values captured when the task was built.
                        sessionManager.createLoginSession(etq_user.getText().toString(),etq_pass.getText().toString());
                        user_id=get_result_object.getString("userID");
                        loginLogId=get_result_object.getString("loginLogId");
                        technicianType=get_result_object.getString("technicianType");
                        fresh_count=get_result_object.getString("freshCnt");
                        pending_count=get_result_object.getString("pendingCnt");

                        // Creating shared preferences

                        sp =  getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
                        SharedPreferences.Editor editor_sp_bsh_login = sp.edit();
                        editor_sp_bsh_login.putString("loginLogId", loginLogId);
                        editor_sp_bsh_login.putString("userName", luser);
                        editor_sp_bsh_login.putString("userID", user_id);
                        editor_sp_bsh_login.putString("loginLogId", loginLogId);
                        editor_sp_bsh_login.putString("fresh_count", fresh_count);
                        editor_sp_bsh_login.putString("pending_count",pending_count);
                        // Concatenating with "" turns each JSONArray into its JSON text; Home
                        // reads these keys back as plain strings.
                        editor_sp_bsh_login.putString("globle_jsonarray", "" + jsonArrayGloble);
                        editor_sp_bsh_login.putString("ProdCategory_jsonarray", "" + jsonProdCategory);
                        editor_sp_bsh_login.putString("ProdSubCategory_jsonarray", "" +jsonProdSubCategory);
                        editor_sp_bsh_login.putString("Status_jsonarray", "" + jsonsaltStatus);
                        editor_sp_bsh_login.putString("SubStatus_jsonarray", "" + jsonsaltSubStatus);
                        editor_sp_bsh_login.putString("technicianType", technicianType);
                        // commit writes synchronously and returns only after the write, so the
                        // values are in place before Home starts below.
                        editor_sp_bsh_login.commit();
                        System.out.println("jsonProdSubCategory......." + jsonProdSubCategory);

                        System.out.println("jsonProdSubCategory......2."+jsonProdSubCategory);

                        Intent i = new Intent(LoginActivity.this, Home.class);
                        startActivity(i);
                        // Finishing removes the login screen from the back stack, so Back on Home
                        // does not return here.
                        finish();
                    }
                    else  if (status.equals("404"))
                    {

                        // Only "404" gets a message; any other status leaves the user on this
                        // screen with no feedback.
                        Toast.makeText(getApplicationContext(), "Invalid User Name or Password", Toast.LENGTH_SHORT).show();

                    }

                } catch (
                        JSONException e)

                {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Returns true only for a non-null password of at least four characters, so "abc" gives false
     * and "abcd" gives true.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() >= 4) {
            return true;
        } else {
            return false;
        }
    }
    public void onDestroy() {
        super.onDestroy();
        // Runtime.gc is only a request; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }
}
