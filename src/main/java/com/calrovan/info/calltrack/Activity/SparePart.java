/*
 * Collects the spare parts used on a service call and passes them on as JSON. On start it reads
 * the call's details from the intent, then initilize binds the views and starts
 * material_code_list, which posts the product subcategory to the server and fills the part spinner
 * from the reply. Picking a part fills the item code and rate, and the rate watcher and quantity
 * spinner keep the value field at quantity times rate. Each "save more" appends the current part
 * to spare_parts_data and reserialises the whole list into spare_parts_str, which the save button
 * forwards with the other call details to CallDetails.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.JSONParser;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparePart extends Home {

    EditText tg_item_code_edit_text, tg_rate_edit_text, tg_value_edit_text;
    Spinner tg_qty, tg_material_code;
    String pament_mode, payment_str, data_visit_date, data_productID, data_visit_time, category_type, subcategory_type, calltype, product_str;
    String saltSubStatusID, saltStatusID, id, user, statusGroupID, result, serv_id, mrp, partNo, description, edit_rate, Area, logID, spare_parts_data_str,check_dd_no;
    TextView tg_save_part_more_btn, tg_save_part_btn;
    SharedPreferences sp, spl;
    Boolean isInternetPresent = false;
    ArrayList<HashMap<String, String>> spare_part_list;
    ArrayList<String> product_part_list;
    TransparentProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Static, so the last rate carries over between instances of this screen; it starts at 1 and
     * changes only when the rate field holds text.
     */
    public static int rate = 1;
    /**
     * qty stays 0 until the quantity spinner reports a selection; both listeners below always
     * write total as qty * rate.
     */
    public static int qty, total;
    /**
     * JSON array of every part added so far, built by spare_part_DataInArray; it stays null if no
     * part was added before saving.
     */
    public static String spare_parts_str;
    /**
     * Replaced by a fresh map on each add, so entries already in spare_parts_data are not changed
     * afterwards.
     */
    static HashMap<String, String> spare_parts = new HashMap<String, String>();
    public ArrayList<HashMap<String, String>> spare_parts_data = new ArrayList<HashMap<String, String>>();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spare_part);
        // With no extras, data is null and the first getString throws; the empty catch then leaves
        // all these fields null and the screen still opens.
        Bundle data = getIntent().getExtras();
        try {
            data_visit_date = data.getString("data_visit_date");
            data_productID = data.getString("data_productID");
            data_visit_time = data.getString("data_visit_time");
            category_type = data.getString("category_type");
            subcategory_type = data.getString("subcategory_type");
            calltype = data.getString("calltype");
            saltSubStatusID = data.getString("saltSubStatusID");
            saltStatusID = data.getString("saltStatusID");
            payment_str = data.getString("amt_colleceted");
            pament_mode = data.getString("pament_mode");
            product_str = data.getString("product_avalable");
            spare_parts_data_str = data.getString("spare_parts_data");
            check_dd_no = data.getString("chkddno");
            data.getString("strstatus");
            logID = data.getString("logID");
            serv_id = data.getString("serv_id");
            Area = data.getString("Area");
            Log.d("S_ID", "" + serv_id);
        } catch (Exception ecx) { }
        // Must run after the extras are read, because material_code_list copies subcategory_type
        // when it is constructed inside initilize.
        initilize();

        if (!isInternetPresent) {
            new SweetAlertDialog(SparePart.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }
        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        id = sp.getString("userID", null);
        user = sp.getString("userName", null);
        statusGroupID = sp.getString("statusGroupID", null);

        tg_save_part_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item code is filled only by choosing from the part spinner, so an empty code
                // means no part was chosen and nothing is added.
                if (!tg_item_code_edit_text.getText().toString().equals("")) {
                    spare_part_DataInArray();
                    new SweetAlertDialog(SparePart.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Success")
                            .setContentText("Part Added Successfully")
                            .show();
                    // The value is cleared first, but clearing the rate field two lines later
                    // fires the rate watcher with empty text, which keeps the old rate and writes
                    // qty times that rate back into the value field.
                    tg_value_edit_text.setText("");
                    tg_item_code_edit_text.setText("");
                    tg_rate_edit_text.setText("");
                    // Position 0 is the "Select Part" placeholder, which the part listener
                    // ignores.
                    tg_material_code.setSelection(0);
                } else {
                    tg_item_code_edit_text.setError("Please Select Item");
                }
            }
        });

        tg_save_part_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the call details received from the previous screen plus
                // spare_parts_str; finish removes this screen, so pressing back does not return to
                // it.
                Intent i = new Intent(getApplicationContext(), CallDetails.class);
                i.putExtra("data_visit_date", data_visit_date);
                i.putExtra("data_productID", data_productID);
                i.putExtra("data_visit_time", data_visit_time);
                i.putExtra("category_type", category_type);
                i.putExtra("subcategory_type", subcategory_type);
                i.putExtra("calltype", calltype);
                i.putExtra("spare_parts_data", spare_parts_str);
                i.putExtra("saltSubStatusID", saltSubStatusID);
                i.putExtra("saltStatusID", saltStatusID);
                i.putExtra("amt_colleceted", payment_str);
                i.putExtra("pament_mode", pament_mode);
                i.putExtra("product_avalable", product_str);
                i.putExtra("chkddno",check_dd_no);
                startActivity(i);
                finish();
            }
        });

        tg_rate_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes on every keystroke. With qty 3, typing 2 then 5 into the rate gives 6
                // and then 75. An empty field keeps the last parsed rate.
                edit_rate = tg_rate_edit_text.getText().toString();
                if (edit_rate.equals("")) {
                    System.out.println("MRP.........." + qty * rate);
                    total = qty * rate;
                    tg_value_edit_text.setText("" + qty * rate);
                } else {
                    rate = Integer.parseInt(edit_rate);
                    System.out.println("MRP.........." + qty * rate);
                    total = qty * rate;
                    tg_value_edit_text.setText("" + qty * rate);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Spinner Drop down elements
        List<String> quantities = new ArrayList<String>();
        // Quantities 1 to 10 are held as strings; the selected text is parsed back to an int in
        // onItemSelected.
        quantities.add("1");
        quantities.add("2");
        quantities.add("3");
        quantities.add("4");
        quantities.add("5");
        quantities.add("6");
        quantities.add("7");
        quantities.add("8");
        quantities.add("9");
        quantities.add("10");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, quantities);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        tg_qty.setAdapter(dataAdapter);
        tg_qty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also reports the initial selection, so qty becomes 1 once the spinner is
                // laid out. "Item Rate" is handled like an empty field and keeps the last rate.
                // With qty 4 and rate text "120", the value is 480.
                qty = Integer.parseInt(tg_qty.getSelectedItem().toString());
                edit_rate = tg_rate_edit_text.getText().toString();
                if (edit_rate.equals("Item Rate") || edit_rate.equals("")) {
                    System.out.println("MRP.........." + qty * rate);
                    total = qty * rate;
                    tg_value_edit_text.setText("" + qty * rate);
                } else {
                    rate = Integer.parseInt(edit_rate);
                    System.out.println("MRP.........." + qty * rate);
                    total = qty * rate;
                    tg_value_edit_text.setText("" + qty * rate);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing translucency and drawing system bar backgrounds let the status bar colour set
        // below take effect; setStatusBarColor exists only from Lollipop on.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public void initilize() {
        // Connectivity is read once, here. onCreate only warns when it is missing, and the part
        // request below starts anyway.
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("SPARE PART");

        tg_save_part_more_btn = (TextView) findViewById(R.id.tg_save_part_more_btn);
        tg_save_part_btn = (TextView) findViewById(R.id.tg_save_part_btn);
        tg_value_edit_text = (EditText) findViewById(R.id.tg_value_edit_text);
        tg_rate_edit_text = (EditText) findViewById(R.id.tg_rate_edit_text);
        tg_item_code_edit_text = (EditText) findViewById(R.id.tg_item_code_edit_text);
        tg_qty = (Spinner) findViewById(R.id.tg_qty);
        tg_material_code = (Spinner) findViewById(R.id.tg_material_code);
        // Starts before any quantity or rate is set; the task shows the progress dialog created
        // above.
        new material_code_list().execute();
    }

    /**
     * Fetches the part catalogue for productSubCat and fills tg_material_code; spare_part_list and
     * product_part_list are rebuilt only when the reply status is "200".
     */
    private class material_code_list extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        /**
         * Captured when the task object is created, so later changes to subcategory_type do not
         * reach the request.
         */
        String productSubCat = subcategory_type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        /**
         * Returns the parsed reply, or null when the request throws or yields no JSON;
         * onPostExecute treats null as a connection failure.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params_ = new HashMap<String, String>();
                params_.put("productSubCat", productSubCat);
                Log.d("request", "starting");
                JSONObject json = jsonParser.makeHttpRequest("https://www.calltrack-service.example/projects/call-track/service/?xAction=getProductParts", "POST", params_);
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
            // Dismissed first, so the dialog closes on success, on a null reply and on a JSON
            // error alike.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // Read before the status check, so a reply without a "data" object throws here
                    // and the spinner stays unfilled; the exception is only logged.
                    JSONObject postobject = jsonObject.getJSONObject("data");
                    String resStatus = jsonObject.getString("status");
                    if (resStatus.equals("200")) {
                        spare_part_list = new ArrayList<HashMap<String, String>>();
                        product_part_list = new ArrayList<String>();
                        JSONArray productPriceData = postobject.getJSONArray("productPriceData");
                        // The placeholder is added only when there are parts, so an empty
                        // catalogue leaves the spinner with no items at all.
                        if (productPriceData.length() > 0) {
                            product_part_list.add("Select Part");
                            // Null entries are skipped in both lists together, so spinner position
                            // p (p > 0) maps to spare_part_list index p - 1; for example, position
                            // 2 is the second part.
                            for (int i = 0; i < productPriceData.length(); i++) {
                                JSONObject c = productPriceData.optJSONObject(i);
                                if (c != null) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    description = c.getString("description");
                                    partNo = c.getString("partNo");
                                    mrp = c.getString("mrp");
                                    map.put("description", description);
                                    map.put("partNo", partNo);
                                    map.put("mrp", mrp);
                                    spare_part_list.add(map);
                                    product_part_list.add(c.optString("description"));
                                }
                            }
                        }
                        System.out.println("product_part_list................." + product_part_list);
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, product_part_list);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        tg_material_code.setAdapter(spinnerArrayAdapter);
                        tg_material_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long l) {
                                // position 0 is the "Select Part" placeholder
                                if (itemPosition > 0) {
                                    // Setting the rate text below fires the rate watcher, which
                                    // updates the value field to qty times this part's MRP.
                                    partNo = spare_part_list.get(itemPosition - 1).get("partNo");
                                    description = spare_part_list.get(itemPosition - 1).get("description");
                                    mrp = spare_part_list.get(itemPosition - 1).get("mrp");
                                    tg_item_code_edit_text.setText(partNo);
                                    tg_rate_edit_text.setText(mrp);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                    System.out.println("Array List is:" + spare_part_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds one entry from the last chosen part and the static rate, qty and total, and appends
     * it. It then reserialises the whole list with Jackson into a JSON array such as
     * [{"itemName":...,"itemCode":...,"itemRate":"250","itemQty":"3","amountCollected":"750"}].
     * Every value is stored as a string, and key order follows the HashMap.
     */
    public void spare_part_DataInArray() {
        ObjectMapper mapper = new ObjectMapper();
        spare_parts = new HashMap<String, String>();
        spare_parts.put("itemName", description);
        spare_parts.put("itemCode", partNo);
        spare_parts.put("itemRate", "" + rate);
        spare_parts.put("itemQty", "" + qty);
        spare_parts.put("amountCollected", "" + total);
        spare_parts_data.add(spare_parts);
        try {
            // On a serialisation failure the exception is only printed, and spare_parts_str keeps
            // the JSON from the previous add.
            spare_parts_str = mapper.writeValueAsString(spare_parts_data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        System.out.println("Spare part string........" + spare_parts_str);
    }
}
