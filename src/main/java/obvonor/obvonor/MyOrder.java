/*
 * Order page: on every display it fetches order statuses from the server and builds a scrolling
 * row of tabs from the reply. For the selected tab it shows a WebView of the orders with that
 * status. The reply is a colon-separated list of "value,text" entries. Each tab's view id is its
 * index in arrNav and Al_value, and navOver uses that index to pick the status for the WebView.
 * iMode decides whether the back button returns to the personal page or closes the activity.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.baseView;

import java.util.ArrayList;

import my.myAppLoader;

public class MyOrder extends baseView{
	
	public Root root;
	public LinearLayout div_main;
	public HorizontalScrollView scroll_nav;
	public LinearLayout div_nav;
	public ImageView btn_back;
	public LinearLayout div_webview;
	
	public LinearLayout nowNav;
	public ArrayList<LinearLayout> arrNav;
	public ArrayList<String> Al_value;
	public ArrayList<String> Al_text;
	public int tagIndex;
	public Boolean bLoad;
	
	public int iMode; 	//返回按钮：0返回个人中心、其他关闭页面
	
	public MyOrder(Root myroot){
		root=myroot;
		view=AciAnd.createViewByXml(root, R.layout.myorder);
		div_main=(LinearLayout)view.findViewById(R.id.div_main);
		
		scroll_nav=(HorizontalScrollView)view.findViewById(R.id.scroll_nav);
		div_nav=(LinearLayout)view.findViewById(R.id.div_nav);
		div_webview=(LinearLayout)view.findViewById(R.id.div_webview);
		btn_back=(ImageView)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new onBtnClick());
		
		bLoad=true;
		tagIndex=0;	
		iMode=0;
	}
	
	
	@Override
	public void onDisplay(){
		// bLoad is set true just before it is tested, so the reload runs on every display.
		bLoad=true;
		if(bLoad){
    		//加载:数据
    		
    		Clear();
    		// The delegate must be set before LoadURL so the reply reaches myDelegateLoad.
    		root.appLoader.delegate=new myDelegateLoad();
			root.appLoader.LoadURL(root.sServer+"/getOrderStatus.aspx", 0);
			
			bLoad=false;
		}
	}
	
	
	//订单状态加载完成回调
	class myDelegateLoad implements myAppLoader.myAppLoader_Delegate{
		@Override
		public void myAppLoader_OnComplete(String str,int mode){
						
			// A reply "a,A:b,B" splits into entries "a,A" and "b,B", and each becomes one tab.
			String arr[]=str.split(":");
			
			CreateNav(arr);
		}
	}
		

	/**根据str创建 导航
	 * */
	public void CreateNav(String[] arr)
	{
		LinearLayout nav;//顶部滚动按钮
		TextView txt;	//按钮文本

		div_nav.removeAllViews();
		
		//创建nav
		int icount=arr.length;
		// Every entry needs a comma with text after it, because arr2[1] is read below.
		for(int i=0;i<arr.length;i++)
		{
			String arr2[]=arr[i].split(",");
			
			// Tab width is the screen width divided by the entry count, but at most 3 tabs fit.
			// For example, 5 entries on a 1080 px screen give 360 px each, and the rest scroll
			// horizontally.
			if(arr.length>3)
				icount=3;
			
				//主nav
				nav=new LinearLayout(root);			//父容器:nav
				nav.setGravity(Gravity.CENTER);
				root.getWindowManager().getDefaultDisplay().getMetrics(root.dm);
		    	nav.setLayoutParams(new LinearLayout.LayoutParams(root.dm.widthPixels/icount,AciAnd.LayoutWrap));
		    	
				//txt
				txt=new TextView(root);
				txt.setText(arr2[1]);
				
				txt.setTextColor(Color.parseColor("#ffffff"));
				txt.setTextSize(20);
			
				// The view id is the loop index, which onNavClick and navOver use to look up
				// arrNav and Al_value.
				nav.setId(i);
				nav.setPadding(20, 0, 20, 0);
				nav.setOnClickListener(new onNavClick());
	
				//公共
				Al_value.add(arr2[0]);
				arrNav.add(nav);
			
				//创建完成
				nav.addView(txt);
				div_nav.addView(nav);
		}
		
		// Selects the tab at tagIndex, which the constructor sets to 0. This loads its WebView
		// through toNav and navOver.
		toNav(arrNav.get(tagIndex));
	}
	
	//根据sid创建对应的webview
	public WebView CreateWebView(String sid)
	{
		// The previous WebView is removed, so only the newly created one is shown.
		div_webview.removeAllViews();
		
		WebView webView=new WebView(root);
		WebSettings settings=webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
        // Uses cached content when present and falls back to the network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);         
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
 
		webView.addJavascriptInterface(new JavaScriptinterface(root,webView), "android");
 
        webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				root.appLoader.CloseBg();
				view.loadUrl("javascript:toLoadImg('0')");
			}
		});

        webView.setBackgroundColor(Color.TRANSPARENT);
        
        Log.d("aci", root.sServer+"/myOrder.aspx?user="+root.sUsername+"&status="+sid+"&ram="+Math.random());
        // sid is the status value of the chosen tab, and ram varies the URL on every call.
        webView.loadUrl(root.sServer+"/myOrder.aspx?user="+root.sUsername+"&status="+sid+"&ram="+Math.random());
        // The loading background is closed in onPageFinished above.
        root.appLoader.OpenBg();
        webView.reload();
        
        return webView;
	}
	
	
	public void toNav(LinearLayout nav)
	{
		if(nowNav==null)
		{
			nowNav=nav;
			navOver(nowNav);
		}
		else if(nowNav!=nav)
		{
			navOut(nowNav);
			nowNav=nav;
			navOver(nowNav);
		}
	}
	
	/**操作第x个按钮
	 */
	public void navOver(LinearLayout div_nav)
	{
		div_nav.setBackgroundResource(R.drawable.nav_over);
		// CreateWebView has already cleared div_webview, and the new view is added to fill it.
		div_webview.addView(CreateWebView(Al_value.get(div_nav.getId())),AciAnd.LayoutFill,AciAnd.LayoutFill);
	}
	
	
	/**操作第x个按钮
	 */
	public void navOut(LinearLayout div_nav)
	{
		// Resource 0 clears the highlight background.
		div_nav.setBackgroundResource(0);
	}
	
	/**按钮点击事件
	 * */
	class onBtnClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// When iMode is 0, back goes to the personal page; any other value finishes the root
			// activity.
			if(iMode==0)
				root.toPage(root.pgMyObvonor);
			else
				root.finish();
		}	
	}
	
	class onNavClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The clicked view's id is its index, so this gets the same tab object back from
			// arrNav.
			toNav(arrNav.get(v.getId()));
			
		}
	}
	
	
	public void Clear()
	{
		// Fresh lists on each display keep indices from an earlier reply from mixing with the new
		// tabs.
		Al_value=new ArrayList<String>();
		Al_text=new ArrayList<String>();
		arrNav=new ArrayList<LinearLayout>();
	}
	
	
	
}
