package com.calrovan.info.calltrack.Class;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSONParser for a list of rows: every key of every row goes into one form, once per row, so keys
 * such as "fdNo[]" arrive as parallel arrays.
 */
public class JSONParserDynamic {

    public JSONObject makeHttpRequest(String url, String method, ArrayList<HashMap<String, String>> rows) {
        StringBuilder form = new StringBuilder();
        for (HashMap<String, String> row : rows) {
            for (Map.Entry<String, String> param : row.entrySet()) {
                JSONParser.addField(form, param.getKey(), param.getValue());
            }
        }
        return JSONParser.request(url, method, form.toString());
    }
}
