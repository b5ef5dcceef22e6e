/*
 * Shows a server page in a WebView that has no title or back-button handling. The URL is the
 * "obvonor.server" system property, or a built-in default, plus "/", the "surl" extra and a random
 * "&ram=" value. A blank progress dialog stays up until onPageFinished dismisses it and calls the
 * page's toLoadImg script.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.baseActivity;

@SuppressLint("JavascriptInterface") public class MyWebViewNoHead extends baseActivity {
	private WebView myWebView;	
	public ViewGroup view;     
	public baseActivity othis;
	public TextView tv_title;	
	public ImageView btn_back;
	
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		othis=this;
		rootView=new RelativeLayout(this);
		addContentView(rootView, AciAnd.getParamFill() );
		view=AciAnd.createViewByXml(this, R.layout.mywebviewnohead); 	
		rootView.addView(view,AciAnd.getParamFill());
		  
		
		myWebView=(WebView)view.findViewById(R.id.myWebView);
		
		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) { 
           //此处应该关闭提示框 
           pd.dismiss();  
           view.loadUrl("javascript:toLoadImg('0')"); 
        }
		});
		 
	     myWebView.getSettings().setJavaScriptEnabled(true);
		   // Exposes the same JavaScriptinterface to page scripts as window.android.
		   myWebView.addJavascriptInterface(new JavaScriptinterface(this, myWebView), "android");
		   
		   
		   Intent intent=getIntent();
	    // Appends "&ram" directly, so surl must already carry a query: "page.aspx?id=3" becomes
	    // base + "/page.aspx?id=3&ram=0.7".
	    String url=System.getProperty("obvonor.server", "http://203.0.113.10:50525/app")+"/"+intent.getStringExtra("surl")+"&ram="+Math.random();
	    Log.d("aci",url);
	    myWebView.loadUrl(url);
		   
		 //提示框
	    pd = ProgressDialog.show(this, "", "");
	    
	   myWebView.reload();
	}

}
