/*
 * Mall home page. Once a city id is known, it loads two server pages for that city into WebViews:
 * a picture strip and a product list. When the picture page finishes, it builds a paged icon grid
 * from MyApp's icon list, eight icons per page in two rows of four, shown in a horizontal
 * myScrollView with page dots. With no stored city id, a city drop-down is shown and reopened
 * until one is saved to local row id=1, and that choice starts the loading. Icon taps go by tag to
 * Root pages behind a login check, or to MyWebView. The search key opens a search results page.
 */
package obvonor.obvonor;

import Aci.AciAnd;
import Aci.AciR;
import Aci.AciStr;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.baseView;

import java.util.ArrayList;

import my.myDropDownList;
import my.myDropDownList.DDlClosed;
import my.myDropDownList.Select;
import my.myLoadImage;
import my.myLoading;
import my.myScrollView;
import my.myXMLNode;

@SuppressLint("JavascriptInterface")
public class ObvonorMall extends baseView {
	public Root root;
	public LinearLayout div_main;
	public EditText input_search;
	public RelativeLayout reLayout;
	public LinearLayout div_search;
	public LinearLayout div_img;
	public WebView imgWebView;
	public WebView webView;
	public LinearLayout div_pic;
	public RelativeLayout div_dots;
	public ArrayList<ViewGroup> Al_view;
	/**
	 * Stays true until a city is known and the WebViews are created; onDisplay does its setup only
	 * while it is true.
	 */
	public Boolean bFirst;
	myDropDownList myDDL;
	/**
	 * One loading layer shared by both WebViews: each load opens it and each onPageFinished closes
	 * it.
	 */
	myLoading loading;
	
	public ArrayList<ImageView> Al_img;
	public ArrayList<String> Al_url;
	public myLoadImage myLoadImg;
	public myScrollView scrollView;
	ProgressDialog pd;
	
	public ObvonorMall(Root myroot) {
		root = myroot;
		view = AciAnd.createViewByXml(root, R.layout.fuyoumall);
		
		div_main = (LinearLayout) view.findViewById(R.id.div_main);
		input_search = (EditText) view.findViewById(R.id.input_search);
		div_img = (LinearLayout) view.findViewById(R.id.div_img);
		div_pic = (LinearLayout) view.findViewById(R.id.div_pic);
		div_dots = (RelativeLayout) view.findViewById(R.id.div_dots);
		
		// 增加底部
		div_main.setPadding(0, 0, 0, root.iHeight);
		
		div_main.setOnClickListener(new onBtnClick());
		input_search.setOnEditorActionListener(new onBtnSearch());
		
		bFirst = true;
		// 城市及菜单
		myDDL = new myDropDownList(root, "请选择您所在城市", AciAnd.LayoutWrap);
		myDDL.sBtnString = "";
		myDDL.onSelected = new onSelect();
		myDDL.onDDlClosed = new onClosed();
		
		// 创建加载层
		loading = new myLoading(root, root.rootView);
		loading.CreateLoading();
		
		Al_view = new ArrayList<ViewGroup>();
	}
	
	/**
	 * myLoadImg and the lists are created here after CreateImgWebView has only started loading.
	 * createIcon uses them only from onPageFinished, which runs later on the UI thread.
	 */
	public void onDisplay() {
		if(bFirst){
			if(root.sCityid != null && root.sCityid.length() != 0){
				CreateImgWebView();
				bFirst = false;
			}else{
				myDDL.Add(root.sDDlCity);
				myDDL.Show();
			}
			Al_img = new ArrayList<ImageView>();
			Al_url = new ArrayList<String>();
			myLoadImg = new myLoadImage(root);
		}
	}
	
	/**
	 * Does nothing while MyApp has no icon list. Each icon column is a quarter of the screen width
	 * less 60 pixels, and the image is 30 pixels smaller. For example, on a 1080-pixel screen, iw
	 * = (1080-60)/4 = 255 and imgW = 225.
	 */
	public void createIcon(){
		if(root.myapp.getArrIcon() != null){
			int iju = 30;
			int iw = (root.dm.widthPixels - 60) / 4; // 每行标准
			int imgW = iw - iju; // 图标大小
			
			LinearLayout layoutMain = null;
			LinearLayout layout = null;
			LinearLayout layoutRow1 = null;
			LinearLayout layoutRow2 = null;
			
			int index = 0;
			int row;
			// 切换城市或页面重新加载后重建：先移除旧的图标页、圆点和待加载的图片
			Al_view.clear();
			Al_img = new ArrayList<ImageView>();
			Al_url = new ArrayList<String>();
			div_pic.removeAllViews();
			div_dots.removeAllViews();
			for(int i=0; i < root.myapp.getArrIcon().size(); i++){	
				myXMLNode node = root.myapp.getArrIcon().get(i);
				String simg = node.getAttribute("img");
				String sName = node.getAttribute("name");
				String sPage = node.getAttribute("page");
				
				// mod is the column within a row. Every eighth icon (ipage 0) starts a new scroll
				// page with two empty rows and resets index.
				int mod = i % 4;
				int ipage = i % 8; // 页
				if(ipage == 0){
					index = 0;
					layoutMain = new LinearLayout(root);
					layoutMain.setOrientation(LinearLayout.VERTICAL);
					Al_view.add(layoutMain);
					
					layoutRow1 = new LinearLayout(root);
					layoutRow2 = new LinearLayout(root);
					layoutRow1.setPadding(iju, 0, iju, 0);
					layoutRow2.setPadding(iju, 0, iju, 0);
					layoutRow1.setOrientation(LinearLayout.HORIZONTAL);
					layoutRow2.setOrientation(LinearLayout.HORIZONTAL);
					layoutMain.addView(layoutRow1);
					layoutMain.addView(layoutRow2);
				}
			
				index++;
				// index runs 1..8 within a page. For icons 0-3, index - mod is 1, and 1/4 gives
				// row 0. For icons 4-7, index - mod is 5, and 5/4 gives row 1.
				row = (index - mod) / 4; // 第二排为1
				
				layout = new LinearLayout(root);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				ImageView img = new ImageView(root);
				img.setLayoutParams(new RelativeLayout.LayoutParams(imgW, imgW));
				// Images given as http or https URLs are queued for one batch load. Any other
				// value is taken as a drawable resource name and resolved through AciR.getImgID.
				if(simg.indexOf("http://") > -1 || simg.indexOf("https://") > -1){
					Al_img.add(img);
					Al_url.add(simg);
				}else{
					img.setImageResource(AciR.getImgID(root, simg));
				}
				TextView lb = new TextView(root);
				lb.setText(sName);
				lb.setGravity(Gravity.CENTER);
				layout.addView(img);
				layout.addView(lb);
				// The tag holds the page key or URL that onIconClick dispatches on.
				layout.setTag(sPage);
				layout.setOnClickListener(new onIconClick());
	
				if(row == 0){
					layoutRow1.addView(layout, iw, AciAnd.LayoutWrap);
				}else{
					layoutRow2.addView(layout, iw, AciAnd.LayoutWrap);
				}
			}
			// The batch loader is called only when at least one remote image was queued; Al_url
			// and Al_img stay index-aligned.
			if(Al_url.size() > 0){
				myLoadImg.LoadImageByArray(Al_url, Al_img);
			}
			// 幻灯片处理
			scrollView = new myScrollView(root, Al_view, root.dm.widthPixels, AciAnd.LayoutWrap);
			scrollView.Init();
			div_pic.addView(scrollView.MainLayout);
			scrollView.createDots(R.drawable.dot_selected, R.drawable.dot_unselected);
			div_dots.addView(scrollView.dotsLayout);
			// With a single page (eight icons or fewer) the dots are hidden, since there is
			// nothing to swipe to.
			if(Al_view.size() == 1){
				div_dots.setVisibility(View.GONE);
			}else{
				div_dots.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Same login check as Home.toPage; imode is passed through unchanged to root.toPage.
	 */
	public void toPage(baseView pg, int imode){
		root.sUsername = root.myapp.getUserName();
		if(root.sUsername == null || root.sUsername.length() == 0){
			Intent intent = new Intent();
			intent.setClass(root, Root.class);
			intent.putExtra("login", "login");
			root.startActivity(intent);
		}else{
			root.toPage(pg, imode);
		}
	}
	
	
	/**
	 * Stores the city id in MyApp and replaces any earlier picture WebView. It then loads the
	 * picture page and always chains CreateWebView, so the product list is rebuilt on every city
	 * change.
	 */
	public void CreateImgWebView(){
		root.myapp.setCityID(root.sCityid);
		div_img.removeAllViews();
		imgWebView = new WebView(root);
		WebSettings settings = imgWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		// 通过本地代码应用缓存
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setUseWideViewPort(true);
		
		imgWebView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url){
				// The icon grid is built only after the picture page finishes, so every reload of
				// that page rebuilds it from MyApp's current icon list.
				createIcon();
				loading.CloseBg();
				// Calls the page's own toLoadImg('0') function, which the loaded page must define.
				view.loadUrl("javascript:toLoadImg('0')");
			}
		});
		
		imgWebView.setBackgroundColor(Color.TRANSPARENT);
		// The random ram parameter gives every load a distinct URL, so the cache-first mode set
		// above cannot serve an older copy for it.
		String url = root.sServer + "/home_pic.aspx?cityid=" + root.sCityid + "&ram=" + Math.random();
		Log.d("aci", url);
		imgWebView.loadUrl(url);
		loading.OpenBg();
		div_img.addView(imgWebView);
		// Pages call the bridge methods as window.android.
		imgWebView.addJavascriptInterface(new JavaScriptinterface(root, imgWebView), "android");
		
		CreateWebView();
	}
	
	public void CreateWebView(){
		root.myapp.setCityID(root.sCityid);
		// Drops the previous product WebView before adding a new one, so a city change does not
		// stack two lists.
		div_main.removeView(webView);
		webView = new WebView(root);
		
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		// 通过本地代码应用缓存
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setUseWideViewPort(true);
		
		webView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url){
				loading.CloseBg();
				view.loadUrl("javascript:toLoadImg('0')");
			}
		});
		
		webView.setBackgroundColor(Color.TRANSPARENT);
		String url = root.sServer + "/home_pro.aspx?cityid=" + root.sCityid + "&ram=" + Math.random();
		Log.d("aci", url);
		webView.loadUrl(url);
		loading.OpenBg();
		div_main.addView(webView);
		webView.addJavascriptInterface(new JavaScriptinterface(root, webView), "android");
	}
	
	class onIconClick implements OnClickListener {
		public void onClick(View v) {
			// Set before dispatch so the opened page can return to the mall.
			root.sReturnPage = root.pgObvonorMall;
			String page = v.getTag().toString();
			if(page.equals("pgpointsearch")){
				toPage(root.pgPointSearch, -1);
			}else if(page.equals("pgpointtobank")){
				toPage(root.pgPointToBank, -1);
			}else if(page.equals("pgaddpoint")){
				toPage(root.pgAddPoint, -1);
			}else if(page.equals("pgaddphonebills")){
				toPage(root.pgPhoneBills, -1);
			}else if(page.equals("pgmyorder")){
				toPage(root.pgMyOrder, -1);
			}else if(page.equals("pgmycollect")){
				toPage(root.pgMyCollect, -1);
			}else if(page.equals("pgaddress")){
				Intent intent = new Intent();
				intent.setClass(root, MyWebView.class);
				intent.putExtra("surl", root.sServer + "/address_list2.aspx");
				root.startActivity(intent);
			}else{
				if(page.indexOf("http://") > -1){
					Intent intent = new Intent();
					intent.setClass(root, MyWebView.class);
					intent.putExtra("surl", page);
					root.startActivity(intent);
				}
			}
		}
	}
	
	class onBtnClick implements OnClickListener {
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
		}
	}
	
	class onClosed implements DDlClosed {
		/**
		 * Re-reads the city from local row id=1 whenever the drop-down closes. If still empty, the
		 * list is shown again, so it cannot be dismissed without picking a city.
		 */
		public void onDDlClosed(myDropDownList ddl) {
			root.myDC.open();
			root.sCityid = root.myDC.sqlReturnString("select user_cityid from obvonor_record where id=1");
			root.sCity = root.myDC.sqlReturnString("select user_city from obvonor_record where id=1");
			root.myDC.close();
			// 如果没选择城市，必须弹出选择
			if(root.sCityid == null || root.sCityid.length() == 0){
				myDDL.Show();
			}
		}
	}
	
	class onSelect implements Select {
		public void Selected(myDropDownList ddl) {
			Log.d("aci", ddl.selectValue + "=====" + ddl.AL_text.get(ddl.selectIndex));
			// selectValue is the city id and AL_text at selectIndex is its display name; both are
			// saved to row id=1 before loading.
			root.sCityid = ddl.selectValue; // 城市ID
			root.sCity = ddl.AL_text.get(ddl.selectIndex); // 城市名称
			
			root.myDC.open();
			root.myDC.sqlExecute("update obvonor_record set user_city='" + root.sCity + "', user_cityid='" + root.sCityid + "' where id=1");
			root.myDC.close();
			
			CreateImgWebView();
			bFirst = false;
		}
	}
	
	class onBtnSearch implements TextView.OnEditorActionListener   {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
			// 判断是否是搜索功能键被按下
			if  (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String surl = root.sServer + "/search_list.aspx?keyword=" + AciStr.encodeUTF8(input_search.getText().toString());
				Intent intent = new Intent();
				intent.setClass(root, MyWebView.class);
				intent.putExtra("surl", surl);
				root.startActivity(intent);
			}
			return false;
		}
	}
	
}
