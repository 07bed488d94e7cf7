/*
 * Builds the lookup tables of one air quality standard for a single category out of a JSON object
 * whose sections (names, levels, break_point, colors, idx_color) are each keyed by category. A
 * section that is absent leaves its field null. A section that is present always gets a map or
 * list, even when the category is missing from it. The break point thresholds are kept twice, as
 * text and as numbers, under the same keys.
 */
package app.airquality;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AqiStandard {
    
    public final String name;
    
    public final String category;
    
    /**
     * Key to display name for this category; null when the data has no "names" section.
     */
    public HashMap names;
    
    /**
     * Key to threshold strings, kept in JSON array order.
     */
    public HashMap breakPoints;
    
    /**
     * Key to the same thresholds as Floats, so index i here matches index i in breakPoints.
     */
    public HashMap breakPointValues;
    
    /**
     * Key to level strings, in JSON array order.
     */
    public HashMap levels;
    
    /**
     * Key to colour lists; a key's list is stored only after all of its colours have parsed.
     */
    public HashMap colors;
    
    public ArrayList indexColors;
    
    /**
     * Reads each section only for the given category; data must be non-null. Each map is assigned
     * before it is filled, so a JSONException leaves that section empty or partial, is only
     * printed, and later sections still parse.
     */
    public AqiStandard(String category, String name, JSONObject data) {
        this.name = name;
        this.category = category;

        JSONObject namesObject = data.optJSONObject("names");
        if (namesObject != null) {
            try {
                HashMap map = new HashMap();
                this.names = map;
                // A missing or non-object category throws here, so names stays an empty map rather
                // than null.
                JSONObject nameObject = namesObject.getJSONObject(category);
                Iterator<String> it = nameObject.keys();
                while (it.hasNext()) {
                    String entryKey = it.next();
                    map.put(entryKey, nameObject.getString(entryKey));
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }

        JSONObject levelsObject = data.optJSONObject("levels");
        if (levelsObject != null) {
            HashMap map = new HashMap();
            this.levels = map;
            try {
                // getJSONObject throws when the category is missing or not an object; the catch
                // then leaves levels empty.
                JSONObject byCategory = levelsObject.getJSONObject(category);
                Iterator<String> it = byCategory.keys();
                String entryKey;
                while (it.hasNext()) {
                    ArrayList array = new ArrayList();
                    entryKey = it.next();
                    // A value that is not an array throws here; keys read before it stay in the
                    // map, while this key and any keys after it are left out.
                    JSONArray valuesArray = byCategory.getJSONArray(entryKey);
                    int count = valuesArray.length();
                    int i = 0;
                    while (i < count) {
                        array.add(valuesArray.getString(i));
                        i++;
                    }
                    map.put(entryKey, array);
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }

        JSONObject breakPointsObject = data.optJSONObject("break_point");
        if (breakPointsObject != null) {
            HashMap breakPointsMap = new HashMap();
            this.breakPoints = breakPointsMap;
            HashMap breakPointValuesMap = new HashMap();
            this.breakPointValues = breakPointValuesMap;
            try {
                JSONObject byCategory = breakPointsObject.getJSONObject(category);
                Iterator<String> it = byCategory.keys();
                String entryKey;
                while (it.hasNext()) {
                    ArrayList array = new ArrayList();
                    entryKey = it.next();
                    JSONArray valuesArray = byCategory.getJSONArray(entryKey);
                    int count = valuesArray.length();
                    int i = 0;
                    while (i < count) {
                        array.add(valuesArray.getString(i));
                        i++;
                    }
                    // breakPoints and breakPointValues share keys and indexes: the same thresholds
                    // as strings and as floats.
                    breakPointsMap.put(entryKey, array);
                    // For example, the strings "0", "50", "100" become the Floats 0.0, 50.0, 100.0
                    // at the same positions.
                    ArrayList arrayList = new ArrayList();
                    Iterator it2 = array.iterator();

                    while (it2.hasNext()) {
                        // A non-numeric break point throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        arrayList.add(Float.valueOf((String) it2.next()));
                    }
                    breakPointValuesMap.put(entryKey, arrayList);
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }

        JSONObject colorsObject = data.optJSONObject("colors");
        if (colorsObject != null) {
            HashMap map = new HashMap();
            this.colors = map;
            try {
                JSONObject byCategory = colorsObject.getJSONObject(category);
                Iterator<String> it = byCategory.keys();
                String entryKey;
                while (it.hasNext()) {
                    ArrayList array = new ArrayList();

                    entryKey = it.next();

                    JSONArray valuesArray = byCategory.getJSONArray(entryKey);
                    int count = valuesArray.length();
                    int i = 0;
                    // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                    // string; the JSONException catch does not handle it, so it leaves the
                    // constructor.
                    while (i < count) {
                        // Colors are stored as packed ARGB ints from Color.parseColor, one list
                        // per key.
                        array.add(Color.parseColor(valuesArray.getString(i)));
                        i += 1;
                    }
                    map.put(entryKey, array);
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }

        // Unlike the keyed sections, idx_color holds one flat color list per category.
        JSONObject indexColorsObject = data.optJSONObject("idx_color");
        if (indexColorsObject != null) {
            try {
                ArrayList array = new ArrayList();
                this.indexColors = array;
                // A missing category or a non-array value throws here, leaving indexColors as an
                // empty list.
                JSONArray valuesArray = indexColorsObject.getJSONArray(category);
                int count = valuesArray.length();
                int i = 0;
                while (i < count) {
                    array.add(Color.parseColor(valuesArray.getString(i)));
                    i++;
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }
    }
}
