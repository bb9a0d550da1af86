/*
 * Converts between fastjson JSON objects and Android Bundles in both directions, and turns a JSON
 * object's entries into URL query text. jsonObjectToBundle maps each scalar to a typed Bundle
 * entry, recurses into nested objects and passes arrays to appendJSONArray. fromBundle and
 * fromArray do the reverse, recursing into nested Bundles and Bundle arrays. buildQuery and
 * appendFromJSON render values the same way: doubles as plain decimals, nested JSON as its JSON
 * text, and other numbers and booleans through String.valueOf.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class ArgumentsUtils {

  /**
   * Returns an empty Bundle for null input; a value of a type not matched below, for example a
   * BigDecimal, gets no entry at all.
   */
  public static Bundle jsonObjectToBundle(JSONObject json) {

    Bundle bundle = new Bundle();
    if (json != null) {
      for (String key : json.keySet()) {
        Object v = json.get(key);
        if (v == null) {
          // A null value is still stored, as a null String, so the key stays present in the
          // Bundle.
          bundle.putString(key, null);
        } else if (v instanceof Boolean) {
          bundle.putBoolean(key, (boolean) v);
        } else if (v instanceof Integer) {
          bundle.putInt(key, (Integer) v);
        } else if (v instanceof Long) {
          bundle.putLong(key, (Long) v);
        } else if (v instanceof Double) {
          bundle.putDouble(key, (double) v);
        } else if (v instanceof String) {
          bundle.putString(key, (String) v);
        } else if (v instanceof JSONObject) {
          bundle.putBundle(key, jsonObjectToBundle((JSONObject) v));
        } else if (v instanceof JSONArray) {
          // If conversion throws, for instance when a later element can't be coerced to the first
          // element's type, the array is kept as its JSON text instead.
          try {
            appendJSONArray(bundle, key, (JSONArray) v);
          } catch (Exception e) {
            bundle.putString(key, ((JSONArray) v).toJSONString());
          }
        }
      }
    }
    return bundle;
  }

  /**
   * The Bundle array type is chosen from element 0 alone, and every element is coerced to it by
   * fastjson's typed getters, so [1, "2"] becomes the int array {1, 2}. An empty array, or a first
   * element of another type such as null, adds no entry.
   */
  private static void appendJSONArray(Bundle bundle, String key, JSONArray array) throws Exception {
    if (array.size() > 0) {
      Object oneItem = array.get(0);
      if (oneItem instanceof Boolean) {
        boolean[] b = new boolean[array.size()];
        for (int i = 0, count = array.size(); i < count; i++) {
          b[i] = array.getBooleanValue(i);
        }
        bundle.putBooleanArray(key, b);
      } else if (oneItem instanceof Integer) {
        int[] b = new int[array.size()];
        for (int i = 0, count = array.size(); i < count; i++) {
          b[i] = array.getIntValue(i);
        }
        bundle.putIntArray(key, b);
      } else if (oneItem instanceof Long) {
        long[] b = new long[array.size()];
        for (int i = 0, count = array.size(); i < count; i++) {
          b[i] = array.getLongValue(i);
        }
        bundle.putLongArray(key, b);
      } else if (oneItem instanceof Double) {
        double[] b = new double[array.size()];
        for (int i = 0, count = array.size(); i < count; i++) {
          b[i] = array.getDoubleValue(i);
        }
        bundle.putDoubleArray(key, b);
      } else if (oneItem instanceof String) {
        String[] b = new String[array.size()];
        for (int i = 0, count = array.size(); i < count; i++) {
          b[i] = array.getString(i);
        }
        bundle.putStringArray(key, b);
      } else if (oneItem instanceof Float) {
        float[] b = new float[array.size()];
        for (int i = 0, count = array.size(); i < count; i++) {
          b[i] = array.getFloatValue(i);
        }
        bundle.putFloatArray(key, b);
      } else {
        // Bundle has no array type for nested JSON, so each object or array element is stored as
        // its JSON text.
        if (oneItem instanceof JSONObject) {
          String[] b = new String[array.size()];
          for (int i = 0, count = array.size(); i < count; i++) {
            b[i] = array.getJSONObject(i).toJSONString();
          }
          bundle.putStringArray(key, b);
        } else if (oneItem instanceof JSONArray) {
          String[] b = new String[array.size()];
          for (int i = 0, count = array.size(); i < count; i++) {
            b[i] = array.getJSONArray(i).toJSONString();
          }
          bundle.putStringArray(key, b);
        }
      }

    }
  }

  /**
   * Handles seven array types: String, Bundle, int, long, float, double and boolean. Any other
   * value, including null or a char array, yields an empty JSONArray.
   */
  public static JSONArray fromArray(Object value) {
    String[] stringArray;
    Bundle[] bundleArray;
    int[] intArray;
    long[] longArray;
    float[] floatArray;
    double[] doubleArray;
    boolean[] booleanArray;
    JSONArray catalystArray = new JSONArray();
    if (value instanceof String[]) {
      stringArray = (String[]) value;
      for (String v : stringArray) {
        catalystArray.add(v);
      }
    } else if (value instanceof Bundle[]) {
      bundleArray = (Bundle[]) value;
      for (Bundle v : bundleArray) {
        catalystArray.add(fromBundle(v));
      }
    } else if (value instanceof int[]) {
      intArray = (int[]) value;
      for (int v : intArray) {
        catalystArray.add(v);
      }
    } else if (value instanceof long[]) {
      longArray = (long[]) value;
      for (long v : longArray) {
        catalystArray.add(v);
      }
    } else if (value instanceof float[]) {
      floatArray = (float[]) value;
      for (float v : floatArray) {
        catalystArray.add(v);
      }
    } else if (value instanceof double[]) {
      doubleArray = (double[]) value;
      for (double v : doubleArray) {
        catalystArray.add(v);
      }
    } else if (value instanceof boolean[]) {
      booleanArray = (boolean[]) value;
      for (boolean v : booleanArray) {
        catalystArray.add(v);
      }
    }
    return catalystArray;
  }

  /**
   * Returns an empty object for a null Bundle; values of types not matched below, such as a
   * Parcelable, are left out.
   */
  public static JSONObject fromBundle(Bundle bundle) {
    JSONObject map = new JSONObject();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value == null) {
          map.put(key, null);
        } else if (value.getClass().isArray()) {
          map.put(key, fromArray(value));
        } else if (value instanceof String) {
          // Each String is first tried as JSON, so "[1,2]" comes back as a JSONArray and "123" as
          // the Integer 123. Text that fails to parse is kept as the plain string.
          try {
            map.put(key, JSONArray.parse((String) value));
          } catch (Exception e) {
            map.put(key, value);
          }
        } else if (value instanceof Number) {
          if (value instanceof Integer) {
            map.put(key, value);
          } else if (value instanceof Long) {
            map.put(key, value);
          } else {
            map.put(key, ((Number) value).doubleValue());
          }
        } else if (value instanceof Boolean) {
          map.put(key, value);
        } else if (value instanceof Bundle) {
          map.put(key, fromBundle((Bundle) value));
        }
      }
    }
    return map;
  }

  private static final String DEFAULT_CHARSET = "UTF-8";

  /**
   * Returns null, not an empty string, when params is null or empty, and an empty string if every
   * entry is skipped. Keys are written as given; only values are URL-encoded with the charset, or
   * with DEFAULT_CHARSET when none is given.
   */
  public static String buildQuery(JSONObject params, String charset) {
    String query = null;
    if (params != null && !params.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      String charsetUsed = charset;
      if (TextUtils.isEmpty(charset)) {
        charsetUsed = DEFAULT_CHARSET;
      }
      Set<String> keys = params.keySet();
      boolean isFirst = true;
      for (String key : keys) {
        Object object = params.get(key);
        String value = "";
        if (object instanceof String) {
          value = (String) object;
        } else if (object instanceof Number) {
          if (object instanceof Double) {
            // toPlainString avoids scientific notation: the double 1.0E10 is written as
            // 10000000000.
            value = BigDecimal.valueOf((Double) object).toPlainString();
          } else {
            value = String.valueOf(object);
          }
        } else if (object instanceof Boolean) {
          value = String.valueOf(object);
        } else if (object instanceof JSONObject) {
          value = ((JSONObject) object).toJSONString();
        } else if (object instanceof JSONArray) {
          value = ((JSONArray) object).toJSONString();
        }

        // Entries with an empty key, or with a value that is empty or of an unhandled type such as
        // null, are skipped before any separator is written, so they leave no stray &.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
          continue;
        }

        if (isFirst) {
          isFirst = false;
        } else {
          sb.append("&");
        }
        try {
          sb.append(key).append("=").append(URLEncoder.encode(value, charsetUsed));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
      query = sb.toString();
    }
    return query;
  }


  /**
   * Returns the uri unchanged for a null bundle. Otherwise each entry is appended unless the uri
   * already has a parameter of that name. Uri.Builder does the encoding, and an empty string is
   * still appended as key= while null values are skipped.
   */
  public static Uri appendFromJSON(Uri uri, JSONObject bundle) {
    if (bundle == null) {
      return uri;
    }

    Uri.Builder uriBuilder = uri.buildUpon();

    //1.Get the parameters of the url
    Set<String> currentNames;
    // getQueryParameterNames throws on an opaque uri such as mailto:x, so such a uri is treated as
    // having no existing parameters.
    if (uri.isHierarchical()) {
      currentNames = uri.getQueryParameterNames();
    } else {
      currentNames = new HashSet<>();
    }

    // 2、loop through the given parameters
    for (String key : bundle.keySet()) {
      // 3. If the parameter with the same name already exists, the original value will be used first. 
      if (!currentNames.contains(key)) {
        Object object = bundle.get(key);
        if (object instanceof String) {
          uriBuilder.appendQueryParameter(key, (String) object);
        } else if (object instanceof Number) {
          if (object instanceof Double) {
            uriBuilder
                .appendQueryParameter(key, BigDecimal.valueOf((Double) object).toPlainString());
          } else {
            uriBuilder.appendQueryParameter(key, String.valueOf(object));
          }
        } else if (object instanceof Boolean) {
          uriBuilder.appendQueryParameter(key, String.valueOf(object));
        } else if (object instanceof JSONObject) {
          uriBuilder.appendQueryParameter(key, ((JSONObject) object).toJSONString());
        } else if (object instanceof JSONArray) {
          uriBuilder.appendQueryParameter(key, ((JSONArray) object).toJSONString());
        }
      }
    }
    return uriBuilder.build();
  }
}
