/*
 * Builds a category screen: a left column of tappable categories loaded once from the server, and
 * a right pane that shows the selected category's page in a WebView. onDisplay fetches the list
 * through root.appLoader, whose reply reaches createTypeList. That method fills AL_type and Al_url
 * side by side, and toNav then highlights a row and replaces the right pane. nowType holds the
 * highlighted row so the previous one can be reset. The search box opens a separate web screen for
 * the typed keyword.
 */
package obvonor.obvonor;

import Aci.AciAnd;
import Aci.AciStr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import base.baseView;

import java.util.ArrayList;

import my.myAppLoader;

public class TypeList extends baseView{
	public Root root;
	
	public LinearLayout div_main;
	public LinearLayout div_left ;
	public LinearLayout div_right;
	public ScrollView scroll_left;
	public EditText input_search;
	ProgressDialog pd;
	public ArrayList<LinearLayout> AL_type;
	public ArrayList<String> Al_url;
	public LinearLayout nowType;
	public Boolean bLoad;

	public TypeList(Root myroot) {
		root=myroot;
		//获取视图
		view=AciAnd.createViewByXml(root,R.layout.typelist);
		//获取控件
		div_main=(LinearLayout)view.findViewById(R.id.div_main);
		div_left=(LinearLayout)view.findViewById(R.id.div_left);
		div_right=(LinearLayout)view.findViewById(R.id.div_right);
		scroll_left=(ScrollView)view.findViewById(R.id.scroll_left);
		input_search=(EditText)view.findViewById(R.id.input_search);
			//搜索
		input_search.setOnEditorActionListener(new onSearchClick());
		//底部留出高度
		div_main.setPadding(0, 0, 0, root.iHeight);
		//绑定隐藏键盘事件
		div_main.setOnClickListener(new onBtnClick());
		//参数
		nowType =null;
		// The first onDisplay clears this, so the left list is requested only once per instance.
		bLoad =true;
	}

	//首次显示时加载左边列表
	public void onDisplay(){
		if(bLoad ==true){
			Clear();
			// Replaces the shared loader's delegate, so this screen receives the next reply sent
			// through root.appLoader.
			root.appLoader.delegate =new myDelegateLoad();
			root.appLoader.LoadURL(root.sServer +"/type_list_left.aspx", 0);
			
			bLoad =false;
		}
	}
	//创建左边列表
	public void createTypeList(String items){
		div_left.removeAllViews();
		
		// Expects id,name pairs joined by colons. For example, 3,Fruit:7,Tea gives rows 0 and 1,
		// with Al_url holding 3 and 7. An entry without a comma makes arr_2[1] throw.
		String[] arr=items.split(":");
		for(int i=0;i<arr.length;i++){
			String[] arr_2=arr[i].split(",");
			//创建控件
			LinearLayout lv=new LinearLayout(root);
			lv.setGravity(Gravity.CENTER);
			lv.setOrientation(LinearLayout.VERTICAL);
			//-文本
			TextView tv=new TextView(root);
			tv.setTextColor(Color.parseColor("#000000"));
			tv.setText(arr_2[1]);
			tv.setGravity(Gravity.CENTER);
			
			lv.addView(tv);
			//-padding
			int cc=(int)(20*root.P_dp2);
			tv.setPadding(0, cc, 0, cc);
			//-下划线
			LinearLayout lv2=new LinearLayout(root);
			lv2.setBackgroundColor(Color.parseColor("#cccccc"));
			
			lv.addView(lv2,AciAnd.LayoutFill,1);
			
			//加入
			div_left.addView(lv);
			
			//参数
			lv.setId(i);
			lv.setTag(tv);
			lv.setOnClickListener(new onTypeClick());
			Al_url.add(arr_2[0]);
			AL_type.add(lv);
		}
		//默认
		toNav(AL_type.get(0) ,0);
	}
	//转区
	public void toNav(LinearLayout nav,int index){
		// Tapping the row that is already selected does nothing, so its page is not reloaded.
		if(nav !=null){
			if(nowType ==null){
				nowType =nav;
				navOver(nowType,index);
			}else if(nowType !=nav){
				navOut(nowType,index);
				
				nowType =nav;
				navOver(nowType,index);
			}
		}
	}
	
	//选中
	public void navOver(LinearLayout layout,int index){
		//背景
		layout.setBackgroundColor(Color.parseColor("#ffffff"));		
		nowType =layout;
		//滚动到目标
		int ih=layout.getHeight() *index;
		Log.d("aci", layout.getTag() +"===" +ih);
		scroll_left.scrollTo(0, ih); 
		//-高亮
		TextView tv=(TextView)layout.getTag();
		tv.setTextColor(Color.parseColor("#fb2d35"));
		
		//-右边
		Log.d("aci", Al_url.get(index));
		div_right.addView(CreateWebView(Al_url.get(index)));
	}
	//移开
	public void navOut(LinearLayout layout,int index){
		//文本
		TextView tv=(TextView)layout.getTag();
		tv.setTextColor(Color.parseColor("#000000"));
		
		// nowType is still the previous row here, because toNav updates it only after navOut
		// returns.
		nowType.setBackgroundColor(Color.TRANSPARENT);
	}
	//右边
	public WebView CreateWebView(String url){
		// The right pane keeps only one page: the old WebView is removed before the new one is
		// returned for adding.
		div_right.removeAllViews();
		WebView webView=new WebView(root);
        //创建webView的设置
        WebSettings webSetting=webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true); //设置缩放
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
        webSetting.setJavaScriptEnabled(true); //支持js
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setUseWideViewPort(true); 
        
        // Page scripts reach JavaScriptinterface under the name android.
        webView.addJavascriptInterface(new JavaScriptinterface(root,webView), "android");
        webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    // Closes the overlay opened below once the page finishes, then calls the
                    // page's toLoadImg function.
                    root.appLoader.CloseBg();
                  //加载图片
                  view.loadUrl("javascript:toLoadImg('0')");
                }
            });
        //背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        
		        //加载指定web
        Log.d("aci", url);
        // The random ram value makes each URL different, so LOAD_CACHE_ELSE_NETWORK cannot serve
        // an earlier copy of the page.
        webView.loadUrl(root.sServer +"/type_list_right.aspx?id=" +url +"&ram=" +Math.random());
        
        root.appLoader.OpenBg();
        
        webView.reload();

		return webView;
	}
	
	public void Clear(){
		Al_url =new ArrayList<String>();
		AL_type =new ArrayList<LinearLayout>();
	}
	//点击事件:隐藏键盘
	class onBtnClick implements OnClickListener{
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
		}
	}
	//搜索
	class onSearchClick implements OnEditorActionListener{
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				String surl=root.sServer +"/search_list.aspx?keyword=" +AciStr.encodeUTF8(input_search.getText().toString());
				Intent intent = new Intent();
		    	intent.setClass(root, MyWebView.class);
		    	intent.putExtra("surl", surl);
		        root.startActivity(intent);	
			}
			// Returning false leaves the editor action to the default handling, even after a
			// search is started.
			return false;
		}
	}
	//点击某个类型
	class onTypeClick implements OnClickListener{
		public void onClick(View v) {
			int index=v.getId();
			LinearLayout layout=AL_type.get(index);
			toNav(layout,index);						
		}
	}
	
    class myDelegateLoad implements myAppLoader.myAppLoader_Delegate{
		public void myAppLoader_OnComplete(String text,int mode) {
			createTypeList(text);
		}
	}
}
