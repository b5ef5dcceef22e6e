/*
 * Static helpers for Android views: build layout params, inflate a layout resource, and look up
 * child views of a parent by widget class name or by id. The lookups by name or id scan only the
 * parent's direct children. The getXxxByView methods walk nested layouts recursively and collect
 * widgets whose class name contains a given word. It also removes views from their parents and
 * checks whether a service with a given class name is among the running services the system
 * reports.
 */
package Aci;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AciAnd {

    /**
     * Shorthands for the platform's MATCH_PARENT and WRAP_CONTENT sizes, used as width and height
     * by the four getParam methods below.
     */
    public static int LayoutFill = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int LayoutWrap = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static ViewGroup.LayoutParams getParamFill(){
        return new ViewGroup.LayoutParams(LayoutFill,LayoutFill);
    }
    /**
     * Width fills the parent and height wraps its content; getParamWrap_width is the reverse, with
     * wrapped width and filled height.
     */
    public static ViewGroup.LayoutParams getParamFill_width(){
        return new ViewGroup.LayoutParams(LayoutFill,LayoutWrap);
    }
    public static ViewGroup.LayoutParams getParamWrap(){
        return new ViewGroup.LayoutParams(LayoutWrap,LayoutWrap);
    }
    public static ViewGroup.LayoutParams getParamWrap_width(){
        return new ViewGroup.LayoutParams(LayoutWrap,LayoutFill);
    }

    /**
     * Inflating with a null root means the layout's own root layout params are not applied to any
     * parent; the cast requires the layout's root element to be a ViewGroup.
     */
    public static ViewGroup createViewByXml(Context cnt,int id){
        // 创建要显示的组件
        ViewGroup view = (ViewGroup) ((LayoutInflater)cnt.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(id,null);
        return view;
    }

    //可以使用 android.widget 待搜寻的对象名取得 View 对象
    public static View getViewByTagName(View viewParent,String sName){
        // Prefixes the platform widget package, so a name such as "Button" is matched against the
        // class name android.widget.Button.
        return getViewByTagName(viewParent,"android.widget",sName);
    }

    //从父对象中取得所有子对象，并判断是否属于某对象
    public static View getViewByTagName(View viewParent,String sPathName,String sName){
        // Only the short name is lowercased before the comparison with the lowercased full class
        // name, so "TEXTVIEW" still matches a plain android.widget.TextView, but a subclass from
        // another package has a different full name and is skipped.
        String s = sName.toLowerCase();
        ViewGroup parent = (ViewGroup)viewParent;

        View v = null;
        //查找相同控件
        for (int i=0;i<parent.getChildCount();i++){
            v = parent.getChildAt(i);

            String thisname = v.getClass().getName().toLowerCase();
            //android.widget.
            if(thisname.equals(sPathName + "." + s)){
                return v;
            }

        }
        return null;
    }

    //如果有相同的控件使用下面的函数
    public static ArrayList<View> getViewsByTagName(View viewParent, String sName){
        return getViewsByTagName(viewParent,"android.widget",sName,-1);
    }
    //获得相同名称并有相同ID的控件，id=-1时获得所有此名称的控件
    public static ArrayList<View> getViewsByTagName(View viewParent, String sName,int id){
        return getViewsByTagName(viewParent,"android.widget",sName,id);
    }
    //获得相同名称并有相同ID的控件
    public static ArrayList<View> getViewsByTagName(View viewParent,String sPathName,String sName,int id){
        ArrayList<View> al = new ArrayList<View>();
        String s = sName.toLowerCase();
        ViewGroup parent = (ViewGroup)viewParent;
        View v = null;
        //查找相同控件
        for (int i=0;i<parent.getChildCount();i++){
            v = parent.getChildAt(i);

            String thisname = v.getClass().getName().toLowerCase();
            //android.widget.
            if(thisname.equals(sPathName + "." + s)) {
                // With id -1 every child of the named class is collected; otherwise the child must
                // also have that exact id, so the result can hold several views or be empty.
                if (id == -1)
                    al.add(v);
                else {
                    if (v.getId() == id)
                        al.add(v);
                }
            }

        }
        return al;
    }


    //根据ID取得所需要的控件
    public static View getViewById(View viewParent, int id){
        ViewGroup parent = (ViewGroup)viewParent;

        //查找相同控件
        View v = null;
        // Scans direct children only and returns the first whose id equals the given one, or null;
        // getViewsById below collects every such child instead.
        for (int i=0;i<parent.getChildCount();i++){
            v = parent.getChildAt(i);
            if(v.getId() == id){
                return v;
            }
        }
        return null;
    }

    public static ArrayList<View> getViewsById(View viewParent,int id){
        ArrayList<View> al = new ArrayList<View>();
        ViewGroup parent = (ViewGroup)viewParent;

        //查找相同控件
        View v = null;
        for (int i=0;i<parent.getChildCount();i++){
            v = parent.getChildAt(i);
            if(v.getId() == id){
                al.add(v);
            }
        }
        return al;
    }

    //删除子控件
    public static void removeViewFromSuper(View view){
        // The view must be attached to a ViewGroup parent, because a detached view has no parent
        // to remove it from.
        ViewGroup parentView = (ViewGroup)view.getParent();
        parentView.removeView(view);
    }

    //删除子控件
    public static void removeViewFromSuperByArray(ArrayList<View> arr){
        // Removes from the front until the list is empty, so the caller's list is left empty and
        // each view in it is detached from its own parent.
        while(true){
            if (arr.size() == 0)
                break;
            View view = arr.remove(0);
            ViewGroup parentView = (ViewGroup)view.getParent();
            parentView.removeView(view);
        }
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            String nameString = serviceList.get(i).service.getClassName();
            // The comparison is exact and case-sensitive on the fully qualified class name, not
            // the simple name.
            if (nameString.equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    //根据传入的布局获取全部TextView
    public static ArrayList<TextView> getTextViewByView(ViewGroup group){
        ArrayList<TextView> AL_View = new ArrayList<TextView>();
        for(int i = 0;i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            // Class.toString yields "class " plus the full name, e.g. "class
            // android.widget.linearlayout" after lowercasing, and the checks below search this
            // string for substrings.
            String vName = view.getClass().toString().toLowerCase();
            // Any child whose class name contains layout, scrollview or tablerow is treated as a
            // container and searched recursively, with its matches appended in order before later
            // siblings; such a child is never itself collected.
            if (vName.indexOf("layout") > -1 || vName.indexOf("scrollview") > -1 || vName.indexOf("tablerow") > -1){
                ArrayList<TextView> al_view = getTextViewByView((ViewGroup)view);
                for(int j=0;j<al_view.size();j++){
                    AL_View.add(al_view.get(j));
                }
                continue;
            }
            // This is a substring match: a Button or EditText is a TextView subclass, but its
            // class name lacks "textview", so it is not collected here.
            if (vName.indexOf("textview") > -1) {
                AL_View.add((TextView)view);
            }
        }
        return AL_View;
    }

    //根据传入的布局获取全部Button
    public static ArrayList<Button> getButtonByView(ViewGroup group){
        ArrayList<Button> AL_View = new ArrayList<Button>();
        for(int i = 0;i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            String vName = view.getClass().toString().toLowerCase();
            if (vName.indexOf("layout") > -1 || vName.indexOf("scrollview") > -1 || vName.indexOf("tablerow") > -1){
                ArrayList<Button> al_view = getButtonByView((ViewGroup)view);
                for(int j=0;j<al_view.size();j++){
                    AL_View.add(al_view.get(j));
                }
                continue;
            }
            // Matches any Button whose class name contains "button"; an ImageButton is no Button.
            if (vName.indexOf("button") > -1 && view instanceof Button) {
                AL_View.add((Button)view);
            }
        }
        return AL_View;
    }

    //根据传入的布局获取全部EditText
    public static ArrayList<EditText> getEditTextByView(ViewGroup group){
        ArrayList<EditText> AL_View = new ArrayList<EditText>();
        for(int i = 0;i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            String vName = view.getClass().toString().toLowerCase();
            if (vName.indexOf("layout") > -1 || vName.indexOf("scrollview") > -1 || vName.indexOf("tablerow") > -1){
                ArrayList<EditText> al_view = getEditTextByView((ViewGroup)view);
                for(int j=0;j<al_view.size();j++){
                    AL_View.add(al_view.get(j));
                }
                continue;
            }
            if (vName.indexOf("edittext") > -1) {
                AL_View.add((EditText)view);
            }
        }
        return AL_View;
    }

    //根据传入的布局获取全部ImageView
    public static ArrayList<ImageView> getImageViewByView(ViewGroup group){
        ArrayList<ImageView> AL_View = new ArrayList<ImageView>();
        for(int i = 0;i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            String vName = view.getClass().toString().toLowerCase();
            if (vName.indexOf("layout") > -1 || vName.indexOf("scrollview") > -1 || vName.indexOf("tablerow") > -1){
                ArrayList<ImageView> al_view = getImageViewByView((ViewGroup)view);
                for(int j=0;j<al_view.size();j++){
                    AL_View.add(al_view.get(j));
                }
                continue;
            }
            // An ImageButton's class name contains "imagebutton", not "imageview", so it is
            // skipped even though it extends ImageView.
            if (vName.indexOf("imageview") > -1) {
                AL_View.add((ImageView)view);
            }
        }
        return AL_View;
    }

}
