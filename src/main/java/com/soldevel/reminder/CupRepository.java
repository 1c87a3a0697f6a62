/*
 * Keeps the cup catalogue. It holds five built-in volumes in millilitres, user-added volumes
 * stored as a JSON array string under one preference key, and the selected cup type under another.
 * A cup type is a list position: 0–4 are the built-ins, and 5 and up point into the custom array
 * at type − 5. Because of this, getCupVolumes, getCurrentCupVolume and the stored selection depend
 * on custom volumes only ever being appended.
 */
package com.soldevel.reminder;

import android.text.TextUtils;

import base.common.util.Logger;
import base.common.util.PrefHelper;

import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CupRepository {

    /**
     * Drawables indexed by cup type; index 5 repeats the 600 ml image and serves as the icon for
     * every custom type.
     */
    static int cupImages[] = {
            R.drawable.cup_type_100ml,
            R.drawable.cup_type_200ml,
            R.drawable.cup_type_350ml,
            R.drawable.cup_type_450ml,
            R.drawable.cup_type_600ml,
            R.drawable.cup_type_600ml
    };

    /**
     * Types 0–5 index the array directly; any higher custom type falls back to index 5, so all
     * custom cups share one icon.
     */
    public static int getCupImage(int type) {
        if (type <= 5) {
            return cupImages[type];
        } else {
            return cupImages[5]; //default cup icon
        }
    }

    /**
     * Builds a new list on each call: the five built-ins in order, then the stored custom volumes
     * in insertion order, so a value's position equals its cup type. If the stored text isn't
     * valid JSON, the error is logged and only the built-ins come back.
     */
    public static List<Double> getCupVolumes() {
        List<Double> volumes = new ArrayList<Double>();

        volumes.add(100.0);
        volumes.add(200.0);
        volumes.add(350.0);
        volumes.add(450.0);
        volumes.add(600.0);

        String s = PrefHelper.getInstance().getString("PREF_KEY_CUSTOMIZED_CUP_TYPE_VOLUMES", "");
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    // Each element goes through toString() before parseDouble, so numbers stored
                    // by put(double) are read back.
                    volumes.add(Double.parseDouble(array.get(i).toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return volumes;
    }

    /**
     * Rewrites the whole stored array on every call. If the stored text can't be parsed, it is
     * replaced by a new array holding only this volume.
     */
    public static void addCupVolume(double volume) {
        String s = PrefHelper.getInstance().getString("PREF_KEY_CUSTOMIZED_CUP_TYPE_VOLUMES", "");
        JSONArray array = new JSONArray();

        if (!TextUtils.isEmpty(s)) {
            try {
                array = new JSONArray(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // JSONArray.put(double) throws for NaN or infinite values; then nothing is saved.
            array.put(volume);
            s = array.toString();

            Logger.log("customized cup", "" + s);
            PrefHelper.getInstance().putString("PREF_KEY_CUSTOMIZED_CUP_TYPE_VOLUMES", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getCurrentCupType() {
        // Defaults to 0, the 100 ml cup, when no selection has been stored.
        return PrefHelper.getInstance().getInt("PREF_KEY_CURRENT_CUP_TYPE", 0);
    }

    public static void setCurrentCupType(int type) {
        PrefHelper.getInstance().putInt("PREF_KEY_CURRENT_CUP_TYPE", type);
    }

    public static double getCurrentCupVolume() {
        int cupType = getCurrentCupType();
        // Example: type 2 returns 350; type 6 reads custom index 1, the second volume the user
        // added.
        if (cupType < 5) {
            float[] builtInVolumes = {
                100f, 200f, 350f, 450f, 600f
            };
            return builtInVolumes[cupType];
        } else {
            // Types from 5 on are the user's customized volumes
            int index = cupType - 5;

            String s = PrefHelper.getInstance().getString("PREF_KEY_CUSTOMIZED_CUP_TYPE_VOLUMES", "");

            try {
                // An empty preference makes this constructor throw, and an index past the end
                // makes get() throw; both land in the catch and return 0.
                JSONArray array = new JSONArray(s);

                return Double.parseDouble(array.get(index).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached only when a custom lookup failed, so callers get 0 as the volume.
        return 0;
    }
}
