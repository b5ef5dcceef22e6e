/*
 * Small string helpers: indentation padding, splitting without blank pieces, and URL form
 * encoding.
 */
package Aci;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AciStr {

    public static String getSpaceNum(int it){
        String s = "";
        // Adds two spaces per level, e.g. 3 gives six spaces; a zero or negative count gives an
        // empty string.
        for (int i = 0; i < it; i++) {
            s += "  ";
        }
        return s;
    }


    //按分隔符拆分，并去掉空白项
    public static ArrayList<String> Split_RemoveSpace(String str,String code){
        // The separator is a regular expression; blank pieces are dropped, but kept pieces are not
        // trimmed.
        String[] arr = str.split(code);
        ArrayList<String> arrNew = new ArrayList<String>();
        for(int n=0;n<arr.length;n++){
            String s = arr[n];
            if (!s.trim().equals(""))
                arrNew.add(s);
        }
        return arrNew;
    }

    public static String encodeUTF8(String str){
        String s = "";
        try {
            s = URLEncoder.encode(str,"UTF-8");
        } catch (Exception e) {
            Log.d("aci", e.getMessage());
        }
        return s;
    }
}
