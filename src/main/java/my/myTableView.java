/*
 * A scrolling list whose row views come from tableViewDelegate, with the row count taken either
 * from the <row> elements of an XML string or from an array's size. The ScrollView holds one
 * vertical LinearLayout, `view`; its child 0 is always the "no content" text, and every later
 * child is a row or, while paging, the loading prompt. Paging runs as a loop: reloadData installs
 * the touch listener, dragging to the bottom shows the prompt, and releasing there calls
 * loadMorePage. Without a moreDelegate, the fetched string comes back through Fc_DataBindByString,
 * which appends instead of clearing because the prompt exists by then.
 */
package my;

import Aci.AciAnd;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class myTableView extends ScrollView  {
	public Context	  	    cnt;
	public myTableView  othis;
	public LinearLayout   view;
	public TextView  alertText;
	public ArrayList<View> arrCell;
	
	public tableViewDelegate    delegate;
	/**
	 * True while another page may be requested; set from the XML's ismore element, and set false
	 * after a bottom release so that one gesture asks for one page.
	 */
	public Boolean 		 isPageLoad;
	public Boolean 		 isLoadTxt;			//为 true 时尚未创建加载提示
	/**
	 * Base URL for further pages; while it is empty, loadMorePage returns before touching the
	 * prompt.
	 */
	public String		  sMoreURL;
	public myNetPost		   myNP;
	public tableViewMoreDelegate moreDelegate;
	public void Fc_DataBindByUrl(String sUrl) {
		myNP.Get(sUrl);
		myNP.delegate = new myNPDelegate();
		
		createUrlPage(sUrl);
	}
	public void createUrlPage(String sUrl) {
		
	}
	/**
	 * isLoadTxt stays true until the first touch builds the prompt, so binds before any scrolling
	 * replace the list, while later binds append a page and advance iPage.
	 */
	public void Fc_DataBindByString(String sData) {
		if (isLoadTxt) {
			//清空数据
			Clear();
		}
		else{
			//表示为加载更多播放加载动画
			isPageLoad = true;
			iPage++;
		}
		//LoadXML 初始化
		my_XML.LoadXML(sData);
		my_arrNodeRow = my_XML.xmlRoot.getElementListByName("row");
		iCount = my_arrNodeRow.size();
		// An empty result shows the no-content text on a first load, but on a later page it hides
		// the spinner and turns the prompt into the end message.
		if (iCount == 0) {
			if (isLoadTxt) {
				//第一加载返回数据为空
				alertText.setVisibility(View.VISIBLE);
			}
			else{
				progressbar.setVisibility(View.GONE);
				loadTxt.setText(sPage_end);
			}
		}
		else{
			alertText.setVisibility(View.GONE);
		}
		//样式
		myXMLNode node = my_XML.xmlRoot.searchNode("style", "");
		if (node != null) {
			my_Css = new myHTMLCss(node.innerText);
		}
		
		
		//提取MORE参数
		node = my_XML.xmlRoot.searchNode("ismore", "");
		// Only the text "true", in any letter case, keeps paging on; any other text or a missing
		// node turns it off, replacing the value set in the append branch above.
		if (node != null) {
			if (node.innerText.toLowerCase().equals("true")) {
				isPageLoad = true;
			}
			else{
				isPageLoad = false;
			}
		}
		else{
			isPageLoad = false;
		}
		reloadData();
	}
	public void Fc_DataBindByArray(ArrayList<String> arrValue) {
		//清空数据
		Clear();
		// Only the count is used; the strings are not stored here, so the row delegate must find
		// each row's value itself.
		iCount = arrValue.size();
		reloadData();
	}
	public void DataBind(){
		Clear();
		reloadData();
	}
	/**
	 * Rows are appended after whatever `view` already holds; each is tagged with its loop index i,
	 * from 0 to iCount-1, for onCellClick to read back. A row is skipped when the delegate returns
	 * null, and its index is not reused.
	 */
	public void reloadData() {
		if (isPageLoad) {
			othis.setOnTouchListener(new OnTouchEvent());
		}
		for (int i = 0; i < iCount; i++) {
			if (delegate != null) {
				View v = delegate.onRowCreate(othis,i);
				if (v != null) {
					v.setTag(i);
					v.setOnClickListener(new onCellClick());
					arrCell.add(v);
					view.addView(v);
				}
			}
		}
	}
	public ProgressBar progressbar;
	public TextView    loadTxt;
	public LinearLayout layout;
	public void createLoadTxt() {
		layout = new LinearLayout(cnt);
		layout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		progressbar = new ProgressBar(cnt,null,android.R.attr.progressBarStyleSmall);
		progressbar.setLayoutParams(AciAnd.getParamWrap());
		
		loadTxt = new TextView(cnt);
		loadTxt.setPadding(0, 20, 0, 20);
		loadTxt.setGravity(Gravity.CENTER);
		loadTxt.setText(sPage_wait);
		loadTxt.setTextColor(Color.parseColor("#aaaaaa"));
		loadTxt.setTextSize(16);
		layout.addView(loadTxt);
		layout.addView(progressbar);
		
		layout.setVisibility(View.GONE);
		isLoadTxt = false;
	}
	public void hiddenLoadTxt() {
		layout.setVisibility(View.GONE);
	}
	public void showLoadTxt() {
		layout.setVisibility(View.VISIBLE);
		// Removing and then re-adding moves the prompt to the end, below any rows appended since
		// it was last shown.
		view.removeView(layout);
		view.addView(layout,AciAnd.getParamFill());
	}
	/***  Action  ****/
	class OnTouchEvent implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The prompt views are built on the first touch, and building them flips isLoadTxt to
			// false.
			if (isLoadTxt) {
				createLoadTxt();
			}
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_MOVE:
		    	if (v.getScrollY() <= 0) {
					return false;
				}
				// Bottom test: the content's height is no more than the viewport height plus the
				// scroll offset, e.g. content 2000, viewport 800 and scrollY 1200 give 2000 <=
				// 2000. Returning false leaves the ScrollView's own scrolling in place.
				if (othis.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY() && isPageLoad) {
					showLoadTxt();
				}
				return false;
			case MotionEvent.ACTION_UP:
				if ( othis.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY() && isPageLoad) {
					loadMorePage();
					// Cleared so further releases at the bottom send no request until the next
					// bind reads ismore again.
					isPageLoad = false;
				}
			}
		    return false;
		}
	}
	public void loadMorePage() {
		if (sMoreURL.length() == 0) {
			return;
		}
		
		progressbar.setVisibility(View.VISIBLE);
		loadTxt.setText(sPage_wait);
		
		if (moreDelegate != null) {
			moreDelegate.onLoadMore();
		}
		else{
			String sURL;
			// Example: "list?c=1" with iPage 2 becomes "list?c=1&page=2&ram=" plus a random
			// number, which makes each request URL differ; a URL without "?" gets "?page="
			// instead.
			if (sMoreURL.indexOf("?") > -1) {
				sURL = sMoreURL + "&page=" + iPage + "&ram=" + Math.random();
			}
			else{
				sURL = sMoreURL + "?page=" + iPage + "&ram=" + Math.random();
			}
			appLoader.LoadURL(sURL,0);
			appLoader.delegate = new myAppLoaderDelegate();
		}
	}
	/**
	 * removeViews(1, count-1) keeps child 0, the no-content text, and drops every row and the
	 * prompt; paging restarts at page 2.
	 */
	public void Clear() {
		iPage = 2;
		showNum = 15;
		alertText.setVisibility(View.GONE);
		view.removeViews(1,view.getChildCount() -1);
		arrCell = new ArrayList<View>();
		iCount = 0;
		my_Css = null;
		my_arrNodeRow = new ArrayList<myXMLNode>();
		arrHTML = new ArrayList<myHTMLBrower>();
	}
	
	public  myHTMLCss			my_Css;
	public  myXMLDocument		my_XML;
	public  String				 sPage_wait;
	public  String				 sPage_end;
	public  int					       iPage;			//页数
	public int showNum;
	/****  CELL  ***/
	public  ArrayList<myHTMLBrower> arrHTML;
	public  int						   iCount;
	public ArrayList<myXMLNode>  my_arrNodeRow;
	/****  设置   ****/
	public void setDefault() {
		myNP = new myNetPost();
		appLoader = new myAppLoader(cnt, view);
		my_XML = new myXMLDocument();
		sPage_wait = "正在加载中...";
		sPage_end = "加载完毕，没有更多内容！";
		isLoadTxt = true;
		sMoreURL = "";
		isPageLoad = false;
		iPage = 2;
	}
	/***      构造函数         *****/
	public myTableView(Context context) {
		super(context);
		cnt = context;
		othis = this;
		view = new LinearLayout(cnt);
		view.setOrientation(LinearLayout.VERTICAL);
		othis.addView(view,AciAnd.getParamFill());
		
		/**   无结果提示  ****/
		alertText = new TextView(cnt);
		alertText.setPadding(0, 200, 0, 0);
		alertText.setGravity(Gravity.CENTER);
		alertText.setText("没有内容");
		alertText.setTextColor(Color.parseColor("#aaaaaa"));
		alertText.setTextSize(24);
		view.addView(alertText,0,AciAnd.getParamFill());
		alertText.setVisibility(View.GONE);
		setDefault();
	}
	/** Delegate   代理 ****/
	public interface tableViewDelegate {
		 View onRowCreate(myTableView vTable,int row);//某行数据渲染
		 void onRowClick(myTableView vTable,int row); //点击某行事件
	}
	public interface tableViewMoreDelegate{
		View onLoadMore(); //加载更多
	}
	public myAppLoader appLoader;
	class myAppLoaderDelegate implements myAppLoader.myAppLoader_Delegate{
		@Override
		public void myAppLoader_OnComplete(String sContent, int iLoadMode) {
			// The new page is bound before the prompt is hidden. An empty page keeps the prompt,
			// which then shows the end-of-list message.
			Fc_DataBindByString(sContent);
			if (iCount != 0) hiddenLoadTxt();
		}
	}
	class myNPDelegate implements myNetPost.myNetPostDelegate{
		@Override
		public void onComplete(String sRe) {
			Fc_DataBindByString(sRe);
		}
		@Override
		public void onError(String sRe) {
			Log.d("mypost", sRe);
		}
	}
	public int   nowIndex;
	class onCellClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag is the index that reloadData set when the row was created.
			int iRow = (Integer) v.getTag();
			nowIndex = iRow;
			delegate.onRowClick(othis,iRow);
		}
	}
}
