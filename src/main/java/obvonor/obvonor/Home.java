/*
 * Builds the home screen from the home layout and wires four of its buttons to pages held on Root.
 * Every tap first records home as the return page, then goes through toPage. toPage either
 * switches Root to the target page or, when no user name is stored, restarts Root with a login
 * request.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import base.baseView;

public class Home extends baseView {
	public Root root;
	public LinearLayout div_main;
	public LinearLayout btn_1;
	public LinearLayout btn_2;
	public LinearLayout btn_3;
	public LinearLayout btn_4;
	public LinearLayout btn_5;
	public LinearLayout btn_6;
	
	public Home(Root myroot) {
		root = myroot;
		view = AciAnd.createViewByXml(root, R.layout.home);
		
		div_main = (LinearLayout) view.findViewById(R.id.div_main);
		btn_2 = (LinearLayout) view.findViewById(R.id.btn_2);
		btn_3 = (LinearLayout) view.findViewById(R.id.btn_3);
		btn_4 = (LinearLayout) view.findViewById(R.id.btn_4);
		btn_5 = (LinearLayout) view.findViewById(R.id.btn_5);
		
		btn_2.setOnClickListener(new onBtnClick());
		btn_3.setOnClickListener(new onBtnClick());
		btn_4.setOnClickListener(new onBtnClick());
		btn_5.setOnClickListener(new onBtnClick());
		// Reserves root.iHeight pixels of bottom padding so the last rows of the layout are not
		// covered.
		div_main.setPadding(0, 0, 0, root.iHeight);
	}
	
	/**
	 * Reads the user name from MyApp on every call instead of trusting root.sUsername, so a login
	 * or logout done on another screen is seen. A null or empty name starts Root with the extra
	 * "login"="login" instead of showing pg.
	 */
	public void toPage(baseView pg){
		root.sUsername = root.myapp.getUserName();
		if(root.sUsername == null || root.sUsername.length() == 0){
			Intent intent = new Intent();
			intent.setClass(root, Root.class);
			intent.putExtra("login", "login");
			root.startActivity(intent);
		}else{
			root.toPage(pg);
		}
	}
	
	class onBtnClick implements OnClickListener {
		public void onClick(View v) {
			// Set before the switch, so the target page can return to home; it is also set when an
			// unmatched id reaches default.
			root.sReturnPage = root.pgHome;
			switch (v.getId()) {
				case R.id.btn_2:
					toPage(root.pgPointSearch);
					break;	
				case R.id.btn_3:
					toPage(root.pgPointToBank);
					break;	
				case R.id.btn_4:
					toPage(root.pgAddPoint);
					break;	
				case R.id.btn_5:
					toPage(root.pgPhoneBills);
					break;				
				default:
					break;	
			}
		}
	}
	
}
