/*
 * Wraps AlertDialog.Builder to show a plain message, a titled message, a yes/no question and a
 * pick list. Button presses go to delegate and list picks go to delegate2. Button captions are
 * read from btn_ok and btn_cancel when a dialog is built, so a caller can change them before a
 * call and restore them afterwards without changing the dialog already on screen. Each call
 * replaces alert with a new builder.
 */
package my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class myAlert {
	public String[] arrList;
	public Context cnt;
	public String btn_ok;
	public String btn_cancel;
	public alertDelegate delegate;
	public alertDelegate2 delegate2;
	public AlertDialog.Builder alert;
	public myAlert(Context context){
		cnt=context;
		
		btn_ok="确定";
		btn_cancel="取消";
	}
	
	//消息
	public void Alert(String txt){
		// This form only closes the dialog; unlike the titled form, it never calls the delegate.
		alert=new AlertDialog.Builder(cnt);
	    alert.setMessage(txt);
	    alert.setCancelable(false);
	    alert.setPositiveButton(btn_ok,new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialoginterface, int i){
	            dialoginterface.cancel();
	        }
	    });
	    alert.create().show();
	}
	public void Alert(String title,String txt){
		alert=new AlertDialog.Builder(cnt);
	    alert.setTitle(title);
	    alert.setMessage(txt);
	    alert.setCancelable(false);
	    alert.setPositiveButton(btn_ok,new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialoginterface, int i){
	            dialoginterface.cancel();
	        	
	            if(delegate!=null){
	    			delegate.onConfirm();
	    		}
	        }
	    });
	    alert.create().show();
	}
	
	//询问
	public void Confirm(String txt){
		alert=new AlertDialog.Builder(cnt);
	    alert.setTitle(txt);
	    // The text goes in the title, not the message, and cancelling is off, so the dialog ends
	    // only through one of its two buttons.
	    alert.setCancelable(false);
	    alert.setPositiveButton(btn_ok,new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialoginterface, int i){
	            dialoginterface.cancel();
	        	
	            if(delegate!=null){
	    			delegate.onConfirm();
	    		}
	        }
	    });
	    alert.setNegativeButton(btn_cancel,new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialoginterface, int i){
	            dialoginterface.cancel();
	        	
	            if(delegate!=null){
	    			delegate.onCancel();
	    		}
	        }
	    });
	    alert.create().show();
	}

	//列表
	public void AlertList(String title,String[] arr){
		arrList =arr;
		
		alert=new AlertDialog.Builder(cnt);
		alert.setTitle(title);
		// which is the zero-based position in arr; the list stays cancelable, and closing it that
		// way sends no callback.
		alert.setItems(arrList, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
        		if(delegate2!=null){
        			delegate2.onSelected(which);
        		}
            }
        }); 
		alert.create().show();
	}
	public interface alertDelegate {
	    void onConfirm();
	    void onCancel();
	    
	}
	public interface alertDelegate2 {
	    void onSelected(int index);
	}
}
