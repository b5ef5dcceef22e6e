/*
 * Shows the shopping cart as a server page inside the layout's WebView, passing the current user
 * name and a random value so each URL is unique. Root calls onDisplay to load it, also on restart
 * when the cart is the current page, and tapping the refresh area reloads it. The loader's
 * background overlay is opened while loading and closed when the page finishes.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import base.baseView;

@SuppressLint("JavascriptInterface")
public class ShoppingCart extends baseView {  
	ProgressDialog pd;
	private WebView webView;
	public Root root;	
	public LinearLayout div_main;
	private WebView myWebView;
	public String sUrl;
	public LinearLayout div_refresh;
	
	public ShoppingCart(Root myroot) {
		root=myroot;
		view= AciAnd.createViewByXml(root, R.layout.shoppingcart);
		
		div_main=(LinearLayout)view.findViewById(R.id.div_main);
		
		myWebView=(WebView)view.findViewById(R.id.myWebView);
		div_refresh=(LinearLayout)view.findViewById(R.id.div_refresh);
		
		// The bottom padding equals root.iHeight, so the content clears the nav bar pinned to the
		// bottom of the root layout.
		div_main.setPadding(0, 0, 0, root.iHeight);
		
		div_refresh.setOnClickListener(new onBtnClick());
	}
	
	public void onDisplay(){
		createWebview();
	}

	/**
	 * Each call installs new clients and adds the "android" bridge again before loading. With no
	 * logged-in user the query reads user=&ram=..., and once the page finishes, toLoadImg is
	 * called with '0'.
	 */
	void createWebview(){
		myWebView.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public void onPageFinished(WebView view, String url) {	            
	            root.appLoader.CloseBg();
	            view.loadUrl("javascript:toLoadImg('0')");
	        }
	    });	
		
		WebChromeClient wvcc = new WebChromeClient()  
        { 
            @Override  
            public void onReceivedTitle(WebView view, String title) {  
                 super.onReceivedTitle(view, title);  
                  
            }  
        };  
        myWebView.setWebChromeClient(wvcc);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.addJavascriptInterface(new JavaScriptinterface(root,myWebView), "android");
		String url=root.sServer+"/shopping_cart.aspx?user="+root.sUsername+"&ram="+Math.random();
		sUrl=url;
		Log.d("aci",url);
		myWebView.loadUrl(url);
		root.appLoader.OpenBg();
	}
	
	/**
	 * Builds a separate WebView without the user parameter, with clicks and touch focus disabled.
	 * A blank ProgressDialog stays up until the page finishes, and reload() requests the page a
	 * second time right after the first load.
	 */
	public void CreateWebView(){
		div_main.removeAllViews();
		
		webView = new WebView(root);		
		WebSettings settings = webView.getSettings(); 
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		/*** 设置支持JavaScript脚本 ********/
		settings.setJavaScriptEnabled(true);		
		webView.setClickable(false);
		webView.setFocusableInTouchMode(false);
        
		webView.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public void onPageFinished(WebView view, String url) {	            
	            pd.dismiss();
	        }
	    });
		
		WebChromeClient wvcc = new WebChromeClient()  
        { 
            @Override  
            public void onReceivedTitle(WebView view, String title) {  
                 super.onReceivedTitle(view, title);  
                  
            }  
        };  
        webView.setWebChromeClient(wvcc);
		
		webView.setBackgroundColor(Color.TRANSPARENT);
	    String url=root.sServer+"/shopping_cart.aspx?ram="+Math.random();
		Log.d("aci",url);
		webView.loadUrl(url);
		pd=ProgressDialog.show(root, "", "");
		webView.reload();
		
		div_main.addView(webView);		
	}
	
	class onBtnClick implements View.OnClickListener {		
		public void onClick(View arg0) {	
			createWebview();
		}
	}
}
