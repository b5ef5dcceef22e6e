/*
 * Bridge that page JavaScript calls to move between the app's activities. Each method either
 * starts an activity, passing the page URL under the "surl" extra, or hands a value to MyApp and
 * finishes the hosting activity so the previous screen can read it. The constructor casts the
 * Context to Activity and its Application to MyApp. It therefore must be built with an Activity
 * whose application class is MyApp, or construction throws ClassCastException.
 */
package obvonor.obvonor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class JavaScriptinterface  {
	private Context mContext;
	Activity activity;
	MyApp myapp;
	String sUrl;
	WebView myWebView;
	public JavaScriptinterface(Context c, WebView webView) {
		mContext = c;
		activity = (Activity) c;
		myWebView = webView;
		myapp = (MyApp) activity.getApplication();
	}

	/** 打开主页 */
	@JavascriptInterface
	public void showToast() {
		// Starts Root afresh and finishes the current activity, so Back does not return to this
		// page.
		Intent intent = new Intent();
		intent.setClass(mContext, Root.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/** 连接打开 */
	@JavascriptInterface
	public void openPage(String surl) {
		Intent intent = new Intent();
		intent.setClass(mContext, MyWebView.class);
		intent.putExtra("surl", surl);
		activity.startActivity(intent);
	}
	
	/** 打开 订单 */
	@JavascriptInterface
	public void openOrder(String surl, String smode) {
		// smode must be non-null because equals is called on it. "0" stores surl through setStatus
		// and closes this screen. "2" does the same but calls myapp.exit() first. Any other value,
		// such as "1", calls exit and starts Root carrying surl as the "order" extra, without
		// finishing this activity.
		if(smode.equals("0")){
			myapp.setStatus(surl);
			activity.finish();
		}else if(smode.equals("2")){
			myapp.setStatus(surl);
			myapp.exit();
			activity.finish();
		}else{
			myapp.exit();
			Intent intent = new Intent();
			intent.setClass(mContext, Root.class);
			intent.putExtra("order", surl);
			activity.startActivity(intent);
		}
	}
	
	/** 打开 地址 */
	@JavascriptInterface
	public void openAddress(String surl) {
		Intent intent = new Intent();
		intent.setClass(mContext, AddAddress.class);
		intent.putExtra("surl", surl);
		activity.startActivity(intent);
	}
	
	/** 连接打开 */
	@JavascriptInterface
	public void openPageNoHead(String surl) {
		Intent intent = new Intent();
		intent.setClass(mContext, MyWebViewNoHead.class);
		intent.putExtra("surl", surl);
		activity.startActivity(intent);
	}

	/** 连接打开 */
	@JavascriptInterface
	public void changePage(String surl) {
		Intent intent = new Intent();
		intent.setClass(mContext, MyWebView.class);
		intent.putExtra("surl", surl);
		activity.startActivity(intent);
	}

	/** 成功后，打开网页，返回参数 */
	@JavascriptInterface
	public void closeLogin(String value, String surl) {
		// Opens the next page with both the URL and the returned value (as "str"), then finishes
		// this activity so the login page is dropped from the back stack.
		Intent intent = new Intent();
		intent.setClass(mContext, MyWebView.class);
		intent.putExtra("surl", surl);
		intent.putExtra("str", value);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/** 成功后，关闭窗口，返回参数 */
	@JavascriptInterface
	public void closePage(String value) {
		// The value is parked on MyApp; whichever screen resumes after finish() can read it from
		// there.
		myapp.setStr(value);
		activity.finish();
	}
	
	/** 打开登录 */
	@JavascriptInterface
	public void openLogin() {
		Intent intent = new Intent();
		intent.setClass(mContext, Root.class);
		intent.putExtra("login", "login");
		activity.startActivity(intent);
	}
	
	/** 弹出一个系统自带的Toast */
	@JavascriptInterface
	public void showToast(String msg) {
		// Shown centred on screen using the application context rather than the activity.
		Toast toast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
