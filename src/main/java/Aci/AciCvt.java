/*
 * Static conversions between strings, numbers and dates, list-to-string joins, and pixel and
 * density unit conversions. The two string-to-time methods parse with the same pattern they format
 * with, so a parsable input comes back in a normalized form and an unparsable one yields null.
 */
package Aci;

import android.content.Context;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AciCvt {

    public static int ToInt(String str){
        // Throws NumberFormatException for text that is not a base-10 int, including text with
        // surrounding spaces.
        return Integer.parseInt(str);
    }

    public static String ToStringByInt(int iv){
        return String.valueOf(iv);
    }

    public static String ToStringByDouble(double dv){
        return String.valueOf(dv);
    }

    public static String ToStringByShortTime(java.sql.Date date){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(date);
    }

    public static String ToStringByFullTime(java.sql.Date date){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(date);
    }

    public static String ToTimeFull(String str){
        String s = str.trim();
        String[] arr = s.split(" ");
        // A date without a time part gets midnight appended so the full pattern can parse it; the
        // result is then re-formatted with zero-padded fields.
        if(arr.length==1){
            s += " 00:00:00";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        java.util.Date date = null;
        try {
            date = dateFormat.parse(s);
        } catch (Exception e) {
            Log.d("aci", e.getMessage());
        }
        if (date == null){
            return null;
        }
        return dateFormat.format(date);
    }

    public static String ToTimeShort(String str){
        // Any time part after the first space is discarded before parsing.
        String s = str.trim().split(" ")[0];
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        java.util.Date date = null;
        try {
            date = dateFormat.parse(s);
        } catch (Exception e) {
            Log.d("aci", e.getMessage());
        }
        if (date == null){
            return null;
        }
        return dateFormat.format(date);
    }

    public static String Array_to_Str(ArrayList<String> arr){
        return Array_to_Str(arr,",");
    }

    //把数组，拼成带隔离符的字符串
    public static String Array_to_Str(ArrayList<String> arr,String code){
        String s = "";
        for(int i=0;i<arr.size();i++){
            if(i!= 0){
                s += code;
            }
            s += arr.get(i);
        }
        return s;
    }

    //把数组，拼成带隔离符的字符串
    public static String Array_to_StrIn(ArrayList<String> arr){
        // Builds a quoted list for an SQL IN clause: each item is wrapped in single quotes with
        // embedded quotes doubled, e.g. [a, O'k] gives 'a','O''k'; a null item becomes 'null'.
        String s = "";
        for(int i=0;i<arr.size();i++){
            if(i!= 0){
                s += ",";
            }
            s += "'";
            s += String.valueOf(arr.get(i)).replace("'", "''");
            s += "'";
        }
        return s;
    }

    public static int px2dip(Context context, String pxValue) {
        float value = Float.parseFloat(pxValue);
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values, e.g. 300 px at
        // density 2.0 gives 150, and 25 px at 2.0 gives 12.5 + 0.5 = 13.
        return (int) (value / scale + 0.5f);
    }
    public static int dip2px(Context context, String dipValue) {
        float value = Float.parseFloat(dipValue);
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }
    public static int px2sp(Context context, String pxValue) {
        float value = Float.parseFloat(pxValue);
        // scaledDensity also includes the user's font size setting, so sp conversions can differ
        // from the dip ones on the same screen.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value / fontScale + 0.5f);
    }
    public static int sp2px(Context context, String spValue) {
        float value = Float.parseFloat(spValue);
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value * fontScale + 0.5f);
    }
}
