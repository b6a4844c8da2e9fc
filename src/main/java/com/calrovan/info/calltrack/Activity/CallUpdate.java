/*
 * Collects a visit date, product ID and time slot for one service call and passes them on to
 * CallStatus. onCreate reads the signed-in user from the "BSHUserId" preferences and the call
 * details from the launching intent's extras, then shows the customer name, area and area code. It
 * wires four controls: the photo button opens UploadImage with the same call details, the date
 * button opens a date picker, the spinner records the chosen slot in visit_time, and the continue
 * view forwards what the fields hold. onCreate seeds the shared year, month and day fields with
 * today's date before onCreateDialog uses them to build the picker, and the picker's listener
 * writes accepted dates back into them.
 */
package com.calrovan.info.calltrack.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.AppConfig;
import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Extends Home, which supplies toolbar_title, the toolbar text view assigned below.
 */
public class CallUpdate extends Home {

    ConnectionDetector cd;

    Button tg_cammera, tg_visit_date;
    TextView tg_visit_cname, tg_visit_area, tg_visit_pcode, tg_visit_continue;
    EditText tg_visit_date_edit_text, tg_productID;
    Spinner tg_visit_time;

    SharedPreferences sp;
    AppConfig VisitConfig;
    /**
     * Checked once in onCreate; when it is false, only a warning dialog appears and the screen
     * still loads.
     */
    Boolean isInternetPresent = false;
    /**
     * visit_time stays null until the spinner reports a selection, and it is the value sent as
     * data_visit_time.
     */
    String id, user, username, Area, areaCode, createdOn, visit_date_edit_text, productID_edit_text, result,
            image_parts_str, serviceOrderID, productID, statusID, serv_id, loginLogId,
            spf_user_id, spf_login_id, spf_user_name, visit_time;
    ArrayList<HashMap<String, String>> arraylist_Category;
    int cur = 0;
    /**
     * Links the showDialog call on the date button to the matching case in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 1;
    /**
     * year, month and day follow Calendar conventions, so month is zero-based (0 to 11).
     */
    private int year;
    private int month;
    private int day;
    TransparentProgressDialog pd;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_update);
        arraylist_Category = new ArrayList<>();

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.").show();
        }

        // Every read uses a null default, so a missing key leaves its field null rather than
        // failing.
        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        id = sp.getString("userID", null);
        user = sp.getString("userName", null);
        loginLogId = sp.getString("loginLogId ", null);
        spf_user_id = sp.getString("spf_user_id", null);
        spf_login_id = sp.getString("spf_login_id", null);
        spf_user_name = sp.getString("spf_user_name", null);

        VisitConfig = new AppConfig();
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);
        Bundle b = getIntent().getExtras();
        // If the activity was started without extras, b is null and the first getString throws;
        // the empty catch swallows it, leaving all the call fields null, so the labels below show
        // empty text.
        try {
            username = b.getString("username");
            serviceOrderID = b.getString("serviceOrderID");
            Area = b.getString("Area");
            areaCode = b.getString("areaCode");
            statusID = b.getString("statusID");
            createdOn = b.getString("createdOn");
            image_parts_str = b.getString("image_parts_str");
            Log.d("S_ID", "" + serv_id);
        } catch (Exception e) {
        }
        tg_visit_cname = (TextView) findViewById(R.id.tg_visit_cname);
        tg_visit_cname.setText(username);
        tg_visit_area = (TextView) findViewById(R.id.tg_visit_area);
        tg_visit_area.setText(Area);
        tg_visit_pcode = (TextView) findViewById(R.id.tg_visit_pcode);
        tg_visit_pcode.setText(areaCode);

        // The product ID comes from preferences, not from the intent, and only prefills the
        // editable field at the product ID box.
        productID = sp.getString("productID", null);

        tg_cammera = (Button) findViewById(R.id.tg_visit_photo);
        tg_cammera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the call details on so that UploadImage has the same order, customer and
                // image data as this screen.
                Intent i = new Intent(CallUpdate.this, UploadImage.class);
                i.putExtra("serviceOrderID", serviceOrderID);
                i.putExtra("statusID", statusID);
                i.putExtra("username", username);
                i.putExtra("serviceOrderID", serviceOrderID);
                i.putExtra("Area", Area);
                i.putExtra("areaCode", areaCode);
                i.putExtra("statusID", statusID);
                i.putExtra("createdOn", createdOn);
                i.putExtra("image_parts_str", image_parts_str);
                startActivity(i);
            }
        });
        tg_visit_cname = (TextView) findViewById(R.id.tg_visit_cname);
        tg_visit_cname.setText(username);
        tg_visit_area = (TextView) findViewById(R.id.tg_visit_area);
        tg_visit_area.setText(Area);
        tg_visit_pcode = (TextView) findViewById(R.id.tg_visit_pcode);
        tg_visit_pcode.setText(areaCode);

        tg_visit_continue = (TextView) findViewById(R.id.tg_visit_continue);

        //*************************Toolbar customize**************************//
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("CALL UPDATE");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes this activity and returns to whatever started it.
                finish();
            }
        });

        //****************changes status bar color*****************//
        Window window = getWindow();
        // Clearing the translucent flag and asking to draw system bar backgrounds is needed for
        // setStatusBarColor to take effect on API 21 and above.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //********check device version is more than or equal to 21 version****//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //*******************set statusbar color********************//
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        //*******************current date**********************//
        Calendar today = Calendar.getInstance();
        // Uses a three-letter month name in the default locale, e.g. day 5 of the third month
        // gives "05-Mar-" and then the year; dates picked later are written as numbers instead
        // ("5-3-" and the year).
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(today.getTime());

//        ***********Choose Date Initilization***********//
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
//        ***********Choose Date Initilization***********//

//        ***********at set current date in EditText***********//
        tg_visit_date_edit_text = (EditText) findViewById(R.id.tg_visit_date_edit_text);

        tg_visit_date_edit_text.setText(formattedDate);
        // This is a snapshot taken at creation and is not refreshed by the picker; the continue
        // handler reads the field itself.
        visit_date_edit_text = tg_visit_date_edit_text.getText().toString();
//        ***********at set current date in EditText***********//
//        ***********Choose Date Button click***********//
        tg_visit_date = (Button) findViewById(R.id.tg_visit_date);
        tg_visit_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Activity.showDialog calls onCreateDialog only the first time for an id; later
                // clicks reshow the same dialog object.
                showDialog(DATE_DIALOG_ID);
            }
        });
//        ***********Choose Date Button click***********//
        tg_productID = (EditText) findViewById(R.id.tg_productID);
        tg_productID.setText(productID);
        // Also a snapshot taken at creation; later edits reach CallStatus because the continue
        // handler reads the field directly.
        productID_edit_text = tg_productID.getText().toString();
//        <---------------------------------spinners from an array---------------------------->//
        tg_visit_time = (Spinner) findViewById(R.id.tg_visit_time);
        List<String> timeSlots = new ArrayList<String>();
        // Position 0 is a placeholder label that the continue handler rejects.
        timeSlots.add("Select Time");
        timeSlots.add("8am to 10am");
        timeSlots.add("10am to 12pm");
        timeSlots.add("10am to 12pm");
        timeSlots.add("12pm to 2pm");
        timeSlots.add("2pm to 4pm");
        timeSlots.add("4pm to 6pm");


//        Creating adapter for spinner

        ArrayAdapter<String> dataAdapters = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, timeSlots);

//        Drop down layout style - list view with radio button//
        dataAdapters
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

//        attaching data adapter to spinner//
        tg_visit_time.setAdapter(dataAdapters);
        tg_visit_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label of the chosen entry, e.g. "2pm to 4pm", as the slot that will
                // be sent.
                visit_time = tg_visit_time.getSelectedItem().toString();
                tg_visit_time.setSelection(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
        tg_visit_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the placeholder label is blocked; any other stored slot lets the user
                // continue.
                if (visit_time == "Select Time") {
                    Toast.makeText(getApplicationContext(), "Please Select correct time peroid",
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(CallUpdate.this, CallStatus.class);
                    i.putExtra("image_parts_str", image_parts_str);
                    // The date and product ID are read at click time, so a date set by the picker
                    // or an edited ID is what CallStatus receives.
                    i.putExtra("data_visit_date", tg_visit_date_edit_text.getText().toString());
                    i.putExtra("data_productID", tg_productID.getText().toString());
                    i.putExtra("data_visit_time", visit_time);
                    startActivity(i);
                }
            }
        });
    }

    //    ******************choose date initilization********************//
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // Only assigned here; nothing else in this class reads cur.
                cur = 1;
                // The picker starts on year, month and day, which hold today's date at this point
                // because the dialog is built only once.
                dialog = new DatePickerDialog(this, datePickerListener, year,
                        month, day);
                break;
        }
        // An unknown id falls through the switch and returns null, so no dialog is shown.
        return dialog;
    }

    //**********************Choose Date Get************************//
    // Accepts only dates up to today; later dates show an error in the field
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Compares year first, then month, then day; e.g. in the current year and month,
            // today's day number is accepted because of the <=, while tomorrow is rejected.
            if (selectedYear < currentYear
                    || (selectedYear == currentYear && (selectedMonth < currentMonth
                    || (selectedMonth == currentMonth && selectedDay <= currentDay)))) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                // Adds 1 to the zero-based month for display, e.g. month index 2 is shown as "3".
                tg_visit_date_edit_text.setText(day + "-" + (month + 1)
                        + "-" + year);
                tg_visit_date_edit_text.setTextColor(Color
                        .parseColor("#000000"));
            } else {
                // A rejected date leaves year, month and day unchanged and puts a red error
                // message in the date field instead of a date.
                tg_visit_date_edit_text.setTextColor(Color
                        .parseColor("#FFBC3A3A"));
                tg_visit_date_edit_text.setText("selected date is wrong!");
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false for every key and never calls super.onKeyDown, so the Activity's own
        // onKeyDown handling is skipped.
        return false;
    }
}
