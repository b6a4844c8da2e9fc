/*
 * Collects a service call's category, sub-category, call type, status, sub-status, product
 * availability and payment choice, then opens the next screen with them. onCreate reads stored
 * JSON lists from shared preferences and turns each into a spinner whose index 0 is a prompt. It
 * also preselects saved values, and spinner and radio listeners copy each selection into a field.
 * Choosing a status rebuilds the sub-status spinner from the entries carrying that status ID. The
 * Next button checks those fields in order and starts either CallDetails or SparePart with the
 * same extras; initilize must run first because it binds the views and creates the status lists.
 */
package com.calrovan.info.calltrack.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Home, which supplies toolbar_title; initilize assigns that field, but this class does
 * not declare it.
 */
public class CallStatus extends Home {
    String username, user, id, result;

    private Toolbar toolbar;
    Spinner tg_call_type;
    Spinner tg_status, tg_substatus;
    SharedPreferences sp;
    ArrayList<String> Category_list,arraylist_Status_ID, arraylist_SubStatus_ID,SubCategory_list,Status_list,SubStatus_list;
    ArrayList<HashMap<String, String>>arraylist_Category,arraylist_SubCategory,arraylist_Status,arraylist_SubStatus;
    String calltype, spf_user_name, spf_user_id, spf_login_id,substatus_id, status_id, Area;
    RadioGroup productRadioGroup;
    /**
     * Product availability code sent as the product_avalable extra. It stays "0" until a button in
     * Product_avalable is checked, then becomes "1" for dealer or "2" for customer.
     */
    String product_str = "0";
    /**
     * Payment choice code: "0" means nothing chosen, "1" is Yes and "2" is No, as set in
     * onRadioButtonClicked. The Next button will not continue while it is "0".
     */
    String payment_str = "0";
    String loginLogId,data_visit_date,data_productID,data_visit_time,productCat,productSubCat,ProdCategory_jsonarray,ProdSubCategory_jsonarray,Status_jsonarray,SubStatus_jsonarray;
    String serv_id, pname, cat, subcat, statusID, callType, logID;
    String status, str_status, str_substatus;

    Spinner tg_category_type, tg_subcategory_type, tg_payment_type;
    String category_type, spare_parts_data;
    String subcategory_type;
    /**
     * Prompt labels placed at index 0 of the category and sub-category spinners. The Next button
     * compares the selected text with them to detect that no real entry was chosen.
     */
    protected final String strcat = "Select Category Type", strsubcat = "Select Subcategory Type";
    String saltStatusID,saltStatusLabel;
    String saltStatusIDToCompare,saltSubStatusLabel;
    String saltSubStatusID;
    /**
     * Static, so the last selected status and sub-status labels are shared by every instance of
     * this activity. They hold display text, not IDs.
     */
    public static String strstatus, strsubstatus;
    String categoryID, scategoryName, contractPrice,categoryName;
    String pament_mode;
    RelativeLayout product_avl_ad;
    String catID;
    TextView tg_chk_next_btn ;

    /**
     * Prompt labels for index 0 of the status, sub-status and payment spinners.
     */
    protected final  String callstatus = "Select Call Status", callsubstatus = "Select Call SubStatus", paymenttype = "Payment Type";
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    TransparentProgressDialog pd;EditText et_check_dd_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_status);

        // Must run before the status parsing below, because it binds every spinner and creates
        // Status_list and SubStatus_list, which are then appended to directly.
        initilize();

        // Reads saved session values and preselections. A key that was never stored reads as null,
        // and each preselection below is skipped or falls back to the prompt in that case.
        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        id = sp.getString("userID", null);
        loginLogId = sp.getString("loginLogId", null);
        user = sp.getString("userName", null);
        callType = sp.getString("callType", null);
        productCat = sp.getString("productCat", null);
        productSubCat = sp.getString("productSubCat", null);
        ProdCategory_jsonarray = sp.getString("ProdCategory_jsonarray", null);
        ProdSubCategory_jsonarray = sp.getString("ProdSubCategory_jsonarray", null);
        Status_jsonarray = sp.getString("Status_jsonarray", null);
        SubStatus_jsonarray = sp.getString("SubStatus_jsonarray", null);
        spf_user_id = sp.getString("spf_user_id", null);
        spf_login_id = sp.getString("spf_login_id", null);
        spf_user_name = sp.getString("spf_user_name", null);
        status_id = sp.getString("saltStatusID", null);
        substatus_id = sp.getString("saltSubStatusID", null);


        // If the extras bundle is missing, data is null and the getString calls throw. The empty
        // catch then leaves all three visit fields null, and they are still forwarded as extras.
        Bundle data=getIntent().getExtras();
        try {
            data_visit_date=data.getString("data_visit_date");
            data_productID=data.getString("data_productID");
            data_visit_time=data.getString("data_visit_time");
        }catch (Exception e){

        }



        tg_chk_next_btn = (TextView) findViewById(R.id.tg_chk_next_btn);


        tg_chk_next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Checks run top to bottom and stop at the first prompt still selected, so one
                // toast appears per tap. The fields compared here are written by the spinner
                // listeners set up further down.
                if (category_type.equals (strcat)) {
                    Toast.makeText(getApplicationContext(),"Please Select correct Category Type", Toast.LENGTH_LONG).show();
                } else if (subcategory_type.equals (strsubcat)) {
                    Toast.makeText(getApplicationContext(),"Please Select correct Subcategory Type", Toast.LENGTH_LONG).show();
                } else if (calltype == "Select Call Type") {
                    Toast.makeText(getApplicationContext(),"Please Select correct Call Type", Toast.LENGTH_LONG).show();
                } else if (strstatus.equals(callstatus)) {
                    Toast.makeText(getApplicationContext(),"Please Select correct Call status", Toast.LENGTH_LONG).show();
                } else if (strsubstatus.equals(callsubstatus)) {
                    Toast.makeText(getApplicationContext(),"Please Select correct Call substatus", Toast.LENGTH_LONG).show();
                }
                else if ((!saltSubStatusID.equals("75") && !saltSubStatusID.equals("77") && !saltSubStatusID.equals("57")) || payment_str.equals("0")) {
                    if (!payment_str.equals("0")) {

                        // Each extra is the current field value, so null fields and a
                        // still-selected payment prompt label are passed on unchanged.
                        Intent i = new Intent(getApplicationContext(), CallDetails.class);
                        i.putExtra("data_visit_date", data_visit_date);
                        i.putExtra("data_productID", data_productID);
                        i.putExtra("data_visit_time", data_visit_time);
                        i.putExtra("category_type", category_type);
                        i.putExtra("subcategory_type", subcategory_type);
                        i.putExtra("calltype", calltype);
                        i.putExtra("saltSubStatusID", saltSubStatusID);
                        i.putExtra("saltStatusID", saltStatusID);
                        i.putExtra("amt_colleceted", payment_str);
                        i.putExtra("pament_mode", pament_mode);
                        i.putExtra("product_avalable",product_str);
                        i.putExtra("spare_parts_data", spare_parts_data);
                        i.putExtra("chkddno",et_check_dd_no.getText().toString());
                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(),"Please Select correct Payment", Toast.LENGTH_LONG).show();
                    }
                }

                else {
                    // Sub-statuses 75, 77 and 57 with a payment choice go through the spare part screen
                    Intent intent=new Intent(getApplicationContext(), SparePart.class);
                    intent.putExtra("saltSubStatusID",saltSubStatusID);
                    intent.putExtra("data_visit_date", data_visit_date);
                    intent.putExtra("data_productID", data_productID);
                    intent.putExtra("data_visit_time", data_visit_time);
                    intent.putExtra("category_type", category_type);
                    intent.putExtra("subcategory_type", subcategory_type);
                    intent.putExtra("calltype", calltype);
                    intent.putExtra("saltStatusID", saltStatusID);
                    intent.putExtra("amt_colleceted", payment_str);
                    intent.putExtra("pament_mode", pament_mode);
                    intent.putExtra("product_avalable",product_str);
                    intent.putExtra("spare_parts_data", spare_parts_data);
                    intent.putExtra("chkddno",et_check_dd_no.getText().toString());
                    startActivity(intent);

                }

            }
        });


        Category_list = new ArrayList<String>();
        SubCategory_list= new ArrayList<String>();
        cd = new ConnectionDetector(getApplicationContext());
        // The connectivity result only triggers the alert. The rest of onCreate still runs, since
        // every list here comes from stored JSON strings.
        isInternetPresent = cd.isConnectingToInternet();

        if (!isInternetPresent){
            new SweetAlertDialog(CallStatus.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }

        pd = new TransparentProgressDialog(CallStatus.this, R.drawable.progress_purple);

        // Reads the same extras bundle again; if it is null, the empty catch leaves pname,
        // serv_id, cat, subcat, statusID and Area null.
        Bundle b = getIntent().getExtras();
        try {
            pname = b.getString("pname");
            serv_id=b.getString("tg_serv_id");
            cat = b.getString("cat");
            subcat = b.getString("subcat");
            statusID=b.getString("statusID");
            Area=b.getString("Area");
            Log.d("S_ID",""+ serv_id);
            Log.d("L_ID",""+ logID);
        }catch (Exception e){

        }



        try {
            arraylist_Category = new ArrayList<HashMap<String, String>>();
            // Each JSON object adds one spinner label and one map holding catID and categoryName;
            // elements that are not objects are skipped because optJSONObject returns null. The
            // prompt is added only when the array has at least one element, so an empty array
            // leaves the spinner with no rows.
            JSONArray jsonArr = new JSONArray( ProdCategory_jsonarray);
            Log.d("LogCat",""+jsonArr);
            if (jsonArr.length() > 0) {
                Category_list.add(strcat);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject c = jsonArr.optJSONObject(i);
                    if (c != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        catID = c.getString("catID");
                        categoryName = c.getString("categoryName");
                        map.put("catID", catID);
                        map.put("categoryName", categoryName);
                        arraylist_Category.add(map);
                        Category_list.add(c.optString("categoryName"));
                        Log.d("Category_list1","  "+Category_list);
                    }
                }
            }

            // This runs before tg_category_type has an adapter. The preselection that takes effect
            // is the repeat after setAdapter below.
            tg_category_type.setSelection(Category_list.indexOf(productCat));
            Log.d("Category_list2","  "+Category_list);

            System.out.println("Array List is:" + arraylist_Category);

        } catch (JSONException e) {
            e.printStackTrace();
        }







        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, Category_list);

        spinnerArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tg_category_type.setAdapter(spinnerArrayAdapter);

        if (productCat != null) {
            // Because the prompt sits at index 0, a list index equals the spinner position. With
            // categories A and B, productCat "B" gives indexOf 2, which is the third row.
            tg_category_type.setSelection(Category_list.indexOf(productCat));

        }

        tg_category_type
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {

                        // Stores the label, not catID, so category_type is forwarded as display
                        // text.
                        category_type = tg_category_type.getSelectedItem()
                                .toString();


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

        //Array list for sub category spinner
        try {
            arraylist_SubCategory = new ArrayList<HashMap<String, String>>();
            // Same shape as the category parsing, except the maps also hold categoryID and
            // contractPrice; only the label list feeds the spinner.
            JSONArray jsonArr = new JSONArray(ProdSubCategory_jsonarray);
            Log.d("LogCat",""+jsonArr);
            if (jsonArr.length() > 0) {
                SubCategory_list.add(strsubcat);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject c = jsonArr.optJSONObject(i);
                    if (c != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        categoryID = c.getString("categoryID");
                        scategoryName = c.getString("categoryName");
                        contractPrice = c.getString("contractPrice");
                        map.put("categoryID", categoryID);
                        map.put("categoryName", scategoryName);
                        map.put("contractPrice", contractPrice);
                        arraylist_SubCategory.add(map);
                        SubCategory_list.add(c.optString("categoryName"));
                    }
                }
            }


            System.out.println("Array List is:" + arraylist_SubCategory);

        } catch (JSONException e) {
            e.printStackTrace();
        }





        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, SubCategory_list);

        spinnerArrayAdapter2
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tg_subcategory_type.setAdapter(spinnerArrayAdapter2);
        if (productSubCat != null) {
            // Preselects the saved sub-category by its label, using the same prompt offset as the
            // categories.
            tg_subcategory_type.setSelection(SubCategory_list.indexOf(productSubCat));
        }


        tg_subcategory_type
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        subcategory_type = tg_subcategory_type.getSelectedItem()
                                .toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

        // Index 0 is the prompt that the Next button checks by reference. The other entries are
        // the labels forwarded as calltype.
        List<String> callTypes = new ArrayList<String>();
        callTypes.add("Select Call Type");
        callTypes.add("INST");
        callTypes.add("PDI");
        callTypes.add("DEMO");
        callTypes.add("DEALERSTOCK");
        callTypes.add("REPAIR");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapters = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, callTypes);
        // Drop down layout style - list view with radio button
        dataAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        tg_call_type.setAdapter(dataAdapters);

        if (callType != null) {
            // The saved callType is matched against this list by exact label text.
            tg_call_type.setSelection(callTypes.indexOf(callType));
        }

        tg_call_type
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        calltype = tg_call_type.getSelectedItem()
                                .toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });
        productRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId other than dealer or customer leaves product_str unchanged.
                switch (checkedId) {
                    case R.id.dealer:
                        product_str = "1";
                        break;
                    case R.id.customer:
                        product_str = "2";
                        break;
                }
            }
        });
        // Wraps SubStatus_list itself, which is still empty here. The status listener clears and
        // refills that same list and then re-attaches this adapter, so the sub-status spinner
        // shows what the latest status selection produced.
        ArrayAdapter<String> spinnerArrayAdapter5 = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, SubStatus_list);

        spinnerArrayAdapter5 .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Spinner Drop down elements
        List<String> paymentModes = new ArrayList<String>();
        // The prompt stays selectable, and pament_mode receives whatever label is selected, the
        // prompt included.
        paymentModes.add(paymenttype);
        paymentModes.add("Cash");
        paymentModes.add("Cheque");
        paymentModes.add("DD");
        paymentModes.add("Multiple");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterspayment = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentModes);
        // Drop down layout style - list view with radio button
        dataAdapterspayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        tg_payment_type.setAdapter(dataAdapterspayment);


        tg_payment_type
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        pament_mode = tg_payment_type.getSelectedItem()
                                .toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });



        try {
            arraylist_Status_ID = new ArrayList<String>();
            arraylist_Status= new ArrayList<HashMap<String, String>>();
            // arraylist_Status_ID runs parallel to Status_list, shifted by one. ID index k is
            // spinner position k + 1, because the prompt occupies position 0.
            JSONArray jsonArr = new JSONArray(Status_jsonarray);
            Log.d("LogCat",""+jsonArr);
            if (jsonArr.length() > 0) {
                // Status_list must already exist, so initilize() has to run before this.
                Status_list.add(callstatus);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject c = jsonArr.optJSONObject(i);
                    if (c != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // After the loop, these fields hold the last parsed status, so
                        // saltStatusID has a value before the user picks anything.
                        saltStatusID = c.getString("saltStatusID");
                        saltStatusLabel = c.getString("saltStatusLabel");
                        map.put("saltStatusID", saltStatusID);
                        map.put("saltStatusLabel", saltStatusLabel);
                        arraylist_Status_ID.add(c.getString("saltStatusID"));
                        arraylist_Status.add(map);
                        Status_list.add(c.optString("saltStatusLabel"));
                    }
                }
            }

            System.out.println("Array List is:" + arraylist_Status);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ArrayAdapter<String> spinnerArrayAdapter4 = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, Status_list);

        spinnerArrayAdapter4 .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tg_status .setAdapter(spinnerArrayAdapter4);
        System.out.println("status_id"+status_id);
        // A stored "0" skips preselection. Example: with IDs ["2","4","7"], status_id "7" gives
        // indexOf 2, which is position 3. An unknown or null status_id gives -1 + 1 = 0, the
        // prompt.
        if (!"0".equals(status_id)) {
            tg_status.setSelection(arraylist_Status_ID.indexOf(status_id) + 1);
            // Shows the product availability panel when the preselected position is 4, the fourth
            // status in parsed order.
            if (arraylist_Status_ID.indexOf(status_id) + 1 == 4) {
                product_avl_ad.setVisibility(View.VISIBLE);
            } else {
                product_avl_ad.setVisibility(View.GONE);
            }
        }



                tg_status
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {

                        // Position 0 is the prompt and has no ID, so saltStatusID keeps its
                        // previous value: either an earlier selection or the last status parsed in
                        // onCreate.
                        strstatus = tg_status.getSelectedItem().toString();
                         if (pos > 0){
                        saltStatusID=arraylist_Status_ID.get(pos - 1);
                        }


                        // Status ID "4" reveals the product availability panel; any other ID hides
                        // it.
                        if (saltStatusID.equals("4")) {
                            product_avl_ad.setVisibility(View.VISIBLE);
                        } else {
                            product_avl_ad.setVisibility(View.GONE);
                        }


                        try {
                            // The list is rebuilt from scratch on every status selection, so
                            // entries from a previous status never remain.
                            SubStatus_list.clear();
                            arraylist_SubStatus_ID = new ArrayList<String>();
                            arraylist_SubStatus = new ArrayList<HashMap<String, String>>();
                            JSONArray jsonSubStatusArr = new JSONArray(SubStatus_jsonarray);
                            Log.d("LogCat", "" + jsonSubStatusArr);

                            if (jsonSubStatusArr.length() > 0) {
                                SubStatus_list.add(callsubstatus);
                                for (int i = 0; i < jsonSubStatusArr.length(); i++) {
                                    JSONObject c = jsonSubStatusArr.optJSONObject(i);

                                    // Keeps only sub-status entries whose saltStatusID equals the
                                    // selected status. Example: entries (sub 10, status 4) and
                                    // (sub 11, status 5) with status "4" selected give [prompt,
                                    // label of 10].
                                    saltStatusIDToCompare = c.getString("saltStatusID");

                                    if (saltStatusIDToCompare.equals(saltStatusID)){

                                    if (c != null) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        // Parsing overwrites saltSubStatusID, leaving the last
                                        // matching sub-status ID until the user picks a row.
                                        // saltStatusID is rewritten with the same value it was
                                        // just compared against.
                                        saltSubStatusID = c.getString("saltSubStatusID");
                                        saltSubStatusLabel = c.getString("saltSubStatusLabel");
                                        saltStatusID = c.getString("saltStatusID");
                                        map.put("saltSubStatusID", saltSubStatusID);
                                        map.put("saltSubStatusLabel", saltSubStatusLabel);
                                        map.put("saltStatusID", saltStatusID);
                                        arraylist_SubStatus_ID.add(c.getString("saltSubStatusID"));
                                        arraylist_SubStatus.add(map);
                                        SubStatus_list.add(c.optString("saltSubStatusLabel"));
                                    }
                                }
                                }
                                // Re-attaching the adapter makes the spinner reread SubStatus_list
                                // after it was refilled.
                                tg_substatus .setAdapter(spinnerArrayAdapter5);
                                System.out.println("substatus_id"+substatus_id);
                                // Preselects the stored sub-status with the same +1 offset. An ID
                                // that does not belong to the chosen status gives position 0, the
                                // prompt.
                                if (!substatus_id.equals("0")) {
                                    System.out.println("arraylist_SubStatus_ID.indexOf(status_id)"+arraylist_SubStatus_ID.indexOf(substatus_id)+"\narraylist_SubStatus_ID"+arraylist_SubStatus_ID);
                                    tg_substatus.setSelection(arraylist_SubStatus_ID.indexOf(substatus_id) + 1);
                                }


                                // A new listener is set on every status change and replaces the
                                // previous one.
                                tg_substatus
                                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                                            @Override
                                            public void onItemSelected(AdapterView<?> parent,
                                                                       View view, int pos, long id) {
                                                strsubstatus = tg_substatus.getSelectedItem()
                                                        .toString();
                                                // As with status, position 0 keeps the previous
                                                // saltSubStatusID. However, strsubstatus then equals
                                                // the prompt, so the Next button stops at the
                                                // sub-status check before that ID is used.
                                                if (pos > 0){
                                                    saltSubStatusID=arraylist_SubStatus_ID.get(pos - 1);
                                                }
                                                System.out.println("strsubstatus "+" saltSubStatusID"+strsubstatus+"........>"+saltSubStatusID);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }

                                        });


                            }

                            System.out.println("Array List is:" + arraylist_Status);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

    }

    public void initilize(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        // Shows the up arrow; its click handler below finishes this activity and returns to the
        // previous screen on the back stack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_title.setText("CALL STATUS");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Clears translucency and lets the window draw the system bar background so the status bar
        // colour can be set. setStatusBarColor exists only from Lollipop onward, hence the version
        // check.
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        et_check_dd_no=(EditText)findViewById(R.id.et_check_dd_no) ;
        tg_call_type = (Spinner) findViewById(R.id.tg_call_type);
        tg_status=(Spinner)findViewById(R.id.tg_status);
        tg_substatus=(Spinner)findViewById(R.id.tg_substatus);
        tg_category_type = (Spinner) findViewById(R.id.tg_category_type);
        tg_subcategory_type = (Spinner) findViewById(R.id.tg_subcategory_type);
        tg_payment_type=(Spinner)findViewById(R.id.tg_payment_type);
        productRadioGroup = (RadioGroup) findViewById(R.id.Product_avalable);
        product_avl_ad=(RelativeLayout)findViewById(R.id.product_avl_ad);

        // The Payment view's id is neither Yes nor No, so this call matches no case and
        // payment_str stays "0".
        onRadioButtonClicked(findViewById(R.id.Payment));

        // Both lists are created here, before onCreate parses statuses, and are never reassigned.
        // The sub-status adapter relies on keeping this same list object.
        Status_list=new ArrayList<String>();
        SubStatus_list=new ArrayList<String>();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the Activity's default onKeyDown
        // handling is skipped. The toolbar up arrow still closes the screen.
        return false;
    }

    /**
     * Yes shows the payment mode spinner and the cheque/DD number field, and No hides both. Either
     * choice satisfies the Next button's payment check; any other view id leaves everything
     * unchanged.
     */
    public final void onRadioButtonClicked(View view) {
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.Yes:
                payment_str = "1";
                tg_payment_type.setVisibility(View.VISIBLE);
                et_check_dd_no.setVisibility(View.VISIBLE);
                break;
            case R.id.No:
                payment_str = "2";
                tg_payment_type.setVisibility(View.GONE);
                et_check_dd_no.setVisibility(View.GONE);
                break;
        }
    }

}
