/*
 * Shows the registration screen. The constructor inflates the register layout, gives the main
 * container bottom padding equal to root.iHeight, and makes the back button always go to
 * root.pgMyObvonor. Each onDisplay builds a fresh WebView with JavaScript, DOM storage and a
 * cache-first policy, and points it at the server's register.aspx page. A progress dialog stored
 * in pd is shown during setup, and the page-finished callback dismisses it.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.baseView;

/*注册*/
public class Register extends baseView {

	
	
	public Register(Root myroot) {
		root = myroot;
		view = AciAnd.createViewByXml(root, R.layout.register);
		div_main = (LinearLayout)view.findViewById(R.id.div_main);
		div_main.setPadding(0,0,0,root.iHeight);
		btn_back = (ImageView)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener( new onBtnClick());
		
    }
	class onBtnClick implements View.OnClickListener{
		@Override
		public void onClick(View v){
			root.toPage(root.pgMyObvonor);
        }
	}
	@Override
	public void onDisplay(){
		CreateWebView();
    }

	ProgressDialog pd;
	public WebView webView;
	public Root root;
	public LinearLayout div_main;
	public ImageView btn_back;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void CreateWebView(){
            // onDisplay rebuilds the WebView each time, so the old one is cleared and destroyed
            // first rather than stacked.
            div_main.removeAllViews();
            if(webView!=null) webView.destroy();
            webView=new WebView(root);
    //创建WebView
            webView.setVerticalScrollBarEnabled(false);
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSupportZoom(true); // 设置出现缩放工具
			// With LOAD_CACHE_ELSE_NETWORK any cached copy is used even if stale, so the random
			// ram parameter added below gives each display a new URL that no earlier entry
			// matches.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setJavaScriptEnabled(true);

            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);

            webSettings.setAllowFileAccess(true);
            webSettings.setUseWideViewPort(true);
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            };
            webView.setWebChromeClient(wvcc);

            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view,String url)
                {
                    // onPageFinished arrives on the UI thread after CreateWebView has returned,
                    // and by then pd has been set from ProgressDialog.show further down.
                    pd.dismiss();
                }
            });
            webView.setBackgroundColor(Color.TRANSPARENT);

			getAndroidSDKVersion();
		   // For example, if Math.random returns 0.42 the URL ends in /register.aspx?ram=0.42.
		   String url =root.sServer + "/register.aspx?ram="+Math.random();
			webView.loadUrl(url);
            pd = ProgressDialog.show(root, "","");
		     webView.reload();
            div_main.addView(webView);
    }

    /**
     * Reads the SDK level by parsing the Build.VERSION.SDK string. If that string is not numeric,
     * it logs under the tag "aci" and returns 0.
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            Log.d("aci", e.toString());
        }
        return version;
    }


}
