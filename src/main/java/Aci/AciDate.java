/*
 * Formats the current time as a string, building a new formatter on each call so that no formatter
 * instance is shared between callers.
 */
package Aci;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AciDate {

    /**
     * The current time in AciCvt's full form, yyyy-MM-dd HH:mm:ss.
     */
    public static String getNowTimeFull(){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date(System.currentTimeMillis()));
    }
}
