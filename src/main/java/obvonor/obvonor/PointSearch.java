/*
 * Shows a member's total score and a paged, tabbed list of score details. onDisplay resets state
 * and posts a summary request through the shared root.appLoader with code 0. Its reply fills
 * tv_score and supplies the "nav" nodes that CreateNav turns into tabs. Selecting a tab requests
 * page 1 of that tab's details through myLoader with code 1, and loading more requests later pages
 * with code 2. Both loaders report to myDelegateLoad, which branches on that code, so the codes
 * and the tab index in nowMode tie each reply to its request.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.baseView;

import java.util.ArrayList;

import my.myAppLoader;
import my.myHTMLBrower;
import my.myHTMLCss;
import my.myTableView;
import my.myXMLNode;

public class PointSearch extends baseView {
	public Root root;
	public LinearLayout div_main;
	public LinearLayout div_content;
	public LinearLayout div_nav;
	public TextView tv_score;// 总优分
	public LinearLayout div_null;// 无优分提示
	public LinearLayout div_title;// 顶部标题
	public ImageView btn_back;
	public myTableView myTable;
	public myAppLoader myLoader;
	/**
	 * Tabs in creation order; a tab's index here equals its view id and its index in arrUrl.
	 */
	public ArrayList<LinearLayout> arrNav;
	/**
	 * Each tab's url attribute, sent as the detail request's type and appended to root.sServer to
	 * form loadMoreURL.
	 */
	public ArrayList<String> arrUrl;
	public LinearLayout nowNav;
	/**
	 * Index of the selected tab; onLoadMore reads it so that later pages stay on the same type.
	 */
	public int nowMode;
	public String loadMoreURL;

	public PointSearch(Root myroot) {
		root = myroot;
		view = AciAnd.createViewByXml(root, R.layout.pointsearch);
		div_main = (LinearLayout) view.findViewById(R.id.div_main);
		div_content = (LinearLayout) view.findViewById(R.id.div_content);
		div_nav = (LinearLayout) view.findViewById(R.id.div_nav);
		tv_score = (TextView) view.findViewById(R.id.tv_score);
		div_null = (LinearLayout) view.findViewById(R.id.div_null);
		div_title = (LinearLayout) view.findViewById(R.id.div_title);
		// Bottom padding of root.iHeight, the same inset the other pages apply to div_main.
		div_main.setPadding(0, 0, 0, root.iHeight);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new onBtnClick());
		myTable = new myTableView(root);
		myTable.delegate = new myTableDelegate();
		myTable.moreDelegate = new myTableMoreDelegate();
		div_content.addView(myTable);
		// loader
		myLoader = new myAppLoader(root, root.view);
		myLoader.delegate = new myDelegateLoad();
	}

	public void onDisplay() {
		// This must run first, because CreateNav only appends to arrNav and arrUrl, so tabs from
		// an earlier display would otherwise pile up.
		clear();
		// root.appLoader is shared by all pages, so its delegates are rebound on every display or
		// replies would go to the last page shown.
		root.appLoader.delegate = new myDelegateLoad();
		root.appLoader.delegate_LoadURL = new myDelegateLoadURL();
		// 请求导航
		String params = "method=Score.Score.QueryScoreByMembercode&api_key=YOUR_API_KEY&membercode=" + root.sUsername;
		// The signature hashes the exact params string with the secret appended, so any change to
		// the params must be made before this line.
		String sigString = params + "&YOUR_SIGN_SECRET";// keyVaule
		String sig =  myAppLoader.MD5(sigString);
		root.appLoader.LoadURLByPost(root.myapp.getPostUrl(), params + "&sig=" + sig, 0);
		Log.d("aci", root.myapp.getPostUrl() + "?" + params + "&sig=" + sig);
	}
	public void reloadPage(int nav) {
		nowMode = nav;
		// Handed to the table as sMoreURL when page 1 arrives.
		loadMoreURL = root.sServer + arrUrl.get(nowMode);
		// The first load always asks for page 1 with 10 rows.
		String params = "method=Score.Score.QueryScoreDetails&api_key=YOUR_API_KEY&membercode=" + root.sUsername + "&pageindex=1&pagesize=10&type=" + arrUrl.get(nowMode);
		String sigString = params + "&YOUR_SIGN_SECRET";// keyVaule
		String sig =  myAppLoader.MD5(sigString);
		myLoader.LoadURLByPost(root.myapp.getPostUrl(), params + "&sig=" + sig, 1);
	}
	public void CreateNav(ArrayList<myXMLNode> arr) {
		div_nav.removeAllViews();
		int icount = arr.size();
		for (int i = 0; i < arr.size(); i++) {
			// At most three tabs share the screen width: on a 1080px screen, 5 tabs get 360px each
			// and the rest overflow, while 2 tabs get 540px each.
			if (arr.size() > 3) {
				icount = 3;
			}
			LinearLayout nav = new LinearLayout(root);
			nav.setGravity(Gravity.CENTER);
			root.getWindowManager().getDefaultDisplay().getMetrics(root.dm);
			nav.setLayoutParams(new LinearLayout.LayoutParams(root.dm.widthPixels / icount, AciAnd.LayoutWrap));
			TextView txt = new TextView(root);
			txt.setText(arr.get(i).innerText);
			txt.setTextColor(Color.parseColor("#505050"));
			txt.setTextSize(20);
			// The id is the tab's index, which onNavClick and navOver use to find the tab and its
			// URL.
			nav.setId(i);
			nav.setPadding(20, 0, 20, 0);
			nav.setOnClickListener(new onNavClick());
			arrNav.add(nav);
			nav.addView(txt);
			div_nav.addView(nav);
			arrUrl.add(arr.get(i).getAttribute("url"));
		}
		// Selecting the first tab also loads its details through navOver. An empty nav list makes
		// get(0) throw.
		toNav(arrNav.get(0));
		// 请求积分
		reloadPage(0);
	}
	public void toNav(LinearLayout inav) {
		// The first call only highlights. Choosing the selected tab again does nothing, so nothing
		// reloads. A different tab first loses the old highlight.
		if (nowNav == null) {
			nowNav = inav;
			navOver(nowNav);
		} else if (nowNav != inav) {
			navOut(nowNav);
			nowNav = inav;
			navOver(nowNav);
		}
	}
	public void navOver(LinearLayout nav) {
		nav.setBackgroundResource(R.drawable.score_nav_over);
		// Highlighting a tab is what triggers its detail request.
		reloadPage(nav.getId());
	}
	public void navOut(LinearLayout nav) {
		// Resource 0 removes the highlight background.
		nav.setBackgroundResource(0);
	}
	public void clear() {
		arrNav = new ArrayList<LinearLayout>();
		arrUrl = new ArrayList<String>();
		myTable.Clear();
	}

	class myTableDelegate implements myTableView.tableViewDelegate {
		public View onRowCreate(myTableView tableview, int irow) {
			LinearLayout layout = new LinearLayout(root);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.LEFT);
			// Each row renders its node from my_arrNodeRow through a myHTMLBrower with fixed
			// column offsets, kept in the table's arrHTML.
			myXMLNode node = tableview.my_arrNodeRow.get(irow);
			myHTMLBrower html = new myHTMLBrower(root);
			html.myCssClass = new myHTMLCss(".time   { left:0px; top:0px; font-size:14px; }" + ".type   { left:145px; top:0px; font-size:14px; }" + ".score  { left:250px; top:0px; font-size:14px; }" + ".row    { padding:10px }");
			html.LoadXMLNode(node);
			tableview.arrHTML.add(html);
			LinearLayout line = new LinearLayout(root);
			line.setBackgroundColor(Color.parseColor("#cccccc"));
			LinearLayout.LayoutParams pMenu = new LinearLayout.LayoutParams(AciAnd.LayoutWrap, AciAnd.LayoutWrap);
			pMenu.setMargins(0, 0, 0, 20);
			layout.addView(html.view, pMenu);
			// A full-width, 1-pixel grey divider under each row.
			layout.addView(line, AciAnd.LayoutFill, 1);
			return layout;
		}
		public void onRowClick(myTableView tableview, int irow) {
		}
	}

	class myTableMoreDelegate implements myTableView.tableViewMoreDelegate {
		public View onLoadMore() {
			// The page number comes from myTable.iPage and the type from the current tab.
			// Returning null supplies no view; the rows arrive later with code 2.
			String params = "method=Score.Score.QueryScoreDetails&api_key=YOUR_API_KEY&membercode=" + root.sUsername + "&pageindex=" + myTable.iPage + "&pagesize=10&type=" + arrUrl.get(nowMode);
			String sigString = params + "&YOUR_SIGN_SECRET";// keyVaule
			String sig =  myAppLoader.MD5(sigString);
			myLoader.LoadURLByPost(root.myapp.getPostUrl(), params + "&sig=" + sig, 2);
			return null;
		}
	}

	class myDelegateLoad implements myAppLoader.myAppLoader_Delegate {
		public void myAppLoader_OnComplete(String sHTML, int iCode) {
			if (iCode == 0) {
				// An empty summary reply clears the table rather than being parsed.
				if (sHTML.trim().length() != 0) {
					root.Xml.LoadXML(sHTML);
					// ret_code "0" means success, and ret_message then holds the total shown in
					// tv_score. Otherwise ret_message is alerted as an error.
					if (root.Xml.xmlRoot.getElementText("ret_code").equals("0")) {
						tv_score.setText(root.Xml.xmlRoot.getElementText("ret_message"));
						ArrayList<myXMLNode> arr = root.Xml.xmlRoot.getElementListByName("nav");
						CreateNav(arr);
					} else {
						root.alert.Alert(root.Xml.xmlRoot.getElementText("ret_message"));
					}
				} else {
					myTable.Clear();
				}
			} else if (iCode == 1) {
				// A reply under five characters containing "-1" (for example "-1") means no
				// records, so the empty hint replaces the header.
				if (sHTML.length() < 5 && sHTML.indexOf("-1") > -1) {
					div_null.setVisibility(View.VISIBLE);
					div_title.setVisibility(View.GONE);
				} else {
					div_null.setVisibility(View.GONE);
					div_title.setVisibility(View.VISIBLE);
					// Page 1 binds with the loading text on. Later pages bind with it off and then
					// hide it.
					myTable.isLoadTxt = true;
					myTable.sMoreURL = loadMoreURL;
					myTable.Fc_DataBindByString(sHTML);
				}
			} else if (iCode == 2) {
				if (sHTML.length() < 5 && sHTML.indexOf("-1") > -1) {
					div_null.setVisibility(View.VISIBLE);
					div_title.setVisibility(View.GONE);
				} else {
					div_null.setVisibility(View.GONE);
					div_title.setVisibility(View.VISIBLE);
					myTable.isLoadTxt = false;
					myTable.sMoreURL = loadMoreURL;
					myTable.Fc_DataBindByString(sHTML);
					myTable.hiddenLoadTxt();
				}
			}
		}
	}

	class myDelegateLoadURL implements myAppLoader.myAppLoader_DelegateLoadURL {
		public void myAppLoader_OnLoadURL(int iCode) {
		}
	}

	class onBtnClick implements View.OnClickListener {
		public void onClick(View v) {
			// Returns to whatever page root.sReturnPage names.
			root.toPage(root.sReturnPage);
		}
	}

	class onNavClick implements View.OnClickListener {
		public void onClick(View v) {
			// The clicked view's id is its index in arrNav.
			toNav(arrNav.get(v.getId()));
		}
	}
}
