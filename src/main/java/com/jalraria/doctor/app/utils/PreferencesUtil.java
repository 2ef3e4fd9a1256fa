/*
 * Stores and reads values in one private SharedPreferences file named from the package name plus
 * "_prefrences", opened through the application instance or through a Context the caller passes
 * in. Single values pass through save and get, where a type class picks the matching typed putter
 * or getter; values go in as strings and come back boxed. Whole objects are flattened by
 * reflection: each declared field is stored under "key.fieldName", or under the bare field name
 * when key is empty. Reading an object back creates a new instance, reads each field as a string
 * and parses it into the field's type. Keys that are absent read as type defaults: "", 0, false,
 * 0L or 0.0f.
 */
package com.jalraria.doctor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.MyApplication;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * SharePreferences工具类
 */
public class PreferencesUtil {

    public static void clear () {

        // Removes every entry in this preference file, not just the keys written by the object
        // methods; apply writes to disk in the background.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns null when cls is none of the listed types. Example: get("age", int.class) on a
     * missing key returns Integer 0, and a Character class reads a String.
     */
    public static Object get(String key, Class<?> cls) {

        Object object = null;
        SharedPreferences s = getSharedPreferences();
        try {

            if (String.class == cls || Character.class == cls) {
                object = s.getString(key, "");
            } else if (int.class == cls || Integer.class == cls) {
                object = s.getInt(key, 0);
            } else if (boolean.class == cls || Boolean.class == cls) {
                object = s.getBoolean(key, false);
            } else if (Long.class == cls || long.class == cls) {
                object = s.getLong(key, 0L);
            } else if (Float.class == cls || float.class == cls) {
                object = s.getFloat(key, 0.0f);
            }
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
        return object;
    }

    /**
     * Opens a file with the same name pattern through the caller's Context, so it does not depend
     * on the application instance.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return context.getSharedPreferences(context.getPackageName() + "_prefrences",
                Activity.MODE_PRIVATE).getBoolean(key, defaultVal);
    }

    // 读取对象
    private static String getFieldFromSp(Field f, String tag, SharedPreferences s) {

        // Builds the key prefix, e.g. tag "user" and field "name" give "user.name"; a null or
        // empty tag gives "name".
        String t = "";
        if (TextUtils.isEmpty(tag) == false) {
            t = tag + ".";
        }
        String d = "";

        f.setAccessible(true);
        Class<?> fc = f.getType();
        // Each branch turns the stored value into a string so setValueToFiled can parse every type
        // the same way; unlisted field types yield "".
        if (String.class == fc || Character.class == fc) {
            d = s.getString(t + f.getName(), "");
        } else if (int.class == fc || Integer.class == fc) {
            d = String.valueOf(s.getInt(t + f.getName(), 0));
        } else if (Boolean.class == fc || boolean.class == fc) {
            d = String.valueOf(s.getBoolean(t + f.getName(), false));
        } else if (Long.class == fc || long.class == fc) {
            d = String.valueOf(s.getLong(t + f.getName(), 0L));
        } else if (Float.class == fc || float.class == fc) {
            d = String.valueOf(s.getFloat(t + f.getName(), 0.0f));
        } else if (Double.class == fc || double.class == fc) {
            d = String.valueOf(s.getFloat(t + f.getName(), 0.0f));
        }
        return d;
    }

    /**
     * cls needs a no-argument constructor that newInstance can call. Only fields declared on cls
     * itself are visited, not inherited ones.
     */
    public static Object getObjectFromSp(Class<?> cls, String key)
            throws IllegalAccessException, InstantiationException{

        Object o = cls.newInstance();
        SharedPreferences s = getSharedPreferences();
        Field[] fields = o.getClass().getDeclaredFields();
        for (Field f : fields) {
            // Each field's failure is caught on its own, so one bad field leaves its constructor
            // default and the loop goes on.
            try {

                // Example: an int stored as 5 under "user.age" reads as "5" and is parsed back to
                // 5; a missing int key reads "0".
                String value = getFieldFromSp(f, key, s);
                setValueToFiled(f, o, value);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return o;
    }

    public static SharedPreferences getSharedPreferences() {

        // Requires MyApplication.getInstance() to be set up; the Context-taking methods avoid
        // this.
        Context context = MyApplication.getInstance().getApplicationContext();
        return context.getSharedPreferences(context.getPackageName() + "_prefrences", Activity.MODE_PRIVATE);
    }


    public static String getString(Context context, String key, String defaultVal) {
        return context.getSharedPreferences(context.getPackageName() + "_prefrences",
                Activity.MODE_PRIVATE).getString(key, defaultVal);
    }

    // 保存基本类型
    public static void save(String key, String value, Class<?> cls) {

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        try {

            if (String.class == cls || Character.class == cls) {
                editor.putString(key, value);
            } else if (int.class == cls || Integer.class == cls) {
                editor.putInt(key, Integer.parseInt(value));
            } else if (boolean.class == cls || Boolean.class == cls) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if (Long.class == cls || long.class == cls) {
                editor.putLong(key, Long.parseLong(value));
            } else if (Float.class == cls || float.class == cls) {
                editor.putFloat(key, Float.parseFloat(value));
            }

            editor.apply();
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
    }

    /**
     * The defaultVal argument is the value stored. commit writes synchronously, and its success
     * result is ignored.
     */
    public static void saveBoolean(Context context, String key, boolean defaultVal) {
        SharedPreferences  sp = context.getSharedPreferences(context.getPackageName() + "_prefrences",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, defaultVal);
        editor.commit();
    }

    // 保存对象的单个字段
    private static void saveField(Field f, String key, SharedPreferences s, Object o) throws IllegalAccessException{

        // Uses the same prefix rule as getFieldFromSp so saved and read keys line up.
        String t = "";
        if (TextUtils.isEmpty(key) == false) {
            t = key + ".";
        }
        f.setAccessible(true);
        Class<?> fc = f.getType();
        Object v = f.get(o);
        SharedPreferences.Editor editor = s.edit();
        // A null field removes its key, so a later read gets the type default instead of an older
        // value.
        if (v == null) {
        	editor.remove(t + f.getName());
        	editor.apply();
        } else if (String.class == fc || Character.class == fc) {
        	editor.putString(t + f.getName(), String.valueOf(v));
        	editor.apply();
        } else if (int.class == fc || Integer.class == fc) {
        	editor.putInt(t + f.getName(), (Integer) v);
        	editor.apply();
        } else if (Boolean.class == fc || boolean.class == fc) {
        	editor.putBoolean(t+f.getName(), (Boolean) v);
        	editor.apply();
        } else if (Long.class == fc || long.class == fc) {
        	editor.putLong(t + f.getName(), (Long) v);
        	editor.apply();
        } else if (Float.class == fc || float.class == fc) {
        	editor.putFloat(t + f.getName(), (Float) v);
        	editor.apply();
        } 
    }

    // 保存对象
    public static void saveObjectToPreference(Object o, String key) throws IllegalAccessException{

        // A null object is ignored and nothing is written.
        if (o == null) {
            return;
        }
        SharedPreferences s = getSharedPreferences();
        Field[] fields=o.getClass().getDeclaredFields();
        // An IllegalAccessException from saveField ends the loop, but fields already handled stay
        // saved because each applies its own edit.
        for (Field f : fields) { 
           
        	saveField(f, key, s, o);
        }
    }


    //  把Sp 中的字符串转换成响应类型赋值到对象属性
    public static void setValueToFiled(Field f, Object o, String value) throws IllegalAccessException {

        f.setAccessible(true);
        Class<?> fc = f.getType();
        if (int.class == fc || Integer.class == fc) {
            f.set(o, Integer.parseInt(value));
        } else if (String.class == fc) {
            f.set(o, value);
        } else if (long.class == fc || Long.class == fc) {
            f.set(o, Long.parseLong(value));
        } else if (float.class == fc || Float.class == fc) {
            f.set(o, Float.parseFloat(value));
        } else if (short.class == fc || Short.class == fc) {
            f.set(o, Short.parseShort(value));
        } else if (double.class == fc || Double.class == fc) {
            f.set(o, Double.parseDouble(value));
        } else if (char.class == fc) {
            // Takes the first character, so an empty string throws
            // StringIndexOutOfBoundsException.
            f.set(o, value.charAt(0));
        } else if (Date.class == fc) {
            // Expects text such as "2020-01-31 08:00:00"; a parse failure is printed and leaves
            // the field unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                f.set(o, sdf.parse(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Boolean.class == fc || boolean.class == fc) {
            // parseBoolean yields true only for "true", ignoring case; anything else gives false.
            f.set(o, Boolean.parseBoolean(String.valueOf(value)));
        }
    }
}
