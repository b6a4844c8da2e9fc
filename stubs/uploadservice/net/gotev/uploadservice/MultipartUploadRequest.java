/*
 * Stand-in for net.gotev:uploadservice's MultipartUploadRequest (no version of that library is
 * served here): only the members that the app calls. A file that isn't there is refused when it is
 * added; startUpload() sends the multipart POST itself, on a thread of its own, and tries again up
 * to setMaxRetries times.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartUploadRequest {

    private final String uploadId;
    private final String url;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String url) {
        this.uploadId = uploadId;
        this.url = url;
    }

    public void addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        files.add(new String[]{parameterName, path});
    }

    public void addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
    }

    /**
     * This stub ignores the config, so no upload notification is shown, unlike the library, which
     * builds one from it.
     */
    public void setNotificationConfig(UploadNotificationConfig config) {
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public String startUpload() {
        // This stub runs the upload on a plain thread in this process, not through the library's
        // Android upload service. It only logs failures and sends no progress or error broadcasts
        // to receivers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        if (send() / 100 == 2) {
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("UploadService", uploadId + ": " + e);
                    }
                }
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private int send() throws Exception {
        String boundary = "-------" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] parameter : parameters) {
            part(body, boundary, "name=\"" + parameter[0] + "\"", null);
            body.write((parameter[1] == null ? "" : parameter[1]).getBytes("UTF-8"));
            body.write("\r\n".getBytes("UTF-8"));
        }
        for (String[] file : files) {
            File source = new File(file[1]);
            part(body, boundary, "name=\"" + file[0] + "\"; filename=\"" + source.getName() + "\"",
                    "application/octet-stream");
            body.write(Files.readAllBytes(source.toPath()));
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            body.writeTo(out);
            out.close();
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    private static void part(ByteArrayOutputStream body, String boundary, String disposition, String type)
            throws Exception {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
                + (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n";
        body.write(head.getBytes("UTF-8"));
    }
}
