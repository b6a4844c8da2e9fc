/*
 * Lets a user photograph a service order with the camera, preview the latest photo and upload
 * every photo taken in one multipart request. Each capture first creates a file in CALLTRACK under
 * the public Pictures folder and adds its path to filePath; a cancelled or failed capture removes
 * that path again. fileUri is kept across activity recreation through the saved instance state.
 * The upload button sends all listed files, then clears the list and opens CallUpdate with the
 * order's details.
 */
package com.calrovan.info.calltrack.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calrovan.info.calltrack.Class.ConnectionDetector;
import com.calrovan.info.calltrack.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class UploadImage extends Home {
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private static final int STORAGE_PERMISSION_CODE = 123;
    // Camera activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;

    private Uri fileUri; // file url to store image

    private ImageView imgPreview;
    private Button saveAndExit,captureImage;

    // Directory name to store captured images
    private static final String IMAGE_DIRECTORY_NAME = "CALLTRACK";
    public String user, statusID, id, u2, logID, Area, areaCode, createdOn,image_parts_str,username;
    /**
     * Static because the static getOutputMediaFile builds file names from it.
     */
    public static String serviceOrderID;
    /**
     * Paths of files handed to the camera, in capture order; that order sets the part names in the
     * upload.
     */
    public ArrayList<String> filePath = new ArrayList<String>();
    private Toolbar toolbar;
    TextView tv_img_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image);
        // initilize runs after these extras and replaces serviceOrderID with the stored
        // "serviceOrderID" preference, which is null when that preference is absent.
        Bundle b = getIntent().getExtras();
        try {
            username=b.getString("username");
            serviceOrderID = b.getString("serviceOrderID");
            Area = b.getString("Area");
            areaCode = b.getString("areaCode");
            statusID = b.getString("statusID");
            createdOn = b.getString("createdOn");
            image_parts_str=b.getString("image_parts_str");
        } catch (Exception e) {
        }
        initilize();
        if(!isInternetPresent)
        {
            new SweetAlertDialog(UploadImage.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection")
                    .setContentText("Please check your internet connection and try again.")
                    .show();
        }
        toolbar_title.setText("UPLOAD IMAGE");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Asked on every start; nothing else in onCreate waits for the answer.
        requestStoragePermission();

        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });

        saveAndExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (String sourceFilepth : filePath) {
                    System.out.println("sourceFilepth" + sourceFilepth);
                }
                // Navigation happens only when at least one photo exists and the upload was
                // started. Otherwise the screen stays and filePath is kept, so the same photos can
                // be sent again.
                if (filePath.size() > 0 && UploadImagesToServer(filePath)) {
                    // A fresh list keeps these photos from being sent again if the user comes back
                    // to this screen.
                    filePath = new ArrayList<String>();
                    Intent i = new Intent(getApplicationContext(), CallUpdate.class);
                    i.putExtra("serviceOrderID", serviceOrderID);
                    i.putExtra("statusID", statusID);
                    i.putExtra("username", username);
                    i.putExtra("serviceOrderID", serviceOrderID);
                    i.putExtra("Area", Area);
                    i.putExtra("areaCode", areaCode);
                    i.putExtra("statusID", statusID);
                    i.putExtra("createdOn", createdOn);
                    i.putExtra("image_parts_str",image_parts_str);
                    startActivity(i);
                }
            }
        });
    }

    public void initilize() {
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // sp is the inherited preferences field; the serviceOrderID read here overwrites the value
        // taken from the intent.
        sp = getApplicationContext().getSharedPreferences("BSHUserId", MODE_PRIVATE);
        serviceOrderID = sp.getString("serviceOrderID", null);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        captureImage=(Button)findViewById(R.id.buttonChoose);
        saveAndExit = (Button) findViewById(R.id.buttonUpload);
        imgPreview = (ImageView) findViewById(R.id.iv_multi_img1);
        tv_img_msg=(TextView)findViewById(R.id.tv_img_msg);
    }
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is added to filePath inside this call, before the camera opens. A null URI
        // means no file could be made, so no camera starts and nothing is added.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        // Returns null, and adds nothing, when the folder can't be made or the type is not
        // MEDIA_TYPE_IMAGE.
        File fPath = getOutputMediaFile(type);
        // With no pictures folder there is no file, and no camera starts.
        if (fPath == null) {
            return null;
        }
        // Uri.fromFile(...).getPath() gives back this same path string, which is how
        // onActivityResult finds and removes it.
        filePath.add(fPath.toString());
        return Uri.fromFile(fPath);
    }
    /**
     * Creates the output file for a captured image
     */
    private static File getOutputMediaFile(int type) {
        // Public pictures location
        File mediaFile = null;
        // Pictures/CALLTRACK on shared storage; the folder is created on first use, and a failure
        // to create it returns null.
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("_yyyyMMdd_HHmmss_",
                Locale.getDefault()).format(new Date());
        // The name is serviceOrderID, then the timestamp pattern with its leading and trailing
        // underscores, then .jpg; a null ID puts the text "null" at the start. Any other type
        // leaves mediaFile null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + serviceOrderID + timeStamp + ".jpg");
            System.out.println(mediaFile);
        }
        return mediaFile;
    }

    /**
     * Receiving activity result method will be called after closing the camera
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Only the camera request code is handled. In both non-OK branches the path added
            // before the camera opened is removed from filePath, so it is never uploaded.
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                previewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture: no photo was written to its path
                filePath.remove(fileUri.getPath());
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                filePath.remove(fileUri.getPath());
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * Display image from a path to ImageView
     */
    private void previewCapturedImage() {
        // A null fileUri makes getPath throw; the catch only logs it, after the placeholder
        // message has already been hidden.
        try {
            // hide the placeholder message
            tv_img_msg.setVisibility(View.GONE);
            imgPreview.setVisibility(View.VISIBLE);
            // inSampleSize 8 keeps one pixel in eight in each direction, so a 4000x3000 photo
            // loads as 500x375, 1/64 of the memory. Only the latest capture is shown.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // downsizing image as it throws OutOfMemory Exception for larger
            // images
            options.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                    options);
            imgPreview.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving stored image path to saved instances state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera runs in another app, so this screen can be recreated before the result
        // arrives. fileUri must survive that for onActivityResult and the preview to find the
        // file; filePath is not saved here.
        super.onSaveInstanceState(outState);
        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the URI saved above; without it fileUri would be null on return from the
        // camera.
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }


    private void requestStoragePermission() {
        // Returns at once when read access is already granted. Otherwise the system dialog is
        // shown and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) { }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result only shows a toast; nothing else on this screen depends on it.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Starts the upload; false, after a toast, when it can't be started. */
    protected boolean UploadImagesToServer(ArrayList<String> filePath) {
        try {
            // A new random ID for each call identifies this upload to the upload service.
            final String uploadId = UUID.randomUUID().toString();
            int cnt = 0;
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(getApplicationContext(), uploadId, "https://www.calltrack-service.example/projects/call-track/service/?xAction=uploadCallImage");
            // Parts are named imgName1, imgName2 and so on, in list order; three photos give
            // imgName1 to imgName3 and imgCount "3".
            for (String sourceFilepth : filePath) {
                cnt++;
                String imagename = "imgName" + cnt;
                System.out.println(imagename);
                multipartUploadRequest.addFileToUpload(sourceFilepth, imagename);
            }
            multipartUploadRequest.addParameter("imgCount", "" + cnt);
            multipartUploadRequest.addParameter("serviceOrderID", serviceOrderID);
            multipartUploadRequest.setNotificationConfig(new UploadNotificationConfig());
            // startUpload hands the request to the library's background service, so returning true
            // means the upload started, not that it finished. A failed upload is retried up to 2
            // times.
            multipartUploadRequest.setMaxRetries(2);
            multipartUploadRequest.startUpload();
        } catch (Exception exc) {
            // Any exception, such as a file that can't be added, shows its message and returns
            // false, so the caller stays on this screen.
            Toast.makeText(getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
