/*
 * Shows a list of text/value pairs as a scrollable single-choice dialog and can bind it to an
 * EditText that opens the dialog when tapped and then shows the chosen text. Items live in two
 * parallel lists filled by Add. Show builds a new dialog on each call, and CreateTv adds one row
 * per item. A row click records selectIndex and selectValue, writes the text into the bound field,
 * closes the dialog and fires onSelected. Item texts and the button label may carry several
 * language variants split by "@@", and iLanguage picks one of them.
 */
package my;

import Aci.AciAnd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class myDropDownList {
	//选择
	public interface Select {
		 void Selected(myDropDownList ddl);
	}
	/**
	 * Called after the dialog is closed, with this object, so the listener reads selectIndex and
	 * selectValue from it.
	 */
	public Select onSelected;
	//关闭
	public interface DDlClosed {
		void onDDlClosed(myDropDownList ddl);
	}
	/**
	 * Runs from the dialog's cancel listener: on back press or an outside tap, and also through
	 * Close, because Close calls cancel.
	 */
	public DDlClosed  onDDlClosed;
	//变量
    public EditText tb;
    public Context context;
    public AlertDialog.Builder builder;
    public LinearLayout liMain;
    public ScrollView scroll;
    /**
     * Height in pixels given to the scroll view once the dialog is showing.
     */
    public int iHeight=0;
    public String sTitle="";
    /**
     * -1 means nothing is selected; getText turns -1 into an empty string.
     */
    public int selectIndex=-1;
    public String selectValue="";
    public AlertDialog dialog;
    /**
     * Lets the anonymous listeners pass this object, since inside them "this" is the listener.
     */
    public myDropDownList othis;
    /**
     * AL_text and AL_value are parallel: both Add overloads append to each, so index i names the
     * same item in both.
     */
    public ArrayList<String> AL_text;
    public ArrayList<String> AL_value;
    public myDropDownList(Context cnt,String title,int ih)
    {
    	othis=this;
    	iLanguage=0;
    	sBtnString="取消返回";
    	sTitle=title;
    	iHeight=ih;
    	context=cnt; 
    	Clear();
    }
    /**
     * The field is made non-focusable so a tap runs the click listener and opens the list rather
     * than editing the text.
     */
    public void setTB(EditText tb_target)
    {
    	tb=tb_target;
    	tb.setSelected(false);
    	tb.setFocusable(false);
    	tb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Show();
			}
		});
    }
    /**
     * Replaces both lists with empty ones but leaves selectIndex and selectValue as they are;
     * ClearValue resets those.
     */
    public void Clear()
    {
    	AL_text=new ArrayList<String>();
    	AL_value=new ArrayList<String>();
    	
    }
    public void ClearValue()
    {
    	selectIndex=-1;
    	selectValue="";
    	if(tb!=null)
    	{
    		tb.setText("");
    	}
    }
    //多种语言
    public int iLanguage=0;
    /**
     * Re-reads the value and redisplays the current selection's text in the chosen language; with
     * selectIndex -1 the field is set to "".
     */
    public void setLanguage(int ilanguage)
    {
    	iLanguage=ilanguage;
    	if(selectIndex>-1)
    	{
    		selectValue=AL_value.get(selectIndex);
    	}
    	if(tb!=null)
    	{
    		tb.setText(getText(selectIndex));
    	}
    }
    public void Add(String stext,String svalue)
    {
    	AL_text.add(stext);
    	AL_value.add(svalue);
    }
    /**
     * Example: "Red:1,Blue:2" adds texts Red and Blue with values 1 and 2; a third colon-separated
     * part, if any, is dropped.
     */
    public void Add(String msgValue)
    {
    	//格式 text:value,text:value
    	String[] arrItem=msgValue.split(",");
    	for(int i=0;i<arrItem.length;i++)
    	{
    		String[] arr=arrItem[i].split(":");
    		AL_text.add(arr[0]);
        	AL_value.add(arr[1]);
    	}
    }
    /**
     * Matching is exact after trimming, and the loop does not stop at a match, so with duplicate
     * values the last one wins; an unknown value leaves the old selection in place.
     */
    public void setSelectValue(String svalue)
    {
    	svalue=svalue.trim();
    	for(int i=0;i<AL_value.size();i++)
    	{
    		if(svalue.equals(AL_value.get(i)))
    		{
    			selectIndex=i;
    			selectValue=svalue;
    			if(tb!=null)
    	    	{
    	    		tb.setText(getText(selectIndex));
    	    	}
    		}
    	}
    }
    /**
     * Each item gets a TextView followed by a 1-pixel grey divider. The view id is the item index,
     * so the click handler recovers the index with getId. The selected row is highlighted; other
     * rows alternate, grey at even indexes and white at odd ones.
     */
    public void CreateTv()
    {
	    LinearLayout.LayoutParams lp;
		for(int i=0;i<AL_text.size();i++)
		{
			LinearLayout line=new LinearLayout(context);
			line.setBackgroundColor(Color.parseColor("#bbbbbb"));
			line.setLayoutParams(new LinearLayout.LayoutParams(AciAnd.LayoutFill,1));
			TextView tv=new TextView(context);
			tv.setTextSize(24);
	    	tv.setGravity(Gravity.CENTER_HORIZONTAL);
	    	tv.setPadding(30, 10, 30,10);
	    	if(selectIndex==i)
	    	{
	    		tv.setTextColor(Color.parseColor("#FFFFFF"));
	    		tv.setBackgroundColor(Color.parseColor("#008aff"));
	    	}
	    	else
	    	{
	    		tv.setTextColor(Color.parseColor("#000000"));
	    		if(i%2==1)
	    		{
	    			tv.setBackgroundColor(Color.parseColor("#ffffff"));
	    		}
	    		else
	    		{
	    			tv.setBackgroundColor(Color.parseColor("#EAEAEA"));
	    		}
	    	}
	    	tv.setText(getText(i));
	    	tv.setId(i);
	    	tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//点击事件
					TextView tv=(TextView)v;
			    	tv.setTextColor(Color.parseColor("#FFFFFF"));
			    	tv.setBackgroundColor(Color.parseColor("#00deff"));
			    	selectIndex=tv.getId();
			    	if(selectIndex>-1) selectValue=AL_value.get(selectIndex);
			    	if(tb!=null)
			    	{
			    		// Copies the shown text, which getText has already reduced to the current
			    		// language.
			    		tb.setText(tv.getText());
			    	}
			    	// The cancel inside Close runs onDDlClosed first, and only then does
			    	// onSelected fire.
			    	Close();
			    	if(onSelected!=null)
			    	{
			    		onSelected.Selected(othis);
			    	}
				}
			});
	    	lp=new LinearLayout.LayoutParams(AciAnd.LayoutFill,LinearLayout.LayoutParams.WRAP_CONTENT);
	    	liMain.addView(tv, lp);
	    	liMain.addView(line);
		}
    }
    String getText(int index)
    {
    	String sText="";
    	if(index>-1){
    		sText=AL_text.get(index);
    		if(sText.indexOf("@@")>-1)
     	   	{
     		   String[] arrs=sText.split("@@");
     		   sText=arrs[iLanguage];
     	   	}
    	}
   	   	return sText;
    }
    /**
     * Applies the same "@@" language split as getText to the label of the dialog's button.
     */
    String getBtnString()
    {
    	String sText=sBtnString;
    	if(sText.indexOf("@@")>-1)
     	{
     		   String[] arrs=sText.split("@@");
     		   sText=arrs[iLanguage];
     	}
   	   	return sText;
    }
    public String sBtnString="取消返回";
    public void Show()
    {
    	 // The builder, scroll view and row container are rebuilt on each call, so the rows
    	 // reflect the current lists and selection.
    	 builder = new AlertDialog.Builder(context);
         builder.setTitle(sTitle);
         builder.setPositiveButton(getBtnString(),new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface arg0, int arg1) 
               {
                     //按钮点击后对话框自动关闭
               }
         });
         builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) 
				{
					if(onDDlClosed!=null)
					{
						onDDlClosed.onDDlClosed(othis);
					}
				}
			});
         scroll=new ScrollView(context);
 	     liMain=new LinearLayout(context);
 	     scroll.setBackgroundColor(Color.parseColor("#FFFFFF"));
 	     scroll.addView(liMain, new LinearLayout.LayoutParams(AciAnd.LayoutFill,AciAnd.LayoutFill));
 	     liMain.setOrientation(LinearLayout.VERTICAL);
 	     builder.setView(scroll);
 	     // Must run after liMain is created, since CreateTv adds its rows to it.
 	     CreateTv();
         dialog = builder.show();
   	
 	     // Applied after show, fixing the scroll area at iHeight pixels.
 	     FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(AciAnd.LayoutFill,iHeight);
	     lp.setMargins(0, 0, 0, 0);
		 scroll.setLayoutParams(lp);
    }
    /**
     * Needs Show to have run first, because dialog is only assigned there.
     */
    public void Close()
    {
    	dialog.cancel();
    	dialog.dismiss();
    }
}
