/*
 * Sends form-encoded requests and parses the JSON reply. makeHttpRequest folds a map into an
 * encoded body with addField, and request sends it, reads whichever stream the status code selects
 * and parses it. Both helpers are static and package-visible, so JSONParserDynamic builds its
 * multi-row form with the same encoding and transport.
 */
package com.calrovan.info.calltrack.Class;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the parameters as a form to the URL and returns the answer as a JSONObject, or null where
 * the request fails or the answer is no JSON object.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        // HashMap order is unspecified, so the field order in the body varies; the server must
        // read fields by name.
        for (Map.Entry<String, String> param : params.entrySet()) {
            addField(form, param.getKey(), param.getValue());
        }
        return request(url, method, form.toString());
    }

    /** A null value is sent as an empty one. */
    static void addField(StringBuilder form, String name, String value) {
        try {
            // '&' goes only between fields, so an empty map gives an empty body that is still
            // sent.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this throw marks a broken
            // runtime, not bad input.
            throw new IllegalStateException(e);
        }
    }

    static JSONObject request(String url, String method, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // A connect or read that exceeds 15 s throws, is caught below and yields null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();

            // Codes of 400 and above are read from the error stream, so a JSON error body still
            // parses. When getErrorStream gives null, the loop guard leaves the body empty, the
            // parse fails and the method returns null.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // A body that is not one JSON object, such as an array or HTML, throws JSONException
            // and returns null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including failures, so each call releases its connection.
                conn.disconnect();
            }
        }
    }
}
