/*
 * Second step of building a contract: for each appliance the user picks a contract type, a
 * duration and a product, enters the fdNo and consecutiveNo numbers, a purchase price and two past
 * dates, and the rows are posted to get a payable price. Contract types and products arrive as
 * JSON strings from shared preferences, read in initilzeId before onCreate builds the spinners
 * from them. Picking a product fills brand, category and warranty from product_list, which runs
 * parallel to the product names. storeDataInArray appends each accepted row to the static
 * contract_price_data, which the add-more button keeps growing. The submit button checks date_1
 * and date_2 set by the date pickers, then hands the list to the contractPrice task, whose 200
 * reply opens ContractCreationScreen3 with the payable amount.
 */
package com.calrovan.info.calltrack.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.AppConfig;
import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.JSONParserDynamic;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractCreationScreen2 extends Home {
    /**
     * Raw JSON arrays read from shared preferences in initilzeId; either is null when its key is
     * absent.
     */
    String contract_str, product_str;
    SharedPreferences spf;

    /**
     * Text fields for one appliance row; their contents become the values of the map built in
     * storeDataInArray.
     */
    EditText tg_instl_date, tg_purchase_date,
            et_purches_price, et_brand, et_category,
            et_warranty, et_fdnumber, et_consucative;
    Button tg_src2_btn, btn_add_more, tg_purchase_date_btn, tg_inst_date_btn;

    Spinner sp_contract_type, sp_contract_duration, sp_productname;

    View sp_view2;

    SharedPreferences sp;

    private Toolbar toolbar;

    /**
     * contract_list holds the contract type labels; product_name_list and product_list are filled
     * in the same loop, so index i of one matches index i of the other.
     */
    ArrayList<String> contract_list, product_list_1_D, product_name_list;
    String result;

    /**
     * Start date for the purchase dialog, then the last accepted purchase date; Year, Month and
     * Day play the same role for installation.
     */
    private int mYear, mMonth, mDay;
    private int Year, Month, Day;
    static final int DATE_DIALOG_ID_1 = 1;
    static final int DATE_DIALOG_ID_2 = 2;
    /**
     * 1 once a past date was accepted from the matching dialog, 0 otherwise; submit needs both at
     * 1.
     */
    int date_1 = 0, date_2 = 0;

    String id, username, user, product_id;
    /**
     * cnt counts rows added with the add-more button; addmore_cnt counts parsed products and drops
     * by one per add-more press.
     */
    static int cnt;
    static int addmore_cnt = 0;


    /**
     * Codes and labels chosen on the spinners; duration starts at "1" so a row stored before any
     * duration pick still carries a value.
     */
    String cntr_type = null, cntr_dur = null, prod_name = null;

    String c_type, duration = "1";

    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    AppConfig screen2_config;
    TransparentProgressDialog pd;
    TextView tv_item_count;

    /**
     * One list per product holding ID, brand, subCategory and warranty in that order.
     */
    List<ArrayList<String>> product_list = new ArrayList<ArrayList<String>>();

    //Error Validation
    static int error_cnt = 0;

    //hashmap of data
    static HashMap<String, String> contract_price = new HashMap<>();

    //ArrayList of HashMap
    public static ArrayList<HashMap<String, String>> contract_price_data = new ArrayList<HashMap<String, String>>();
    ContractCreationScreen1 ccs1 = new ContractCreationScreen1();

    AppConfig visitorConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_creation_screen2);
        // A contract's rows start here: none of an earlier contract, or of an earlier pass
        // through this screen, are carried into its price and upload.
        if (savedInstanceState == null) {
            contract_price_data.clear();
        }
        init();
        // Must run before the spinners are built below, since it finds the views and reads
        // contract_str and product_str.
        initilzeId();
        // cd is created in initilzeId, so this check can only follow it; without a connection the
        // dialog is shown but the screen still builds.
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            //Internet Connection is not present
            new SweetAlertDialog(ContractCreationScreen2.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("APPLIANCE INFO");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back starts screen 1 again and finishes this activity, so it is not left
                // on the back stack.
                startActivity(new Intent(getApplicationContext(), ContractCreationScreen1.class));
                finish();
            }
        });
        Window window = getWindow();
        // Translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, hence the version check; the flag
            // changes above let the window draw its own status bar color.
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        tg_src2_btn = (Button) findViewById(R.id.tg_src2_btn);
        tg_src2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeDataInArray();
                System.out.println(ccs1.customer_data_map.toString());
                System.out.println(contract_price_data.toString());
                // storeDataInArray has already appended the row when the date flags are checked
                // here, so a press that stops at a missing date takes that row out again.
                if (error_cnt == 0) {
                    // Only a row that passed validation reaches the date checks; a failed row was
                    // never appended, so nothing is removed for it.
                    if (date_1 == 0 || date_2 == 0) {
                        contract_price_data.remove(contract_price_data.size() - 1);
                    }
                    if (date_1 == 0) {
                        // Shows the missing date in red inside the field itself; purchase is
                        // reported first, and installation only once purchase is set.
                        tg_purchase_date.setTextColor(Color.parseColor("#FFBC3A3A"));
                        tg_purchase_date.setText("select date from calender");
                    } else if (date_2 == 0) {
                        tg_instl_date.setTextColor(Color.parseColor("#FFBC3A3A"));
                        tg_instl_date.setText("select date from calender");
                    } else {
                        // Runs only when the row is valid and both dates were picked from the
                        // dialogs.
                        new contractPrice().execute();
                    }
                }
            }
        });

        contract_list = new ArrayList<String>();
        try {
            // Each entry must be an object with a "value" key; optJSONObject gives null for other
            // entries, which are skipped, and optString gives an empty label when the key is
            // missing. A string that doesn't parse leaves the list empty.
            JSONArray contract_array = new JSONArray(contract_str);
            for (int i = 0; i < contract_array.length(); i++) {
                JSONObject c = contract_array.optJSONObject(i);

                if (c != null) {
                    contract_list.add(c.optString("value"));

                }
            }
        } catch (Exception e) {

        }

        //ArrayAdapter for Contract Type
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, contract_list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_contract_type.setAdapter(spinnerArrayAdapter);
        sp_contract_type.setPrompt("Select Contract");
        sp_contract_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cntr_type = sp_contract_type.getSelectedItem().toString();
                // The code follows list position, not the label, so the contract types must come
                // in this order; a position past 4 leaves c_type as it was.
                switch (position) {

                    case 0:
                        c_type = "P";
                        // Position 1 of the duration list is "1 Year", so this type is fixed to
                        // duration "1" and the user cannot change it.
                        sp_contract_duration.setSelection(1);
                        sp_contract_duration.setEnabled(false);
                        btn_add_more.setVisibility(View.GONE);
                        tv_item_count.setVisibility(View.GONE);
                        break;
                    case 1:
                        c_type = "E";
                        sp_contract_duration.setEnabled(true);
                        btn_add_more.setVisibility(View.GONE);
                        tv_item_count.setVisibility(View.GONE);
                        break;
                    case 2:
                        c_type = "A";
                        sp_contract_duration.setEnabled(true);
                        // Only this type shows the add-more button and the item counter, the only
                        // way to put more than one row into a contract.
                        btn_add_more.setVisibility(View.VISIBLE);
                        tv_item_count.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        c_type = "R";
                        sp_contract_duration.setEnabled(true);
                        btn_add_more.setVisibility(View.GONE);
                        tv_item_count.setVisibility(View.GONE);
                        break;
                    case 4:
                        c_type = "C";
                        sp_contract_duration.setEnabled(true);
                        btn_add_more.setVisibility(View.GONE);
                        tv_item_count.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Spinner Drop down elements
        List<String> durations = new ArrayList<String>();
        durations.add("Select Contract Duration");
        durations.add("1 Year");
        durations.add("2 Years");
        durations.add("3 Years");
        durations.add("5 Years");

        // Creating adapter for spinner
        ArrayAdapter<String> c_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, durations);

        // Drop down layout style - list view with radio button
        c_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_contract_duration.setAdapter(c_Adapter);
        sp_contract_duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cntr_dur = sp_contract_duration.getSelectedItem().toString();
                // The first character of the label becomes the duration code: "1 Year" gives "1",
                // "5 Years" gives "5", and the prompt "Select Contract Duration" gives "S".
                duration = String.valueOf(cntr_dur.charAt(0));
                // c_type is only ever set from string literals, and equal literals are one
                // interned object, so == matches here once position 2 was picked; the duration
                // then locks after its first selection.
                if (c_type == "A")
                    sp_contract_duration.setEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        product_list_1_D = new ArrayList<String>();
        product_name_list = new ArrayList<String>();
        try {
            JSONArray product_array = new JSONArray(product_str);
            for (int i = 0; i < product_array.length(); i++) {
                // A fresh list per product keeps each product's four values apart; reusing one
                // list would make every entry of product_list the same list.
                product_list_1_D = new ArrayList<String>();
                JSONObject c = product_array.optJSONObject(i);

                if (c != null) {
                    // getString throws for a missing key, which ends the loop in the catch below
                    // and keeps only the products added before it.
                    product_name_list.add(c.getString("name"));
                    product_list_1_D.add(c.getString("ID"));
                    product_list_1_D.add(c.getString("brand"));
                    product_list_1_D.add(c.getString("subCategory"));
                    product_list_1_D.add(c.getString("warranty"));
                    product_list.add(product_list_1_D);
                    // Counts each parsed product; the add-more button uses this to know how many
                    // products are left.
                    addmore_cnt++;
                }
            }
        } catch (Exception e) {

        }
        //ArrayAdapter for Product
        ArrayAdapter<String> spProductArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, product_name_list);
        spProductArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_productname.setAdapter(spProductArrayAdapter);
        sp_productname.setPrompt("Select Product");
        sp_productname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prod_name = sp_productname.getSelectedItem().toString();
                if (prod_name != null) {
                    sp_productname.setSelection(position);
                    // Index 0 is the product ID sent with the row; indexes 1 to 3 fill brand,
                    // category and warranty.
                    product_id = product_list.get(position).get(0);
                    et_brand.setText(product_list.get(position).get(1));
                    // These three fields come from the product data, so they are locked against
                    // typing.
                    et_brand.setEnabled(false);
                    et_category.setText(product_list.get(position).get(2));
                    et_category.setEnabled(false);
                    et_warranty.setText(product_list.get(position).get(3));
                    et_warranty.setEnabled(false);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_add_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeDataInArray();
                // A row that storeDataInArray rejected leaves the counters and the fields as they
                // are.
                if (error_cnt != 0) {
                    return;
                }
                // Each press uses up one product, and the button hides once fewer than 2 remain.
                // For example, with 3 products, one press leaves 2 and the button stays, a second
                // press leaves 1 and it hides.
                addmore_cnt--;
                // The counter shown below the button counts rows already stored by this button.
                cnt++;
                if (addmore_cnt < 2)
                    btn_add_more.setVisibility(View.GONE);
                tv_item_count.setText("Selected Product: " + cnt);
                // Clearing the fields readies the form for the next product; the stored map
                // already holds copies of the old strings.
                et_brand.setText("");
                et_category.setText("");
                et_warranty.setText("");
                et_fdnumber.setText("");
                et_consucative.setText("");
                tg_purchase_date.setText("");
                tg_instl_date.setText("");
                et_purches_price.setText("");
                // the next row's dates must be picked again
                date_1 = 0;
                date_2 = 0;

            }
        });


        //for date setting
        tg_purchase_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog calls onCreateDialog only the first time for an id, and later shows
                // reuse that dialog.
                showDialog(DATE_DIALOG_ID_1);
            }
        });


        /*CALENDER*/
        final Calendar c2 = Calendar.getInstance();
        // The installation dialog opens at today's date, the same start the purchase dialog gets
        // in initilzeId.
        Year = c2.get(Calendar.YEAR);
        Month = c2.get(Calendar.MONTH);
        Day = c2.get(Calendar.DAY_OF_MONTH);
/*****************************************************/
        //for date setting
        tg_inst_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID_2);
            }
        });

    }

    public void initilzeId() {
        screen2_config = new AppConfig();
        cd = new ConnectionDetector(getApplicationContext());
        pd = new TransparentProgressDialog(this,R.drawable.progress_purple);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        sp_productname = (Spinner) findViewById(R.id.sp_product_id);
        sp_contract_type = (Spinner) findViewById(R.id.tg_src2_c_type);
        sp_contract_duration = (Spinner) findViewById(R.id.tg_src2_c_dur);
        tv_item_count = (TextView) findViewById(R.id.item_count);
        // Hidden until contract type position 2 is chosen; btn_add_more below starts hidden for
        // the same reason.
        tv_item_count.setVisibility(View.GONE);

        et_brand = (EditText) findViewById(R.id.tg_brand);
        et_brand.setTypeface(typeface);
        et_category = (EditText) findViewById(R.id.tg_category);
        et_warranty = (EditText) findViewById(R.id.tg_warranty);
        et_warranty.setTypeface(typeface);
        et_fdnumber = (EditText) findViewById(R.id.tg_fd_number);
        et_fdnumber.setTypeface(typeface);
        et_consucative = (EditText) findViewById(R.id.tg_consecutive_number);
        et_consucative.setTypeface(typeface);
        et_purches_price = (EditText) findViewById(R.id.et_applience_price);
        et_purches_price.setTypeface(typeface);
        tg_purchase_date = (EditText) findViewById(R.id.tg_purchase_date);
        tg_purchase_date.setTypeface(typeface);
        tg_instl_date = (EditText) findViewById(R.id.tg_instl_date);
        tg_instl_date.setTypeface(typeface);
        tg_purchase_date_btn = (Button) findViewById(R.id.tg_src2_purchase_date_btn);
        tg_purchase_date_btn.setTypeface(typeface);
        tg_inst_date_btn = (Button) findViewById(R.id.tg_src2_inst_date_btn);
        tg_inst_date_btn.setTypeface(typeface);
        sp_view2 = findViewById(R.id.sp_view2);


        btn_add_more = (Button) findViewById(R.id.btn_add);
        btn_add_more.setTypeface(typeface);
        btn_add_more.setVisibility(View.GONE);

        final Calendar c1 = Calendar.getInstance();
        mYear = c1.get(Calendar.YEAR);
        mMonth = c1.get(Calendar.MONTH);
        mDay = c1.get(Calendar.DAY_OF_MONTH);


        // Set today's date in purchase and installation date on creation
        tg_purchase_date.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
        // These prefilled dates leave date_1 and date_2 at 0, so submit still asks for both to be
        // picked from the dialogs.
        tg_instl_date.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);


        // Both JSON strings are read from the "BSHUserId" preferences file; a missing key gives
        // null.
        spf = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);

        contract_str = spf.getString("contractDetail", null);
        product_str = spf.getString("productDetail", null);


    }
    /*Data Collection & Storing*********************************************************************************************************/
    public void storeDataInArray() {
        // A new map per call, so rows already in contract_price_data are not changed by this one.
        contract_price = new HashMap<>();

        // error_cnt is reset first so each call reports only on the current row.
        error_cnt = 0;
        // Each validator returns 0 when its field is good. The && stops at the first failing
        // check, so later fields get no error mark until the earlier ones pass; for example a
        // three-character fdNo leaves the consecutive number and price unchecked.
        if (error_cnt == validLength(et_fdnumber, 4) &&
                error_cnt == validLength(et_consucative, 6) &&
                error_cnt == validPrice(et_purches_price)) {
            contract_price.put("contractType[]", c_type);
            contract_price.put("contractDuration[]", duration);
            // product_id is still null if no product has been selected, and HashMap stores that
            // null as the value.
            contract_price.put("product[]", product_id);
            contract_price.put("brand[]", et_brand.getText().toString());
            contract_price.put("subCategory[]", et_category.getText().toString());
            contract_price.put("warranty[]", et_warranty.getText().toString());
            contract_price.put("fdNo[]", et_fdnumber.getText().toString());
            contract_price.put("consecutiveNo[]", et_consucative.getText().toString());
            contract_price.put("dop[]", tg_purchase_date.getText().toString());
            contract_price.put("doi[]", tg_instl_date.getText().toString());
            contract_price.put("apliancePurchasePrice[]", et_purches_price.getText().toString());
            // contract_price_data is static. Rows from every accepted press on this screen are
            // all posted together.
            contract_price_data.add(contract_price);
        } else {
            // A value of 1 makes both buttons skip their work for this press.
            error_cnt = 1;
        }

    }

///////////////////Validation of data////////////////

    private int validPrice(EditText applience_price) {
        // Returns 1 when the price is empty or not above zero, and 0 when it is positive; for
        // example "0" gives 1 and "250.5" gives 0.
        int valid = 1;
        if (!"".equals(applience_price.getText().toString())) {
            // Parsed as a double, so a decimal or a large price is read as the number it is.
            if (Double.parseDouble(applience_price.getText().toString()) <= 0) {
                applience_price.setError("please insert valid price");
                valid = 1;
            } else {
                valid = 0;
            }

        } else {
            applience_price.setError("please insert valid price");
            valid = 1;
        }
        return valid;
    }

    private int validLength(EditText editText, int i) {
        int valid = 0;
        // Checks character count only, so the length must equal i exactly: with i = 4, "123" and
        // "12345" both give 1 with an error mark, and "1234" gives 0.
        if (editText.getText().toString().length() == i) {
            valid = 0;
        } else {
            editText.setError("please insert valid: " + i + " digit");
            valid = 1;
        }
        return valid;
    }
/////////////////////////////////////////////////////

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id picks which listener and which stored start date the dialog gets; any other id
        // gives no dialog.
        switch (id) {
            case DATE_DIALOG_ID_1:
                return new DatePickerDialog(this, cDateSetListener, mYear, mMonth, mDay);
            case DATE_DIALOG_ID_2:
                return new DatePickerDialog(this, mDateSetListener, Year, Month, Day);
            default:
                return null;
        }
    }

//COMPARING DATE
    private DatePickerDialog.OnDateSetListener cDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yearSelected,
                              int monthOfYear, int dayOfMonth) {
            //get current date
            Calendar c = Calendar.getInstance();
            //create object of selected date
            Calendar selectedDate = Calendar.getInstance();
            //set selected date
            selectedDate.set(yearSelected, monthOfYear, dayOfMonth, 0, 0, 0);
            // Picking today is accepted because midnight comes before now; picking tomorrow or
            // later fails and clears date_1.
            if (selectedDate.before(c)) {
                date_1 = 1;
                tg_purchase_date.setText("");
                mYear = yearSelected;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // Calendar months start at 0, so March arrives as 2 and is written as 3, giving
                // text such as year-3-5 for the 5th.
                tg_purchase_date.setText(mYear + "-"
                        + (mMonth + 1) + "-" + mDay);
                tg_purchase_date.setTextColor(Color.parseColor("#000000"));
                // The field is locked so the accepted date can't be typed over.
                tg_purchase_date.setEnabled(false);
            } else {
                //selected date is not in the past
                date_1 = 0;
                tg_purchase_date.setTextColor(Color.parseColor("#FFBC3A3A"));
                tg_purchase_date.setText("selected date is wrong!");
            }
        }
    };
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int yearSelected,
                                      int monthOfYear, int dayOfMonth) {
                    //get current date
                    Calendar c = Calendar.getInstance();
                    //create object of selected date
                    Calendar selectedDate = Calendar.getInstance();
                    //set selected date
                    selectedDate.set(yearSelected, monthOfYear, dayOfMonth, 0, 0, 0);
                    // Same rule as the purchase date: today or an earlier day is accepted and sets
                    // date_2, a later day clears it.
                    if (selectedDate.before(c)) {
                        date_2 = 1;
                        tg_instl_date.setText("");
                        Year = yearSelected;
                        Month = monthOfYear;
                        Day = dayOfMonth;
                        tg_instl_date.setText(Year + "-"
                                + (Month + 1) + "-" + Day);
                        tg_instl_date.setTextColor(Color.parseColor("#000000"));
                        tg_instl_date.setEnabled(false);
                    } else {
                        //selected date is not in the past
                        date_2 = 0;
                        tg_instl_date.setTextColor(Color.parseColor("#FFBC3A3A"));
                        tg_instl_date.setText("selected date is wrong!");
                    }
                }
            };


///////////////////Contract Price////////////////////
class contractPrice extends AsyncTask<String, String, JSONObject> {
    /**
     * Each task has its own parser; a task object can be executed only once.
     */
    JSONParserDynamic jsonParser = new JSONParserDynamic();


    @Override
    protected void onPreExecute() {
        // pd comes from initilzeId; the spinner stays up until onPostExecute.
        pd.show();
    }
    @Override
    protected JSONObject doInBackground(String... args) {
        try {
            // Posts every row collected in contract_price_data in one request.
            JSONObject json = jsonParser.makeHttpRequest("https://www.service.example/projects/call-track/service/?xAction=getContractPrice", "POST", contract_price_data);
            if (json != null) {
                Log.d("JSON result", json.toString());
                // display response data
                System.out.println("JSON contract result.........." + json.toString());
                return json;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null stands for both an exception and an empty reply, and onPostExecute treats both the
        // same.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);

        // The progress dialog is dismissed before any outcome, so it never stays up after a reply.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (json != null) {
            try {

                JSONObject jsonObject = new JSONObject(json.toString());
                // getString also returns a number as text, so a status of 200 or "200" both match
                // below.
                String status = jsonObject.getString("status");

                if (status.equals("200")) {
                    // "data" is read on 200 only, so a 404 without it still gives its toast.
                    JSONObject postobject = jsonObject.getJSONObject("data");
                    Intent i = new Intent(getApplicationContext(), ContractCreationScreen3.class);
                    // Passes only the payable value on to the next screen; a reply without "data"
                    // or "payable" throws and is caught below.
                    i.putExtra("contractprice", postobject.getString("payable"));
                    startActivity(i);
                    // Finishing keeps this screen off the back stack once the price is shown.
                    finish();

                } else if (status.equals("404")) {
                    // Any status other than 200 or 404 gives no message.
                    Toast.makeText(getApplicationContext(), "Not Updated.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Shown for every null result, which covers request failures as well as a missing
            // connection.
            Toast.makeText(getApplicationContext(), "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }
}
}
