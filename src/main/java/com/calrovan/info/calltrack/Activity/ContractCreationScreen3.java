/*
 * Third and final step of contract entry: it collects payment type, bank, cheque/DD/NEFT number
 * and date, and four document photos, then sends everything to the server as one multipart
 * request. Each photo button stores a planned file path in a static field when the camera starts,
 * and the camera later writes the image to that path. Save first validates the bank and copies the
 * payment fields into ccs1's customer map. It then confirms all four photo files hold data before
 * starting the upload task. That task appends the map to ccs2's list, posts every list entry plus
 * the four files, and on success returns to screen 1.
 */
package com.calrovan.info.calltrack.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.AppConfig;
import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.Class.TransparentProgressDialog;
import com.calrovan.info.calltrack.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity extends Home, which supplies init() and the toolbar_title field used below.
 */
public class ContractCreationScreen3 extends Home {

    Button save_btn, tg_src3_date_btn;
    Spinner sp_payment_type, sp_bank_name;
    EditText et_contract_price, et_other_b_name, tg_c_d_number, tg_cheque_date;
    private Toolbar toolbar;
    SharedPreferences sp;
    String username, result;
    TransparentProgressDialog pd;
    String pymt_type, bank_name, bank_id, formattedDate, bank_str, p_type;
    /**
     * These are static, so the date picker callback and the date button handler share the last
     * chosen date, and it lasts beyond this instance.
     */
    private static int year, month, day;
    static final int DATE_DIALOG_ID = 1;
    TextView tv_appln_img, tv_sheet_img, tv_cheque_img, tv_bill_img, tv_select_b_name;
    Button btn_appln_img, btn_sheet_img, btn_cheque_img, btn_bill_img;
    ImageView im_appln_img, im_sheet_img, im_cheque_img, im_bill_img;
    LinearLayout layout_img2, layout_img3, layout_img4;

    private static final String IMAGE_DIRECTORY_NAME = "CALLTRACK";
    boolean photoflag1 = false, photoflag2 = false, photoflag3 = false, photoflag4 = false;
    private Uri fileUri; // file url to store image

    /**
     * The four photo paths are static and survive for the process. Each photo handler resets its
     * own path, and the upload task reads all four in a fixed order.
     */
    private static String scannedBill = "", scannedCheque = "", scannedFilledForm = "", scannedApplnForm = "";

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    public static final int MEDIA_TYPE_IMAGE = 1;

    protected ImageView imgPreview;
    /**
     * Written by getOutputMediaFileUri each time a capture starts, as the full path or "" when no
     * file could be planned. Each photo handler copies it right after calling captureImage.
     */
    private static String temprory_path_store;

    /**
     * Set by each photo handler before captureImage. getOutputMediaFile appends it to the
     * timestamp, so it must be set first.
     */
    protected static String img_name;


    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Filled in the same order as imagename, so index i of both names the same document in the
     * upload.
     */
    protected ArrayList<String> filePath = new ArrayList<String>();
    /**
     * Multipart field names for the four files, in order bill, cheque, filled form, application
     * form.
     */
    protected final String[] imagename = new String[]{"scannedBill", "scannedCheque", "scannedFilledForm", "scannedApplnForm"};
    /**
     * storedBankDetails sets this to 0 when the bank choice is valid and 1 when it is not. Save
     * uploads only on 0.
     */
    private static int error_cnt = 0;
    Boolean isInternetPresent = false;

    // Connection detector class
    ConnectionDetector cd;
    AppConfig screen3_config;
    ArrayList<String> bank_name_list, bank_id_list;

    /**
     * Both screens are created directly here, and these instances are used only to reach
     * customer_data_map and contract_price_data.
     */
    ContractCreationScreen1 ccs1 = new ContractCreationScreen1();
    ContractCreationScreen2 ccs2 = new ContractCreationScreen2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_creation_screen3);
        init();
        initilize();
        // A missing connection only raises a warning dialog. The screen still loads, and a later
        // upload can fail in the task's catch.
        isInternetPresent = cd.isConnectingToInternet();   // lets check if internet is present or not:
        if (!isInternetPresent) {// not having a internet
            new SweetAlertDialog(ContractCreationScreen3.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("PAYMENT DETAILS");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts screen 2 again and finishes this one, so this screen's
                // entries are not kept.
                Intent i = new Intent(getApplicationContext(), ContractCreationScreen2.class);
                startActivity(i);
                finish();
            }
        });

        // Asks for read access to external storage at start. The result only shows a toast, and
        // nothing else here waits on it.
        requestStoragePermission();

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Seeds the shared date fields with today, so the first picker dialog opens on the current
        // day.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        ////////Select Date Picker /////////////////

        tg_src3_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog returns at once, so the next line writes the date held before any new
                // pick. The picker's listener overwrites it once a date is set.
                showDialog(DATE_DIALOG_ID);
                // Calendar months count from 0, hence month + 1. Day 5 in month index 2 gives
                // "5-3-" plus the year, with no zero padding, unlike the dd-MM-yyyy default.
                tg_cheque_date.setText(day + "-" + (month + 1) + "-" + year);
            }
        });
        //////////Spinner Payment Type //////////
        List<String> paymentTypes = new ArrayList<String>();

        // Only the spinner position is posted, as p_type: 0 placeholder, 1 Cheque, 2 Demand Draft,
        // 3 NEFT. The order of these adds is therefore the value sent.
        paymentTypes.add("Payment Type");
        paymentTypes.add("Cheque");
        paymentTypes.add("Demand Draft");
        paymentTypes.add("NEFT");

        // bank_str comes from shared preferences. If parsing throws, the empty catch leaves both
        // bank lists empty, the bank spinner has no items, and bank_name stays null.
        try {
            JSONArray bank_array = new JSONArray(bank_str);
            // The placeholder and its id "0" go in at index 0 of both lists, so a spinner position
            // indexes the matching id in bank_id_list.
            bank_name_list.add("Select Bank");
            bank_id_list.add("0");
            for (int i = 0; i < bank_array.length(); i++) {

                // optJSONObject yields null for entries that are not objects, and those are
                // skipped. A missing "bankName" or "bankID" key throws, which ends the loop
                // through the catch.
                JSONObject k = bank_array.optJSONObject(i);
                if (k != null) {

                    bank_name_list.add(k.getString("bankName"));
                    bank_id_list.add(k.getString("bankID"));

                }

            }
            System.out.println("bank_id_list......" + bank_id_list);
        } catch (Exception e) {

        }
        ArrayAdapter<String> data_Adapter_payment = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paymentTypes);

        // Drop down layout style - list view with radio button
        data_Adapter_payment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sp_payment_type.setAdapter(data_Adapter_payment);

        ArrayAdapter<String> data_Adapter_bank = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, bank_name_list);

        // Drop down layout style - list view with radio button
        data_Adapter_bank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sp_bank_name.setAdapter(data_Adapter_bank);
        // A spinner reports its initial selection once laid out, so this runs with position 0
        // before any touch and p_type starts as "0".
        sp_payment_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pymt_type = sp_payment_type.getSelectedItem().toString();


                p_type = "" + position;


                // The number field, disabled in initilize, is enabled on any selection, the
                // placeholder included.
                tg_c_d_number.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_bank_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bank_name = sp_bank_name.getSelectedItem().toString();
                // Relies on the two lists sharing indexes: position 0 gives id "0".
                bank_id = bank_id_list.get(position);
                et_other_b_name.setVisibility(View.GONE);
                System.out.print("bank_name   .................." + bank_name + bank_id);

                // The trailing space is part of the label and must match the bank list text.
                // storedBankDetails compares against the same literal.
                if (bank_name.equals("Other Bank ")) {
                    et_other_b_name.setVisibility(View.VISIBLE);

                }
                // Only hides the "select bank" warning. storedBankDetails shows it again when the
                // placeholder is still chosen at save.
                if (!bank_name.equals("Select Bank")) {
                    tv_select_b_name.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // All four photo handlers follow one pattern: clear the path, point the preview and file
        // name at this slot, start the camera, then record the planned path. captureImage does not
        // wait for the camera, so the path and flag are set before any image exists. The save
        // handler checks the file size later.
        btn_bill_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                scannedBill = "";
                imgPreview = im_bill_img;
                img_name = "bill_img.jpg";
                captureImage();
                scannedBill = temprory_path_store;
                // An empty path means no file could be planned and no camera was started, so the
                // slot is marked as missing.
                if (!"".equals(scannedBill)) {

                    photoflag1 = true;
                    tv_bill_img.setTextColor(Color.parseColor("#000000"));
                    tv_bill_img.setText(img_name);
                    // Taking the bill photo reveals the cheque slot. The cheque photo reveals the
                    // sheet slot, and the sheet photo reveals the application slot, so the slots
                    // open in sequence.
                    layout_img2.setVisibility(View.VISIBLE);
                    btn_bill_img.setText("ReTake Photo");
                } else {
                    tv_bill_img.setTextColor(Color.parseColor("#FFEA0303"));
                    tv_bill_img.setText("please take photo");
                }

            }
        });

        // Cheque slot: same pattern as the bill, and on success it reveals the sheet slot.
        btn_cheque_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scannedCheque = "";
                imgPreview = im_cheque_img;
                img_name = "cheque_img.jpg";
                captureImage();
                scannedCheque = temprory_path_store;

                if (!"".equals(scannedCheque)) {

                    photoflag2 = true;
                    tv_cheque_img.setTextColor(Color.parseColor("#000000"));
                    tv_cheque_img.setText(img_name);
                    layout_img3.setVisibility(View.VISIBLE);
                    btn_cheque_img.setText("ReTake Photo");
                } else {
                    tv_cheque_img.setTextColor(Color.parseColor("#FFEA0303"));
                    tv_cheque_img.setText("please take photo");
                }

            }
        });
        // Filled sheet slot: same pattern, and on success it reveals the application slot.
        btn_sheet_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scannedFilledForm = "";
                imgPreview = im_sheet_img;
                img_name = "sheet_img.jpg";
                captureImage();
                scannedFilledForm = temprory_path_store;
                if (!"".equals(scannedFilledForm)) {

                    photoflag3 = true;
                    tv_sheet_img.setTextColor(Color.parseColor("#000000"));
                    tv_sheet_img.setText(img_name);
                    layout_img4.setVisibility(View.VISIBLE);
                    btn_sheet_img.setText("ReTake Photo");
                } else {
                    tv_sheet_img.setTextColor(Color.parseColor("#FFEA0303"));
                    tv_sheet_img.setText("please take photo");
                }

            }
        });
        // Application form slot: same pattern, but it is the last in sequence and reveals nothing.
        btn_appln_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scannedApplnForm = "";
                imgPreview = im_appln_img;
                img_name = "appln_img.jpg";
                captureImage();
                scannedApplnForm = temprory_path_store;

                if (!"".equals(scannedApplnForm)) {
                    photoflag4 = true;
                    tv_appln_img.setTextColor(Color.parseColor("#000000"));
                    tv_appln_img.setText(img_name);
                    btn_appln_img.setText("ReTake Photo");
                } else {
                    tv_appln_img.setTextColor(Color.parseColor("#FFEA0303"));
                    tv_appln_img.setText("please take photo");
                }

            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the photo check, so bank validation and its red marker happen on
                // every save. The payment fields land in the map even when photos are missing.
                storedBankDetails();
                System.out.println(ccs1.customer_data_map.toString());

                // A photo counts only once the camera has written it: a cancelled capture leaves
                // no file, or an empty one, and takes its flag back.
                photoflag1 &= new File(scannedBill).length() > 0;
                photoflag2 &= new File(scannedCheque).length() > 0;
                photoflag3 &= new File(scannedFilledForm).length() > 0;
                photoflag4 &= new File(scannedApplnForm).length() > 0;
                if (photoflag1 && photoflag2 && photoflag3 && photoflag4) {

                    // With all four photos present but the bank invalid, nothing is sent. The only
                    // feedback is the marker set by storedBankDetails.
                    if (error_cnt == 0) {

                        new UploadContractToServer().execute();

                    }

                } else {
                    // Only the slots whose photo is missing or empty are marked red. Slots that
                    // passed keep their file name.
                    if (photoflag1 == false) {
                        tv_bill_img.setTextColor(Color.parseColor("#FFEA0303"));
                        tv_bill_img.setText("please take photo");
                    }
                    if (photoflag2 == false) {
                        tv_cheque_img.setTextColor(Color.parseColor("#FFEA0303"));
                        tv_cheque_img.setText("please take photo");
                    }
                    if (photoflag3 == false) {
                        tv_sheet_img.setTextColor(Color.parseColor("#FFEA0303"));
                        tv_sheet_img.setText("please take photo");
                    }
                    if (photoflag4 == false) {
                        tv_appln_img.setTextColor(Color.parseColor("#FFEA0303"));
                        tv_appln_img.setText("please take photo");
                    }
                }
            }
        });
        // Checking camera availability
        if (!isDeviceSupportCamera()) {
            // This check runs after all listeners are attached. finish() closes the screen once
            // onCreate returns.
            Toast.makeText(getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
            // will close the screen if the device does't have camera
            finish();
        }
    }

    private void initilize() {

        // Creates the helpers and binds every view used by onCreate's listeners, so it must run
        // before them.
        screen3_config = new AppConfig();
        cd = new ConnectionDetector(getApplicationContext());              // Connection detector class
        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(
                getAssets(), "Roboto-Regular.ttf");

        // The contract price arrives as the "contractprice" extra of the launching intent and is
        // shown read-only, so it is the value posted as totAmount.
        Bundle contractprice = getIntent().getExtras();

        sp_payment_type = (Spinner) findViewById(R.id.tg_src3_p_type);
        sp_bank_name = (Spinner) findViewById(R.id.tg_bank_name);
        et_contract_price = (EditText) findViewById(R.id.et_contract_price);
        et_contract_price.setTypeface(typeface);
        et_other_b_name = (EditText) findViewById(R.id.et_other_b_name);
        et_other_b_name.setTypeface(typeface);
        et_other_b_name.setVisibility(View.GONE);
        tg_c_d_number = (EditText) findViewById(R.id.tg_c_d_number);
        tg_c_d_number.setTypeface(typeface);
        // Disabled until the payment type spinner reports a selection.
        tg_c_d_number.setEnabled(false);
        tg_cheque_date = (EditText) findViewById(R.id.tg_cheque_date);
        tg_cheque_date.setTypeface(typeface);
        tg_src3_date_btn = (Button) findViewById(R.id.tg_src3_date_btn);

        bank_name_list = new ArrayList<>();
        bank_id_list = new ArrayList<>();
        tv_select_b_name = (TextView) findViewById(R.id.tv_select_b_name);

        pd = new TransparentProgressDialog(this, R.drawable.progress_purple);
        // Bank data comes from the "bankDetail" entry of the "BSHUserId" preferences and may be
        // null when that entry is absent.
        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        bank_str = sp.getString("bankDetail", null);

        et_contract_price.setText(contractprice.getString("contractprice"));
        et_contract_price.setEnabled(false);
        Calendar c2 = Calendar.getInstance();
        // The default date uses zero-padded dd-MM-yyyy. The picker writes d-M-yyyy without
        // padding, so the posted chequeDDNeftDate can take either form.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        formattedDate = df.format(c2.getTime());
        tg_cheque_date.setText(formattedDate);


        layout_img2 = (LinearLayout) findViewById(R.id.cam_img2);
        layout_img3 = (LinearLayout) findViewById(R.id.cam_img3);
        layout_img4 = (LinearLayout) findViewById(R.id.cam_img4);

        tv_bill_img = (TextView) findViewById(R.id.cam_img1_name);
        tv_cheque_img = (TextView) findViewById(R.id.cam_img2_name);
        tv_sheet_img = (TextView) findViewById(R.id.cam_img3_name);
        tv_appln_img = (TextView) findViewById(R.id.cam_img4_name);
        im_bill_img = (ImageView) findViewById(R.id.cam_img1_img);
        im_cheque_img = (ImageView) findViewById(R.id.cam_img2_img);
        im_sheet_img = (ImageView) findViewById(R.id.cam_img3_img);
        im_appln_img = (ImageView) findViewById(R.id.cam_img4_img);
        btn_bill_img = (Button) findViewById(R.id.btn_cam_img1);
        btn_cheque_img = (Button) findViewById(R.id.btn_cam_img2);
        btn_sheet_img = (Button) findViewById(R.id.btn_cam_img3);
        btn_appln_img = (Button) findViewById(R.id.btn_cam_img4);

        save_btn = (Button) findViewById(R.id.tg_order_no_check_btn);
    }

    /**
     * Validates the bank choice and sets error_cnt, 0 to allow upload and 1 to block it. On
     * success it copies the payment fields into ccs1.customer_data_map. While "Other Bank " is
     * selected, bank_name is replaced by the typed text on each save.
     */
    private void storedBankDetails() {

        // The selected item is compared as an object. With an empty bank list getSelectedItem
        // gives null, this test is false, and the else branch runs.
        if ("Other Bank ".equals(sp_bank_name.getSelectedItem())) {

            bank_name = et_other_b_name.getText().toString();
            if ("".equals(bank_name)) {
                // The typed text is empty, so an inline error is shown on the field and the save
                // is blocked.
                et_other_b_name.setTextColor(Color.parseColor("#000000"));
                et_other_b_name.setError("bank name required..!");
                error_cnt = 1;
            } else {
                error_cnt = 0;
            }
        } else {
            // Any bank other than "Other Bank " clears the earlier error state and hides the
            // typed-name field.
            error_cnt = 0;
            tv_select_b_name.setVisibility(View.GONE);
            et_other_b_name.setVisibility(View.GONE);
        }
        // This check runs after the branch above, so the placeholder, or no bank at all when the
        // bank list is missing, always fails validation even when error_cnt was just reset to 0.
        if (bank_name == null || bank_name.equals("Select Bank")) {
            error_cnt = 1;
            tv_select_b_name.setVisibility(View.VISIBLE);
            tv_select_b_name.setTextColor(Color.parseColor("#FFEA0303"));
        }
        if (error_cnt == 0) {
            // Keys written here join the customer map that the upload task posts as form
            // parameters. paymentType is the spinner position as text.
            ccs1.customer_data_map.put("paymentType", p_type);
            ccs1.customer_data_map.put("totAmount", et_contract_price.getText().toString());
            ccs1.customer_data_map.put("chequeDDNeftNo", tg_c_d_number.getText().toString());
            ccs1.customer_data_map.put("chequeDDNeftDate", tg_cheque_date.getText().toString());
            ccs1.customer_data_map.put("bankName", bank_name);
            ccs1.customer_data_map.put("bankID", bank_id);

        }
    }

    /**
     * showDialog creates a dialog once per id and then reuses it. The year, month and day passed
     * here apply only the first time, and later openings keep the last picked date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }

    /**
     * Writes the pick into the static date fields as well as the text, so the date button's
     * immediate write shows this date next time.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;
                    tg_cheque_date.setText(day + "-" + (month + 1) + "-" + year);
                }
            };

    /**
     * Returns the PackageManager's report of FEATURE_CAMERA.
     */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /*
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() {
        // EXTRA_OUTPUT makes the camera write the full-size image to fileUri, so the result intent
        // is not needed and the preview reads the file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // This call also sets temprory_path_store. When no file can be planned it returns null,
        // and the camera is not launched.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Receiving activity result method will be called after closing the camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Only success loads a preview. Cancel and failure show a toast but leave the slot's
            // flag and path in place, so the save handler's size check decides.
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                previewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void previewCapturedImage() {
        try {

            // Uses the fields set before the camera started: imgPreview for the target and fileUri
            // for the file. The catch covers either being null.
            imgPreview.setVisibility(View.VISIBLE);

            // bimatp factory
            BitmapFactory.Options options = new BitmapFactory.Options();

            // down sizing image as it throws OutOfMemory Exception for larger
            // images
            options.inSampleSize = 8;

            // inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 photo
            // becomes 500x375, one sixty-fourth of the pixels. decodeFile gives null for an
            // unreadable file, which leaves the view empty.
            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                    options);

            imgPreview.setImageBitmap(bitmap);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    /**
     * Besides building the Uri, this records the plain path in temprory_path_store, which the
     * photo handlers read right after captureImage.
     */
    public Uri getOutputMediaFileUri(int type) {
        File fPath = getOutputMediaFile(type);
        // With no pictures folder there is no file: no path is recorded and no camera starts.
        if (fPath == null) {
            temprory_path_store = "";
            return null;
        }
        // A file URI is used both for EXTRA_OUTPUT and later for fileUri.getPath() in the preview.
        temprory_path_store = fPath.toString();
        return Uri.fromFile(fPath);
    }

    /*
     * returning image file
     */
    private static File getOutputMediaFile(int type) {
        // Static, so it reads the static img_name set by the calling photo handler.
        File mediaFile = null;
        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the Pictures/CALLTRACK folder is missing and cannot be made, it returns null,
            // which leads to an empty path and no camera launch.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.getDefault()).format(new Date());
        // Names follow the pattern timestamp_img_name, for example "yyyyMMdd_HHmmss_bill_img.jpg"
        // filled in. Two captures of one slot in the same second share a name, and the second
        // overwrites the first. Any type other than MEDIA_TYPE_IMAGE yields null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + img_name);
            System.out.println(mediaFile);
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera app can cause this activity to be recreated. Keeping fileUri in the bundle
        // lets previewCapturedImage find the file after the result returns.
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on scren orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the Uri saved above under the same "file_uri" key.
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    //We are calling this method to check the permission status
    private void requestStoragePermission() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        //If permission is granted returning
        if (result == PackageManager.PERMISSION_GRANTED) return;
        //If permission is not granted requesting permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        // Reached whenever permission is not yet granted. The rationale check above has an empty
        // body, so the request is made in both cases.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    //.................................................uploading multiple files.........................

    class UploadContractToServer extends AsyncTask<String, String, String> {
        /**
         * Set only in the catch below. onPostExecute reads it on the UI thread to decide whether
         * to leave the screen.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog is up before any
            // network work.
            pd.show();
        }


        protected String doInBackground(String... params) {
            // Runs on a background thread. The returned empty string is only passed on to
            // onPostExecute.
            UploadContractToServer();
            return "";
        }

        protected void UploadContractToServer() {
            // Appended in imagename's order, so each path pairs with its field name by index.
            filePath.add(scannedBill);
            filePath.add(scannedCheque);
            filePath.add(scannedFilledForm);
            filePath.add(scannedApplnForm);

            try {

                //Uploading code
                String uploadId = UUID.randomUUID().toString();
                int index_image_name = 0;

                // The customer map, already holding this screen's payment fields, is added to
                // ccs2's list. Every map in that list is posted below, not just this one.
                ccs2.contract_price_data.add(ccs1.customer_data_map);
                System.out.println("ccs2.contract_price_data..." + ccs2.contract_price_data);
                System.out.println(filePath);

                //Creating a multi part request
                MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(getApplicationContext(), uploadId, "https://calltrack-demo.example/projects/call-track/service/?xAction=createContract");

                // Each key of each map becomes one form parameter, so a key present in several
                // maps is sent several times.
                for (HashMap<String, String> params : ccs2.contract_price_data) {
                    // HashMap keys come in no set order, so parameter order in the request can
                    // vary.
                    Set<String> key = params.keySet();//This set of keys will be in random order.
                    for (String x : key) {
                        multipartUploadRequest.addParameter(x, params.get(x));
                    }

                }
                for (String sourceFilepth : filePath) {
                    // index_image_name counts up with each path, so filePath must hold no more
                    // entries than imagename's four.
                    multipartUploadRequest.addFileToUpload(sourceFilepth, imagename[index_image_name++]);
                }

                multipartUploadRequest.setNotificationConfig(new UploadNotificationConfig());
                // The library retries a failed upload up to twice before giving up.
                multipartUploadRequest.setMaxRetries(2);
                // startUpload queues the request with the library's upload service and returns its
                // id. It does not wait for the server, so failed is set only when building or
                // queuing the request throws.
                String response = multipartUploadRequest.startUpload();

                System.out.println("startUpload response........." + response);

            } catch (final Exception exc) {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is the exception's own text, shown without any added
                        // wording.
                        Toast.makeText(getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                // The screen stays for another try, without this try's files and customer row.
                failed = true;
                filePath.clear();
                // Removes the map appended above, so a retry adds it only once. The earlier paths
                // are cleared for the same reason.
                ccs2.contract_price_data.remove(ccs1.customer_data_map);
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed on the UI thread once the background work returns, whether it succeeded or
            // not.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (failed) {
                // On failure the screen stays open with its entered fields and photos, ready for
                // another save.
                return;
            }
            // On success the flow restarts at screen 1 for the next contract. finishing here also
            // drops this screen's filePath.
            Intent i = new Intent(getApplicationContext(), ContractCreationScreen1.class);
            startActivity(i);
            finish();
        }

        /**
         * Its callbacks show the progress dialog again on each progress event, and an error dialog
         * if the upload fails.
         */
        private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {
            @Override
            public void onProgress(String uploadId, int progress) {
                pd.show();
            }

            @Override
            public void onProgress(String uploadId, long uploadedBytes, long totalBytes) {
                pd.show();
            }

            @Override
            public void onError(String uploadId, Exception exception) {
                new SweetAlertDialog(ContractCreationScreen3.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Uploading failed!!")
                        .show();
            }
        };


    }
}
