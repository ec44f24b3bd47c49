/*
 * Turns assets/country.json and one stored JSON object into CountryCode values. getCountryCode
 * reads the whole asset list and maps each object through toCode. setCurrentCode writes the same
 * three keys that getCurrentCode reads back through toCode, so a stored code round-trips. Reading
 * the stored code never throws; it falls back to an empty code.
 */
package com.pritevel.theme.utils;

import android.content.Context;

import com.pritevel.theme.bean.CountryCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Country helpers: the SIM country, the country list shipped in assets/country.json and the
 * user's stored country.
 */
public class SingletonHelper {

    /**
     * The stored country is kept as one JSON object under this key in AppPreferences' store.
     */
    private static final String CURRENT_CODE = "current_country_code";

    /**
     * The SIM country in upper case, or "" when there is none.
     */
    public static String getCountryISO(Context context) {
        return CallUtils.getCountryISO(context);
    }

    /**
     * Reads the whole country list from assets/country.json, in file order.
     */
    public static List<CountryCode> getCountryCode(Context context) throws IOException, JSONException {
        InputStream in = context.getAssets().open("country.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            // The whole file is collected as bytes and decoded once, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // Throws JSONException if the top level is not an array or an element is not an object; a
        // missing asset has already thrown IOException from open.
        JSONArray array = new JSONArray(out.toString("UTF-8"));
        List<CountryCode> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toCode(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Never null: until a country is stored (or when the stored value cannot be read) every field
     * of the returned code is "".
     */
    public static CountryCode getCurrentCode() {
        String json = MmkvUtil.getString(AppPreferences.CALLSCREENMAIN, CURRENT_CODE, "");
        // Malformed JSON is logged and falls through to the empty code below.
        if (json != null && !"".equals(json)) {
            try {
                return toCode(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new CountryCode("", "", "");
    }

    /**
     * code must not be null; a JSONException here is only logged, and the stored value is left
     * unchanged.
     */
    public static void setCurrentCode(CountryCode code) {
        try {
            JSONObject object = new JSONObject();
            object.put("country_name", code.getCountry_name());
            object.put("country_code", code.getCountry_code());
            object.put("iso_code", code.getIso_code());
            MmkvUtil.putString(AppPreferences.CALLSCREENMAIN, CURRENT_CODE, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static CountryCode toCode(JSONObject object) {
        // optString gives "" for a missing key, so an object lacking a field still yields a code
        // with that field empty.
        return new CountryCode(object.optString("country_name"), object.optString("country_code"), object.optString("iso_code"));
    }
}
