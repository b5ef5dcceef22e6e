/*
 * Shows the page at root.sProListURL in a WebView that is rebuilt on every display, with a
 * progress dialog shown until the page finishes loading.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import base.baseView;

public class ProList extends baseView {
	public Root root;
	public LinearLayout div_main; 
	public WebView webView; 
	ProgressDialog pd;
	public ProList(Root myroot) {
		root = myroot;
		view = AciAnd.createViewByXml(root, R.layout.prolist); //!查找XML文件
		div_main = (LinearLayout)view.findViewById(R.id.div_main);
		div_main.setPadding(0, 0, 0, root.iHeight);
	}
	public void onDisplay() {
		CreateWebView();
	}
	public void CreateWebView() {
		// Removing the old view and destroying it keeps only one WebView alive in div_main.
		div_main.removeAllViews();
		if(webView != null) webView.destroy();
		webView = new WebView(root);
		WebSettings webSetting = webView.getSettings();
		webSetting.setUseWideViewPort(true); 
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSupportZoom(true);
		// A cached copy is used whenever one exists, even if expired, and the network is used only
		// when there is none.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setUseWideViewPort(true);
		
		webView.setWebViewClient(new  WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				// pd is assigned after loadUrl, but this callback comes later on the UI thread, so
				// pd is set by then.
				pd.dismiss();
			}
		});  
		webView.setBackgroundColor(Color.TRANSPARENT);
		String url = root.sProListURL;
		Log.d("aci",url);
		webView.loadUrl(url);
		pd = ProgressDialog.show(root, "", "加载中...");
		webView.reload();
		div_main.addView(webView);
	}
	 
}
