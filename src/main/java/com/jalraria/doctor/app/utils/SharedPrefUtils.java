/*
 * Reads and writes app settings in one SharedPreferences file, named after the package with the
 * suffix "_prefrences" and opened in private mode. Methods that take a Context open it from that
 * context; the others open it from the application context through getPrefs. Both reach the same
 * file because the package name is the same. putValue and getValue pick the stored type from a
 * Class argument, and putValue receives the value as a string. putValue writes with apply, in the
 * background, while putBoolean and putLong use commit, which writes before returning.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalraria.doctor.app.basedata.MyApplication;

public class SharedPrefUtils {

    /**
     * 获取SharedPreferences对象
     */
    public static SharedPreferences getPrefs(){
        // Uses the application context, so callers need not pass one and no activity is held.
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName()+"_prefrences",Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * 据key值从SharedPreferences中获取String型的数据
     * @param key：键
     * @param defValue：默认值
     */
    public static String getString(Context context,String key,String defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName()+"_prefrences",Context.MODE_PRIVATE);
        return sp.getString(key,defValue);
    }

    /**
     * 据key值从SharedPreferences中获取boolean型的数据
     * @param key
     * @param defValue
     */
    public static boolean  getBoolean(Context context,String key,boolean defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName()+"_prefrences",Context.MODE_PRIVATE);
        return sp.getBoolean(key,defValue);
    }

    /**
     * 返回long值
     * @param key
     */
    public static long getLong(String key){
        SharedPreferences sp =  getPrefs();
        // Returns 0 when the key is absent.
        return sp.getLong(key,0);
    }

    /**
     * 将value值写入到文件指定key键中
     * @param key
     * @param value
     * @param type
     */
    public static void putValue(String key, String value, Class<?> type) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (editor == null){
            return;
        }
        try {
            // A Character type is stored as a string, so the value must already be the text to
            // store.
            if (String.class == type || Character.class == type) {
                editor.putString(key, value);

            } else if (int.class == type || Integer.class == type) {
                // The numeric types parse the string first. Text that fails to parse throws
                // NumberFormatException, which is caught below before apply, so nothing is
                // written.
                editor.putInt(key, Integer.parseInt(value));

            } else if (boolean.class == type || Boolean.class == type) {
                // parseBoolean never throws: only "true", in any letter case, gives true, and
                // anything else stores false.
                editor.putBoolean(key, Boolean.parseBoolean(value));

            } else if (long.class == type || Long.class == type) {
                editor.putLong(key, Long.parseLong(value));

            } else if (float.class == type || Float.class == type) {
                editor.putFloat(key, Float.parseFloat(value));
            }
            // A type outside the five handled still reaches apply, which then writes nothing.
            editor.apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**
     * 将boolean值写入到文件中指定key键中
     * @param context
     * @param key
     * @param value
     */
    public static void putBoolean(Context context,String key,boolean value){
        SharedPreferences.Editor prefrences = context.getSharedPreferences(context.getPackageName()+"_prefrences",Context.MODE_PRIVATE).edit();
        if (prefrences==null)
            return;
        prefrences.putBoolean(key,value);
        // commit writes synchronously; its result is ignored here, unlike in putLong, which
        // returns it.
        prefrences.commit();
    }
    /**
     * 将long值写入到文件中指定key键中
     * @param key
     * @param value
     */
    public static boolean putLong(String key,Long value){
       SharedPreferences.Editor editor = getPrefs().edit();
       if (editor==null){
           return false;
       }
       // The Long is unboxed here, so a null value throws NullPointerException.
       editor.putLong(key,value);
       return editor.commit();
    }

    /**
     * 据key值从SharedPreferences中获取指定类型的数据
     * @param key
     * @param type
     */
    public static Object getValue(String key, Class<?> type) {
        Object result = null;
        SharedPreferences sp = getPrefs();
        try {
            if (String.class == type	|| Character.class == type) {
                // Missing keys give the defaults "", 0, false, 0L and 0f, and a type outside the
                // list returns null.
                result = sp.getString(key, "");

            } else if (int.class == type|| Integer.class == type) {
                result = sp.getInt(key, 0);

            } else if (boolean.class == type|| Boolean.class == type) {
                result = sp.getBoolean(key, false);

            } else if (long.class == type || Long.class == type) {
                result = sp.getLong(key, 0);

            } else if (float.class == type || Float.class == type) {
                result = sp.getFloat(key, 0);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
