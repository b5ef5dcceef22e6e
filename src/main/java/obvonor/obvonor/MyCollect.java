/*
 * Shows the user's collected items in a WebView that loads a server page built from root.sServer
 * and the username. Each display resets the WebView clients and the JavaScript bridge, shows the
 * loading background and reloads the page. onPageFinished closes that background. The back button
 * returns to whatever page root.sReturnPage names.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.baseView;

@SuppressLint("JavascriptInterface")
public class MyCollect extends baseView{
	
	public Root root;
	public LinearLayout div_main;
	public ImageView btn_back;
	private WebView myWebView;
	ProgressDialog pd;
	
	public MyCollect(Root myroot){
		root=myroot;
		view=AciAnd.createViewByXml(root, R.layout.mycollect);
		div_main=(LinearLayout)view.findViewById(R.id.div_main);
		// Bottom padding of root.iHeight keeps the content clear of the space reserved at the
		// bottom of the screen.
		div_main.setPadding(0, 0, 0, root.iHeight);
		myWebView=(WebView)view.findViewById(R.id.myWebView);
		btn_back=(ImageView)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new onBtnClick());
	}
	
	@Override
	public void onDisplay(){
		//WebView初始化
		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				root.appLoader.CloseBg();
				// Once the page has loaded, it calls the page's own toLoadImg function with '0'.
				view.loadUrl("javascript:toLoadImg('0')");
			}
		});
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};


		myWebView.setWebChromeClient(wvcc);
		myWebView.getSettings().setJavaScriptEnabled(true);
		
		// Page scripts reach the JavaScriptinterface object through the global name "android".
		myWebView.addJavascriptInterface(new JavaScriptinterface(root,myWebView), "android");
		// The random ram parameter makes each URL differ, so every display asks for a fresh page.
		String url=root.sServer+"/myCollect.aspx?user="+root.sUsername+"&ram="+Math.random();
		Log.d("aci", url);
		myWebView.loadUrl(url);
		// The loading background opened here is closed by onPageFinished above.
		root.appLoader.OpenBg();
		myWebView.reload();
	}

	class onBtnClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// MyObvonor sets sReturnPage to pgMyObvonor before opening this page, so back returns
			// there.
			root.toPage(root.sReturnPage);
		}	
	}
	
}
