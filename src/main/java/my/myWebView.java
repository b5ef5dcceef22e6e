/*
 * Builds a dimmed overlay in the RelativeLayout viewMain, holding a WebView and a close button.
 * The constructor sets up only the backdrop and the scale factor; CreateWebView fills the overlay,
 * and it can be called again because it first removes every child. The close button's listener
 * passes viewMain to AciAnd.removeViewFromSuper.
 */
package my;

import Aci.AciAnd;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

public class myWebView {
	public Context cnt;
	public  myWebView(Context context) {
		cnt = context;
		viewMain = new RelativeLayout(cnt);
		viewMain.setGravity(Gravity.CENTER);
		viewMain.setLayoutParams(AciAnd.getParamFill());
		viewMain.setBackgroundColor(Color.BLACK);
		// setAlpha takes 0 to 255, so 100 leaves the black backdrop about 39% opaque.
		viewMain.getBackground().setAlpha(100);
		bShowTitle = false;
		iHeight = 0;
		dm = cnt.getResources().getDisplayMetrics();
		// For example, a scaledDensity of 3.0 gives 2.0, making the close button 150 px square; at
		// 1.5 it is 75 px.
		P_dp2 = (float) (dm.scaledDensity / 1.5);
		iBtnClose = android.R.drawable.ic_menu_close_clear_cancel;
	}
	public RelativeLayout viewMain;
	public DisplayMetrics dm;
	public Button btn_close,pageTitle;
	public WebView webView;
	public String	  sUrl;
	public Boolean bShowTitle;
	public int iHeight;
	/*** 按屏幕密度缩放的系数 ***/
	public float  P_dp2;
	public int    iBtnClose;
	public void CreateWebView(int iW,int iH,String sURL) {
		viewMain.removeAllViews();
		if (bShowTitle) {
			pageTitle = new Button(cnt);
			pageTitle.setText("促销排行榜");
			pageTitle.setTextColor(Color.WHITE);
			pageTitle.setTextSize(20);
			RelativeLayout.LayoutParams pMenu = new RelativeLayout.LayoutParams(iW - 20,75);
			pMenu.setMargins(20,20,20,20);
			pMenu.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			viewMain.addView( pageTitle,pMenu);
			
			iHeight = 75;
		}
		webView = new WebView(cnt);
		webView.setBackgroundColor(Color.WHITE);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl(sURL);
		RelativeLayout.LayoutParams pMenu = new RelativeLayout.LayoutParams(iW - 40,iH - 40);
		// The WebView is inset by 20 px on each side, hence width iW-40 and height iH-40, and is
		// pushed down by iHeight so it sits below the 75 px title when one is shown.
		pMenu.setMargins(20,iHeight + 20,20,20);
		viewMain.addView(webView,pMenu);
		//关闭按钮
		btn_close = new Button(cnt);
		btn_close.setBackgroundResource(iBtnClose);
		btn_close.setOnClickListener(new toClose());
		RelativeLayout.LayoutParams pMenu1 = new RelativeLayout.LayoutParams((int)(P_dp2 * 75),(int)(P_dp2 * 75));
		pMenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		pMenu1.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		viewMain.addView(btn_close,pMenu1);
	}
	/*** action  操作 ***/
	class  toClose implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		   AciAnd.removeViewFromSuper(viewMain);
		}
	}
}
