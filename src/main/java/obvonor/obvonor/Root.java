/*
 * Sets up the app's single activity. It inflates a splash layout, derives display scale factors
 * and reads one saved row from a local SQLite table. Depending on a first-run flag and the launch
 * extras, it either opens a page at once or asks myAppLoader to fetch the server config. The
 * config callback (myDelegate) pushes the server, post URL and icon list into MyApp. It then
 * compares the reported version with sVersion and opens the mall, shows a one-time intro web page
 * or prompts for an update. InitPage must run before any toPage call, because it builds the nav
 * bar and every page object used later.
 */
package obvonor.obvonor;

import Aci.AciAnd;
import Aci.AciCvt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import base.baseActivity;
import base.baseView;

import java.util.ArrayList;
import java.util.Locale;

import my.myAlert;
import my.myAppLoader;
import my.myDataConn;
import my.myScrollView;
import my.myXMLDocument;
import my.myXMLNode;

@SuppressLint("JavascriptInterface")
public class Root extends baseActivity {	
	
	public String sUrl;
	public baseActivity othis;
	public String sServer;
	public String sPostUrl;
	public float P_dp;
	public float P_px;
	public float P_dsp;
	public float P_dp2;
	public String sPath;
	public String sVersion;
	public String newVersion;
	public myAppLoader appLoader;
	public myDataConn myDC;
	public myAlert alert;
	public myXMLDocument Xml;
	public MyApp myapp;
	public String sCityid;
	public String sCity;
	public String sUsername;
	public String sNickname;
	public String sType;
	public String sDDlCity;
	public String sProListURL;
	public DisplayMetrics dm;
	public int iHeight;
	
	public ArrayList<myXMLNode> arrIcon;
	
	public baseView sReturnPage;
	
	public Home pgHome;
	public MainNav pgMainNav;
	public ObvonorMall pgObvonorMall;
	public ShoppingCart pgShoppingCart;
	public Login pgLogin;
	public Register pgRegister;
	public TypeList pgTypeList;
	public ProList pgProList;
	public MyObvonor pgMyObvonor;
	public MyCollect pgMyCollect;
	public AddPoint pgAddPoint;
	public PhoneBills pgPhoneBills;
	public MyOrder pgMyOrder;
	public PointSearch pgPointSearch;
	public PointToBank pgPointToBank;
	
	public LinearLayout div_main;
	public ImageView div_loading;
	public RelativeLayout div_dots;
	public WebView webView;
	public RelativeLayout div_first;
	public LinearLayout div_pic;
    public myScrollView scrollView;
    public ArrayList<ViewGroup> Al_view;
    int[] arrLoading;
    public ViewGroup view;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		othis=this;		
		rootView = new RelativeLayout(this);
		addContentView(rootView, AciAnd.getParamFill());
		view = AciAnd.createViewByXml(this, R.layout.root);
		rootView.addView(view,AciAnd.getParamFill());
		
		dm=getResources().getDisplayMetrics(); 
		// P_dp is the screen width in scaled-density units divided by 320, so a 1080-pixel-wide
		// screen with scaledDensity 3 gives 1080/3/320 = 1.125.
		P_dp=dm.widthPixels/dm.scaledDensity/320;//1dp=P_dp * px
		P_px=dm.scaledDensity*P_dp;//1px=P_px * px
		P_dsp=dm.scaledDensity;//1sp=P_dsp *px
		// P_dp2 scales relative to a density of 1.5, so scaledDensity 3 gives 2 and iHeight
		// becomes 188 pixels. Pages such as ShoppingCart use iHeight as bottom padding to clear
		// the nav bar.
		P_dp2=(float) (dm.scaledDensity/1.5);//Set new dp percent 	
		iHeight=(int) (94*P_dp2);//height
		
		div_main=(LinearLayout)view.findViewById(R.id.div_main);
		div_loading=(ImageView) view.findViewById(R.id.div_loading);
		div_first=(RelativeLayout) view.findViewById(R.id.div_first);
		div_pic=(LinearLayout) view.findViewById(R.id.div_pic);
		div_dots=(RelativeLayout) view.findViewById(R.id.div_dots);
		
		// The cast only succeeds if the application object is a MyApp; otherwise it throws
		// ClassCastException.
		myapp=(MyApp)getApplication();
		
		setDefault();		
	}
	
	public void setDefault(){
		myDC = new myDataConn(this);
		alert = new myAlert(this);
		Xml = new myXMLDocument();	
		// The obvonor.server system property can override this default, and the host node of the
		// config reply replaces it later.
		sServer=System.getProperty("obvonor.server", "http://203.0.113.24:50525/app");		
		myapp.setServer(sServer);		
		sPostUrl="";
		
		// The config page is loaded with mode 0, which is the only mode myDelegate acts on.
		sPath=sServer+"/config.aspx";
		sVersion="V1.0";
		Log.d("aci", "当前正在使用版本: "+sVersion+"   \r\n使用IP："+sServer);
		
		// delegate_LoadURL runs before a request to add the user name, and delegate receives the
		// reply.
		appLoader = new myAppLoader(this, rootView);		
		appLoader.pdMsg="";
		appLoader.delegate_LoadURL=new myDelegateUrl();
		appLoader.delegate=new myDelegate();
		
		sCityid="";
		sCity="";
		sUsername="";
		sNickname="";
		sType="";
				
		// The database stays open for every read and branch below and is closed only at the end of
		// this method.
		myDC.open();
	    if(!myDC.isTableExist("obvonor_record"))createDataTable();
	    
		// All state lives in the row with id 1. Name, nickname and type are read only when
		// user_status is '1', while the city fields and flags are read regardless.
		String sFirst=myDC.sqlReturnString("select user_first from obvonor_record where id=1");
		sUsername=myDC.sqlReturnString("select user_name from obvonor_record where id=1 and user_status='1'");		
		myapp.setUserName(sUsername);	
		sNickname=myDC.sqlReturnString("select user_nickname from obvonor_record where id=1 and user_status='1'");
		sType=myDC.sqlReturnString("select user_type from obvonor_record where id=1 and user_status='1'");
		sCityid=myDC.sqlReturnString("select user_cityid from obvonor_record where id=1");
		sCity=myDC.sqlReturnString("select user_city from obvonor_record where id=1");
		sDDlCity=myDC.sqlReturnString("select user_ddlcity from obvonor_record where id=1");
		
		// An empty flag means a normal launch: a "login" or "order" extra opens that page with the
		// nav bar hidden (mode -1), and otherwise the config is fetched. The flag is '1' only
		// right after the intro record was inserted. It is cleared here, so this launch goes
		// straight to the mall and the next one takes the first branch.
		if(sFirst.length()==0){
			Intent intent = getIntent();
	        String login = intent.getStringExtra("login");  
	        String order = intent.getStringExtra("order"); 
	        
	        Log.d("aci",order+"======++"+login);
	        if(login!=null && login.length()!=0){
	        	// The splash layout is removed before the pages and nav bar are attached to
	        	// rootView.
	        	rootView.removeView(view);
			    InitPage();
			    pgLogin.imode=1;
			    toPage(pgLogin,-1);
	        }else if(order!=null && order.length()!=0){
	        	rootView.removeView(view);
			    InitPage();
	        	pgMyOrder.iMode=1;
	    		pgMyOrder.bLoad=true;
	    	    // The order extra is parsed as the tab index MyOrder opens on.
	    	    pgMyOrder.tagIndex=AciCvt.ToInt(order); 
	    	    toPage(pgMyOrder,-1);
	        }else{
	        	appLoader.LoadURL(sPath,0);
	        }
	        	        	        
		}else{			
			myDC.sqlExecute("update obvonor_record set user_first='' where id=1");			
			sDDlCity=myDC.sqlReturnString("select user_ddlcity from obvonor_record where id=1");
			rootView.removeView(view);
			InitPage();	
			toPage(pgObvonorMall);
		}

		myDC.close();
	}
	
	/**
	 * Pins the nav bar to the bottom of rootView, then raises the loader's overlay above it so the
	 * loading view is not hidden behind the bar. Every caller shown removes the splash view first.
	 */
	public void InitPage(){
		pgHome = new Home(this);
		pgMainNav = new MainNav(this);
		RelativeLayout.LayoutParams pMenu = new RelativeLayout.LayoutParams(AciAnd.getParamFill_width());	
		pMenu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootView.addView(pgMainNav.view,pMenu);
		rootView.bringChildToFront(appLoader.loading.view);
		
		pgObvonorMall = new ObvonorMall(this);
		pgMyObvonor = new MyObvonor(this);
		pgMyOrder = new MyOrder(this);
		pgMyCollect = new MyCollect(this);
		pgPointSearch = new PointSearch(this);
		pgPhoneBills = new PhoneBills(this);
		pgAddPoint = new AddPoint(this);
		pgPointToBank = new PointToBank(this);
		pgShoppingCart  =  new ShoppingCart(this);
		pgTypeList = new TypeList(this);
		pgProList = new ProList(this);
		pgLogin = new Login(this);
		pgRegister = new Register(this);
	}
	
	/**
	 * A page's mode sets nav bar visibility: -1 hides it, 0 shows it, and any other value leaves
	 * it unchanged.
	 */
	public void onClear(baseView pg,int mode){
		if(mode==-1){
			pgMainNav.view.setVisibility(View.GONE);
		}else if(mode==0){
			pgMainNav.view.setVisibility(View.VISIBLE);
		}			
	}
	
	/**
	 * Same mode mapping as onClear, applied when a page is shown.
	 */
	public void onDisplay(baseView pg,int mode){
		if(mode==-1){			
			pgMainNav.view.setVisibility(View.GONE);
		}else if(mode==0){
			pgMainNav.view.setVisibility(View.VISIBLE);
		}
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.root, menu);
		return true;
	}
	
	/**
	 * The id column autoincrements, so the first insert gets id 1, which every query here targets.
	 */
	public void createDataTable(){
	    myDC.sqlExecute("create table obvonor_record(id integer primary key autoincrement, user_name varchar, user_pwd varchar, user_nickname varchar, user_type varchar, user_city varchar, user_cityid varchar, user_ddlcity varchar, user_did varchar, user_first varchar, user_status varchar)"); 	   
	}	
	
	//escape single quotes for use inside an SQL string literal
	private static String sqlText(String s){
		// A null becomes the bare word null, so inside the quotes it is stored as the text 'null',
		// not SQL NULL; it's becomes it''s.
		if(s==null)return "null";
		return s.replace("'", "''");
	}
	
	/**
	 * Replaces the splash content with loading.htm from the server. The random ram parameter makes
	 * each URL unique, so a cached copy is not reused.
	 */
	public void CreateWebView(){
		div_main.removeAllViews();
		
		webView = new WebView(this);		
		WebSettings settings = webView.getSettings(); 
		settings.setUseWideViewPort(false); 
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);//support zoom   
        
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		/**** 设置支持JavaScript脚本  ********/
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true); 
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(false);
		// This later call overrides the earlier setUseWideViewPort(false), so the wide viewport
		// ends up enabled.
		settings.setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(false);//禁用水平滚动条
		webView.setVerticalScrollBarEnabled(false);
        
	    webView.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public void onPageFinished(WebView view, String url) {	            
	            div_loading.setVisibility(View.GONE);
	            
	            // Passes the screen height in scaled units minus 25 to the page's toChangeHeight;
	            // a 1920-pixel screen at scaledDensity 3 gives 615.0.
	            float iWidth=(dm.heightPixels/dm.scaledDensity)-25;	            
	            view.loadUrl("javascript:toChangeHeight('"+iWidth+"')");	            
	        }
	    });	    
	    
	    webView.setBackgroundColor(Color.TRANSPARENT);
	    String url=sServer+"/loading.htm"+"?ram="+Math.random();
		Log.d("aci",url);
		webView.loadUrl(url);
		div_main.addView(webView);
		// The "android" bridge is added after loadUrl has been called.
		webView.addJavascriptInterface(new JavaScriptinterface(this,webView), "android");			
	}
	
	/**
	 * Builds three full-screen intro images in a paged myScrollView with one dot per image.
	 * Tapping the loading image or the last intro image opens the type list.
	 */
	public void createLoading(){
		div_loading.setVisibility(View.VISIBLE);
		div_loading.setOnClickListener(new onImgClick());
		div_first.setVisibility(View.GONE);		
	    Al_view=new ArrayList<ViewGroup>();	    
	    arrLoading=new int[]{R.drawable.loading, R.drawable.loading_1, R.drawable.loading_2};	    
	    for(int i=0; i<arrLoading.length; i++){
	    	LinearLayout item = new LinearLayout(this);
        	item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setOrientation(LinearLayout.VERTICAL);         	
         	ImageView imgView = new ImageView(this);
            imgView.setImageResource(arrLoading[i]);            
            item.addView(imgView);
            Al_view.add(item);
            if(i==arrLoading.length-1)imgView.setOnClickListener(new onImgClick());
	    }
	    
        scrollView=new myScrollView(this, Al_view, dm.widthPixels, dm.heightPixels);
        scrollView.Init();
        div_pic.addView(scrollView.MainLayout);
        
		//create dots
        scrollView.createDots(R.drawable.dot_selected, R.drawable.dot_unselected);        
        div_dots.addView(scrollView.dotsLayout);
	}
	
	/**
	 * Removes the splash, builds all pages and opens the type list.
	 */
	class onImgClick implements View.OnClickListener {
		public void onClick(View v) {
			rootView.removeView(view);
		    InitPage();		   
		    toPage(pgTypeList);
		}
	}		
	
	@Override
	protected void onRestart() {
	    super.onRestart();
	    
	    // A non-empty status in MyApp is read as an order tab index. The order page reloads on
	    // that tab, and the status is cleared so this happens once. pgMyOrder exists only after
	    // InitPage has run.
	    if(myapp.getStatus().length()!=0){//有支付状态返回
	    	Log.d("aci",  "onRestart");
	    	pgMyOrder.bLoad=true;
			pgMyOrder.tagIndex=AciCvt.ToInt(myapp.getStatus()); 
			pgMyOrder.onDisplay();
		    myapp.setStatus("");
	    }
	    
	    // The cart is reloaded when it was the current page.
	    if(nowPg==pgShoppingCart)pgShoppingCart.onDisplay();
	}
	
	//隐藏键盘
	public void hiddenKeyBoard(LinearLayout div) {	  
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(div.getWindowToken(), 0);
	}
	
	public void showKeyBoard(EditText input) {	
	    InputMethodManager inputManager =(InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // toggleSoftInput flips the keyboard state rather than forcing it open, and input is used
	    // only to reach its context.
	    inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
		
	public class myDelegateUrl implements myAppLoader.myAppLoader_DelegateLoadURL {
		/**
		 * Appends the saved user name to sOtherURL when one exists, choosing & or ? according to
		 * whether appLoader.sPostUrl already contains a query.
		 */
		public void myAppLoader_OnLoadURL(int mode) {
			if(sUsername.length()>0){
				if(appLoader.sPostUrl.indexOf("?")>-1){
					appLoader.sOtherURL+="&user="+sUsername;
				}else{
					appLoader.sOtherURL+="?user="+sUsername;
				}
			}
		}
	}
	
	ProgressDialog pd;
		
	class myDelegate implements myAppLoader.myAppLoader_Delegate {
		public void myAppLoader_OnComplete(String content, int mode) {		
			// Only the config reply (mode 0) is handled; other modes are ignored.
			if(mode==0){ 
				myapp.setRootActivity(othis);//Set main activity 
				
				Xml.LoadXML(content);
				
				sDDlCity=Xml.xmlRoot.getElementText("city");
						
				myXMLNode nodeHost=Xml.xmlRoot.searchNode("host", "");
				// Without a host node the method returns before the server, post URL and icons are
				// updated, and no page is shown.
				if(nodeHost==null)return;  
				sServer=nodeHost.innerText;
				myapp.setServer(sServer);
				sPostUrl=Xml.xmlRoot.getElementText("post");
				myapp.setPostUrl(sPostUrl);
				// Attribute v2 holds the latest version, and u2 holds the link myAlertDelegate
				// opens.
				newVersion=nodeHost.getAttribute("v2");
				sUrl=nodeHost.getAttribute("u2");
				
				arrIcon = Xml.xmlRoot.getElementListByName("icon");				
				myapp.setArrIcon(arrIcon);
				
				// The comparison ignores case, so "v1.0" matches "V1.0".
				if(newVersion.toLowerCase(Locale.getDefault()).equals(sVersion.toLowerCase(Locale.getDefault()))){
					myDC.open();
					String sDid=myDC.sqlReturnString("select user_did from obvonor_record where id=1");
					myDC.close();

					// A saved device id means the intro was seen before, so the mall opens.
					// Otherwise the intro page is shown and a row is inserted with the device id,
					// user_first '1' and the city, which sends the next launch straight to the
					// mall.
					if(sDid!=null && sDid.length()!=0){
						rootView.removeView(view);
						InitPage();		
						toPage(pgObvonorMall);
					}else{ 
						CreateWebView();
						
						String deviceUID = Settings.Secure.getString(getBaseContext().getContentResolver(),
								Settings.Secure.ANDROID_ID);
						    
					    myDC.open();
					    myDC.sqlExecute("insert into obvonor_record (user_did, user_first, user_ddlcity) values('"+sqlText(deviceUID)+"', '1', '"+sqlText(sDDlCity)+"')");		  	 
						myDC.close();		  	 
					}
				}else{ 
					// On a version mismatch the splash stays, and tapping it raises the update
					// prompt again.
					view.setOnClickListener(new onBtnClick());
					alert.Alert("检测更新","您的程序有最新版本，请前往下载更新！");
					alert.delegate = new myAlertDelegate();
				}				
			}
		}
	}
	
	/**
	 * Confirm opens sUrl with ACTION_VIEW; cancel does nothing, so the prompt can be raised again
	 * from the splash.
	 */
	class myAlertDelegate implements myAlert.alertDelegate{
		public void onConfirm(){
			Uri uri = Uri.parse(sUrl); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}		
		public void onCancel(){
			
		}
	}
	
	class onBtnClick implements View.OnClickListener {
		public void onClick(View arg0) {	
			alert.Alert("检测更新","您的程序有最新版本，请前往下载更新！");
			alert.delegate = new myAlertDelegate();
		}
	}		
}
