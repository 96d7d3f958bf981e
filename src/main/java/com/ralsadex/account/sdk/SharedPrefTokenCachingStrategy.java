/*
 * Persists a Bundle in SharedPreferences by storing each entry as a JSON string tagged with its
 * value type, and rebuilds a Bundle from those strings. save writes one preference per supported
 * key, load walks every stored key through readValue, and clear empties the file. The type tags
 * written by save must match those readValue checks, or the entry is silently dropped on load.
 */
package com.ralsadex.account.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.account.sdk.util.Validate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharedPrefTokenCachingStrategy extends TokenCachingStrategy
{
  private String cacheKey;
  private SharedPreferences sharedPreferences;

  public SharedPrefTokenCachingStrategy(Context context)
  {
    this(context, null);
  }

  private SharedPrefTokenCachingStrategy(Context context, String key)
  {
    Validate.notNull(context, "context");
    // The public constructor passes null here, so the preferences file name is always the default
    // key.
    this.cacheKey = TextUtils.isEmpty(key) ? "com.ralsadex.SharedPrefTokenCachingStrategy.DEFAULT_KEY" : null;
    Context applicationContext = context.getApplicationContext();
    // Falls back to the given context only when it has no application context.
    if (applicationContext != null)
      context = applicationContext;
    this.sharedPreferences = context.getSharedPreferences(this.cacheKey, 0);
  }

  // Each entry is stored as JSON holding "valueType" and "value" (plus "enumType" for enums).
  private void readValue(String key, Bundle bundle)
    throws JSONException
  {
    // A key with no string gives "{}", and getString("valueType") then throws JSONException, which
    // load turns into a null result.
    String stored = this.sharedPreferences.getString(key, "{}");
    JSONObject json = new JSONObject(stored);
    String valueType = json.getString("valueType");
    if (valueType.equals("bool"))
    {
      bundle.putBoolean(key, json.getBoolean("value"));
    }
    else if (valueType.equals("bool[]"))
    {
      JSONArray array = json.getJSONArray("value");
      boolean[] values = new boolean[array.length()];
      for (int i = 0; i < values.length; i++)
        values[i] = array.getBoolean(i);
      bundle.putBooleanArray(key, values);
    }
    else if (valueType.equals("byte"))
    {
      // Bytes are stored as ints and narrowed back; values written by save came from bytes, so
      // they fit.
      bundle.putByte(key, (byte)json.getInt("value"));
    }
    else if (valueType.equals("byte[]"))
    {
      JSONArray array = json.getJSONArray("value");
      byte[] values = new byte[array.length()];
      for (int i = 0; i < values.length; i++)
        values[i] = (byte)array.getInt(i);
      bundle.putByteArray(key, values);
    }
    else if (valueType.equals("short"))
    {
      bundle.putShort(key, (short)json.getInt("value"));
    }
    else if (valueType.equals("short[]"))
    {
      JSONArray array = json.getJSONArray("value");
      short[] values = new short[array.length()];
      for (int i = 0; i < values.length; i++)
        values[i] = (short)array.getInt(i);
      bundle.putShortArray(key, values);
    }
    else if (valueType.equals("int"))
    {
      bundle.putInt(key, json.getInt("value"));
    }
    else if (valueType.equals("int[]"))
    {
      JSONArray array = json.getJSONArray("value");
      int[] values = new int[array.length()];
      for (int i = 0; i < values.length; i++)
        values[i] = array.getInt(i);
      bundle.putIntArray(key, values);
    }
    else if (valueType.equals("long"))
    {
      bundle.putLong(key, json.getLong("value"));
    }
    else if (valueType.equals("long[]"))
    {
      JSONArray array = json.getJSONArray("value");
      long[] values = new long[array.length()];
      for (int i = 0; i < values.length; i++)
        values[i] = array.getLong(i);
      bundle.putLongArray(key, values);
    }
    else if (valueType.equals("float"))
    {
      // Floats are stored as doubles, so narrowing back returns the original float.
      bundle.putFloat(key, (float)json.getDouble("value"));
    }
    else if (valueType.equals("float[]"))
    {
      JSONArray array = json.getJSONArray("value");
      float[] values = new float[array.length()];
      for (int i = 0; i < values.length; i++)
        values[i] = (float)array.getDouble(i);
      bundle.putFloatArray(key, values);
    }
    else if (valueType.equals("double"))
    {
      bundle.putDouble(key, json.getDouble("value"));
    }
    else if (valueType.equals("double[]"))
    {
      JSONArray array = json.getJSONArray("value");
      double[] values = new double[array.length()];
      for (int i = 0; i < values.length; i++)
        values[i] = array.getDouble(i);
      bundle.putDoubleArray(key, values);
    }
    else if (valueType.equals("char"))
    {
      String text = json.getString("value");
      // A char is restored only when the stored text is exactly one character; otherwise the key
      // is left out.
      if ((text != null) && (text.length() == 1))
        bundle.putChar(key, text.charAt(0));
    }
    else if (valueType.equals("char[]"))
    {
      JSONArray array = json.getJSONArray("value");
      char[] values = new char[array.length()];
      for (int i = 0; i < values.length; i++)
      {
        String text = array.getString(i);
        if ((text != null) && (text.length() == 1))
          values[i] = text.charAt(0);
      }
      bundle.putCharArray(key, values);
    }
    else if (valueType.equals("string"))
    {
      bundle.putString(key, json.getString("value"));
    }
    else if (valueType.equals("stringList"))
    {
      JSONArray array = json.getJSONArray("value");
      int length = array.length();
      ArrayList<String> values = new ArrayList<String>(length);
      for (int i = 0; i < length; i++)
      {
        Object item = array.get(i);
        // JSONObject.NULL marks a null element written by save and is restored as null.
        values.add(i, item == JSONObject.NULL ? null : (String)item);
      }
      bundle.putStringArrayList(key, values);
    }
    else if (valueType.equals("enum"))
    {
      try
      {
        // The enum is rebuilt from its class name and constant name; an unknown class or constant
        // drops the key without error.
        bundle.putSerializable(key, Enum.valueOf((Class)Class.forName(json.getString("enumType")), json.getString("value")));
      }
      catch (ClassNotFoundException | IllegalArgumentException e)
      {
      }
    }
  }

  @Override
  public final Bundle load()
  {
    Bundle bundle = new Bundle();
    // One entry that fails to parse makes the whole load return null rather than a partial bundle.
    for (String key : this.sharedPreferences.getAll().keySet())
    {
      try
      {
        readValue(key, bundle);
      }
      catch (JSONException e)
      {
        Logger2.error("SharedPrefTokenCachingStrategy", "Error reading cached value for key: '" + key + "' -- " + e);
        return null;
      }
    }
    return bundle;
  }

  @Override
  public final void save(Bundle bundle)
  {
    // Each non-null value is turned into a JSON object; the editor is applied only after every key
    // succeeds.
    Validate.notNull(bundle, "bundle");
    SharedPreferences.Editor editor = this.sharedPreferences.edit();
    for (String key : bundle.keySet())
    {
      try
      {
        Object value = bundle.get(key);
        // Null values are skipped, so any value stored earlier under that key stays in the
        // preferences.
        if (value != null)
        {
          JSONObject json = new JSONObject();
          String valueType;
          JSONArray array;
          if ((value instanceof Byte))
          {
            valueType = "byte";
            // Byte, short and int are all written as JSON ints; the valueType tag tells readValue
            // which type to narrow back to.
            json.put("value", ((Byte)value).intValue());
            array = null;
          }
          else if ((value instanceof Short))
          {
            valueType = "short";
            json.put("value", ((Short)value).intValue());
            array = null;
          }
          else if ((value instanceof Integer))
          {
            valueType = "int";
            json.put("value", ((Integer)value).intValue());
            array = null;
          }
          else if ((value instanceof Long))
          {
            valueType = "long";
            json.put("value", ((Long)value).longValue());
            array = null;
          }
          else if ((value instanceof Float))
          {
            valueType = "float";
            json.put("value", ((Float)value).doubleValue());
            array = null;
          }
          else if ((value instanceof Double))
          {
            valueType = "double";
            json.put("value", ((Double)value).doubleValue());
            array = null;
          }
          else if ((value instanceof Boolean))
          {
            valueType = "bool";
            json.put("value", ((Boolean)value).booleanValue());
            array = null;
          }
          else if ((value instanceof Character))
          {
            valueType = "char";
            // Stored as a one-character string, which is the form readValue expects for "char".
            json.put("value", value.toString());
            array = null;
          }
          else if ((value instanceof String))
          {
            valueType = "string";
            json.put("value", (String)value);
            array = null;
          }
          else if ((value instanceof Enum))
          {
            valueType = "enum";
            json.put("value", value.toString());
            // The class name is stored so readValue can find the enum type with Class.forName.
            json.put("enumType", value.getClass().getName());
            array = null;
          }
          else
          {
            // Arrays and lists are collected into a JSONArray and attached as "value" after the
            // type checks.
            array = new JSONArray();
            if ((value instanceof byte[]))
            {
              for (byte item : (byte[])value)
                array.put(item);
              valueType = "byte[]";
            }
            else if ((value instanceof short[]))
            {
              for (short item : (short[])value)
                array.put(item);
              valueType = "short[]";
            }
            else if ((value instanceof int[]))
            {
              for (int item : (int[])value)
                array.put(item);
              valueType = "int[]";
            }
            else if ((value instanceof long[]))
            {
              for (long item : (long[])value)
                array.put(item);
              valueType = "long[]";
            }
            else if ((value instanceof float[]))
            {
              for (float item : (float[])value)
                array.put(item);
              valueType = "float[]";
            }
            else if ((value instanceof double[]))
            {
              for (double item : (double[])value)
                array.put(item);
              valueType = "double[]";
            }
            else if ((value instanceof boolean[]))
            {
              for (boolean item : (boolean[])value)
                array.put(item);
              valueType = "bool[]";
            }
            else if ((value instanceof char[]))
            {
              for (char item : (char[])value)
                array.put(String.valueOf(item));
              valueType = "char[]";
            }
            else if ((value instanceof List))
            {
              Iterator iterator = ((List)value).iterator();
              while (iterator.hasNext())
              {
                // List elements are cast to String; a null element is stored as JSONObject.NULL so
                // it survives the round trip.
                Object item = (String)iterator.next();
                if (item == null)
                  item = JSONObject.NULL;
                array.put(item);
              }
              valueType = "stringList";
            }
            else
            {
              // Any other type gets no valueType and is not written.
              array = null;
              valueType = null;
            }
          }
          if (valueType != null)
          {
            json.put("valueType", valueType);
            if (array != null)
              json.putOpt("value", array);
            editor.putString(key, json.toString());
          }
        }
      }
      catch (JSONException e)
      {
        Logger2.error("SharedPrefTokenCachingStrategy", "Error processing value for key: '" + key + "' -- " + e);
        // Returning here skips apply, so none of this bundle's entries are saved.
        return;
      }
    }
    // apply commits the batch to memory at once and writes it to disk in the background.
    editor.apply();
  }

  @Override
  public final void clear()
  {
    // Removes every stored entry in this preferences file.
    this.sharedPreferences.edit().clear().apply();
  }
}
