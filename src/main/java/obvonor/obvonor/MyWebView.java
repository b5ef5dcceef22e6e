/*
 * Shows a web page in a WebView, built from the "surl" intent extra plus the logged-in user name
 * from the local obvonor_record table, the city ID from MyApp and a random value. A WebViewClient
 * hides the loading overlay and calls the page's toLoadImg script when a load ends. A
 * WebChromeClient copies the page title into tv_title and shows JavaScript alert and confirm calls
 * as native dialogs. onResume and onRestart compare that title to fixed strings and read flags
 * kept in MyApp (reload, index, str) to reload the page, reload it with an address id, or close
 * it.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.baseActivity;

import my.myDataConn;
import my.myLoading;

@SuppressLint("JavascriptInterface") public class MyWebView extends baseActivity {
	private WebView myWebView;	
	public ViewGroup view;     
	public baseActivity othis;
	public TextView tv_title;	
	public ImageView btn_back;
	myLoading loading;
	myDataConn myDC;
	ProgressDialog pd;
	/**
	 * Full URL with its query string; onResume appends "&addid=" to it, which works because
	 * onCreate always gives it a '?'.
	 */
	public String sURL;
	MyApp myapp;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		othis=this;
		rootView=new RelativeLayout(this);
		addContentView(rootView, AciAnd.getParamFill() );
		view=AciAnd.createViewByXml(this, R.layout.mywebview); 	
		rootView.addView(view,AciAnd.getParamFill());
		  
		// The overlay is opened right after loadUrl in onCreate and closed in onPageFinished.
		loading=new myLoading(othis,rootView);	
		loading.CreateLoading();	
		
		myapp=(MyApp)getApplication();
		myapp.addActivity(this);
		
		myDC=new myDataConn(this);
		myDC.open();
		// Reads the user name for record id 1 with status '1'; the value goes unescaped into the
		// URL query below.
		String sUsername=myDC.sqlReturnString("select user_name from obvonor_record where id=1 and user_status='1'");
		
		myDC.close();
		
		tv_title=(TextView)view.findViewById(R.id.tv_title); 
		myWebView=(WebView)view.findViewById(R.id.myWebView);
		
		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) { 
           //此处应该关闭提示框 
				loading.CloseBg();
           // Calls the loaded page's toLoadImg function with '0' once the page has finished
           // loading.
           view.loadUrl("javascript:toLoadImg('0')"); 
           myWebView.requestFocus();
           myWebView.requestFocusFromTouch();
           
        }	
		});
		
		 WebChromeClient wvcc = new WebChromeClient() { 
		     @Override 
		     public void onReceivedTitle(WebView view, String title) { 
		       super.onReceivedTitle(view, title); 
		       tv_title.setText(title);
		       // A "购物车" title sets MyApp's reload flag to a non-empty value, and onRestart checks
		       // that flag on a "商品详情" page.
		       if(title.equals("购物车")){
		    	  
		    	   myapp.setReload("刷新");
		       }
		      
		     } 
		     
		     
		     @Override
				public boolean onJsAlert(WebView view, String url, String message,  final JsResult result) {
					 AlertDialog.Builder builder=new AlertDialog.Builder(othis);
				        builder.setTitle( "系统提示");
				        builder.setMessage(message);
				        builder.setPositiveButton(android.R.string.ok,new AlertDialog.OnClickListener() {
				                            public void onClick(DialogInterface dialog, int which)
				                            {
				                                result.confirm();
				                            }
				});               
				 builder.setCancelable(false);
				        builder.create();
				        builder.show();
				        return true;

				}
			 
			 @Override
				public boolean onJsConfirm(WebView view, String url, String message,  final JsResult result) {
				 AlertDialog.Builder builder=new AlertDialog.Builder(othis);
			        builder.setTitle( "系统提示");
			        builder.setMessage(message);
			        builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which)
			                            {
			                                result.confirm();
			                            }
			   });    
			   builder.setNegativeButton(android.R.string.cancel,  new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which)
		            {
		                result.cancel();
		            }
		        });
			           builder.setCancelable(false);
			        builder.create();
			        builder.show();
			        return true;

				}
			 
		   }; 
		
		  myWebView.setWebChromeClient(wvcc);
	     myWebView.getSettings().setJavaScriptEnabled(true);
		   // Page scripts can reach the JavaScriptinterface object as window.android.
		   myWebView.addJavascriptInterface(new JavaScriptinterface(this, myWebView), "android");
		  
		   
		  
		   
		   String url=getIntent().getStringExtra("surl");
			 
			// Picks the separator from whether a query already exists: "a.html" becomes
			// "a.html?user=u&cityid=c&ram=0.42", and "a.html?x=1" becomes
			// "a.html?x=1&user=u&cityid=c&ram=0.42"; the random value makes each request URL
			// different.
			if (url.indexOf("?")>-1){
				url+="&user="+sUsername+"&cityid="+myapp.getCityID()+"&ram="+Math.random();
			}else{
				url+="?user="+sUsername+"&cityid="+myapp.getCityID()+"&ram="+Math.random();
			}
			 Log.d("aci",url);
			sURL=url;
		   
	  
		   
		   // Loads an empty document first, so old content is cleared before the real URL loads.
		   myWebView.loadDataWithBaseURL(null,"", "text/html", "utf-8", null); 
		   myWebView.loadUrl(url);
		   
		   loading.OpenBg();
		   
		   btn_back=(ImageView)view.findViewById(R.id.btn_back);
			 
		   btn_back.setOnClickListener(new onBtnClick());   
			 
	   
	}
	
	protected void onResume(){ 
		super.onResume(); 
		
		// The order matters: a cart title always reloads; with no address id in MyApp, the page
		// reloads only when index is 1, then index is reset; with an address id, address pages
		// close and other pages reload with addid, then the id is cleared.
		if (tv_title.getText().toString().equals("购物车")){
			
			 myWebView.reload();
		}else if (myapp.getStr()==null||myapp.getStr().equals("")){
			if (myapp.getIndex()==1){
				Log.d("aci","333");
				myWebView.reload();
				myapp.setIndex(0);
			}
			
			
		}else{
			if (tv_title.getText().toString().equals("收货地址")||tv_title.getText().toString().equals("地址管理")){
				finish();	
			}
			else{
				String url=sURL+"&addid="+myapp.getStr();
				myWebView.loadUrl(url);
				Log.d("aci","加载加载==="+myapp.getStr()+"==="+url);
				myapp.setStr("");
			}
			
		}
		
		   
		   
	}

	class onBtnClick implements View.OnClickListener{ 
		 public void onClick(View v){
			 // Sets MyApp's status to "0" before closing, but only when the page title is "已取消".
			 if (tv_title.getText().toString().equals("已取消"))
			 {
				 //刷新列表
				
				 myapp.setStatus("0");
			 }
			 
			 othis.finish();
		 }
	}
	
	/**
	 * Acts only on a "商品详情" page whose reload flag is set; it clears the flag, then rebuilds and
	 * reloads the URL as onCreate does, taking the user name from MyApp instead of the database.
	 */
	protected void onRestart() {
		super.onRestart();
		
		if (tv_title.getText().toString().equals("商品详情")){
			   if (myapp.getReload().length()!=0){
				   myapp.setReload("");
				   String url=getIntent().getStringExtra("surl");
					 
					if (url.indexOf("?")>-1){
						url+="&user="+myapp.getUserName()+"&cityid="+myapp.getCityID()+"&ram="+Math.random();
					}else{
						url+="?user="+myapp.getUserName()+"&cityid="+myapp.getCityID()+"&ram="+Math.random();
					}
					 Log.d("aci",url);
					sURL=url;
				   
			  
				   
				   myWebView.loadDataWithBaseURL(null,"", "text/html", "utf-8", null); 
				   myWebView.loadUrl(url);	
			   }
			
			
		}
		
	}

}
