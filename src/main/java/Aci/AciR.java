/*
 * Looks up resource ids by name in the app's own package and reads a drawable bitmap's height.
 */
package Aci;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

public class AciR {
    public static int getStyleID(Context context,String Name){
        return context.getResources().getIdentifier(Name, "style", context.getPackageName());
    }

    public static int getImgID(Context context,String Name){
        return context.getResources().getIdentifier(Name, "drawable", context.getPackageName());
    }

    public static int getImgIDWithExt(Context context,String Name){
        // Only a name with exactly one dot, such as icon.png, is resolved, using the part before
        // the dot; otherwise -1 is returned, whereas getIdentifier itself returns 0 for an unknown
        // name.
        String[] arr = Name.split("\\.");
        if(arr.length == 2){
            return context.getResources().getIdentifier(arr[0], "drawable", context.getPackageName());
        }
        return -1;
    }

    public static int getImgHeight(Context context,String name){
        BitmapDrawable bd = (BitmapDrawable)context.getResources().getDrawable(getImgID(context,name));
        // Returns twice the bitmap's pixel height; the drawable must be a BitmapDrawable.
        return (bd.getBitmap().getHeight()) * 2;
    }
}
