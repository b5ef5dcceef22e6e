/*
 * Personal-center page: shows the user's nickname, type and city, opens other pages from six
 * buttons, changes the city through a drop-down and logs out. bLoad gates a one-time fill of the
 * drop-down and user labels. It is true after construction and after logout, so the first display
 * after a new login refills them. Choosing a city or logging out writes to shared state in root,
 * to the app cache and to local record id=1.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.baseView;

import my.myAlert;
import my.myDropDownList;

public class MyObvonor extends baseView{
	
	public Root root;
	public LinearLayout div_main;
	public ImageView my_1;
	public ImageView my_2;
	public ImageView my_3;
	public ImageView my_4;
	public ImageView my_5;
	public ImageView my_6;
	public ImageView btn_logout;
	public ImageView img_userpic;
	public TextView tv_username;
	public TextView tv_usertype;
	public TextView tv_city;
	
	myDropDownList myDDL;
	public Boolean bLoad;
	
	public MyObvonor(Root myroot){
		root=myroot;
		view=AciAnd.createViewByXml(root, R.layout.myfuyou);
		div_main=(LinearLayout)view.findViewById(R.id.div_main);
		my_1=(ImageView)view.findViewById(R.id.my_1);
		my_2=(ImageView)view.findViewById(R.id.my_2);
		my_3=(ImageView)view.findViewById(R.id.my_3);
		my_4=(ImageView)view.findViewById(R.id.my_4);
		my_5=(ImageView)view.findViewById(R.id.my_5);
		my_6=(ImageView)view.findViewById(R.id.my_6);
		btn_logout=(ImageView)view.findViewById(R.id.btn_logout);
		img_userpic=(ImageView)view.findViewById(R.id.img_userpic);
		tv_username=(TextView)view.findViewById(R.id.tv_username);
		tv_usertype=(TextView)view.findViewById(R.id.tv_usertype);
		tv_city=(TextView)view.findViewById(R.id.tv_city);
		my_1.setOnClickListener(new onBtnClick());
		my_2.setOnClickListener(new onBtnClick());
		my_3.setOnClickListener(new onBtnClick());
		my_4.setOnClickListener(new onBtnClick());
		my_5.setOnClickListener(new onBtnClick());
		my_6.setOnClickListener(new onBtnClick());
		btn_logout.setOnClickListener(new onBtnClick());
		tv_city.setOnClickListener(new onBtnClick());
		
		div_main.setPadding(0, 0, 0, root.iHeight);
		
		//城市：下拉框
		myDDL=new myDropDownList(root, "请选择您所在城市",AciAnd.LayoutWrap);
		myDDL.sBtnString="取消";
		myDDL.onSelected=new onSelect();
		bLoad=true;
	}
	
	@Override
	public void onDisplay(){
		// Shows only the first two characters of the city name; a name shorter than two characters
		// makes substring throw.
		tv_city.setText(root.sCity.substring(0, 2));//显示城市
		
		if(bLoad){ //首次显示：加载城市列表和用户信息
			myDDL.Clear();
			// The list is refilled from root.sDDlCity, and the current root.sCityid is
			// preselected.
			myDDL.Add(root.sDDlCity);
			myDDL.setSelectValue(root.sCityid);
			tv_username.setText(root.sNickname);
			tv_usertype.setText(root.sType);
			bLoad=false;
		}
	}
	
	
	
	
/**按钮点击事件
 * */
class onBtnClick implements View.OnClickListener{
	
	@Override
	public void onClick(View v) {
		// Set before every branch, so pages opened from here, such as MyCollect's back button,
		// return to this page.
		root.sReturnPage=root.pgMyObvonor;
		switch(v.getId()){
			case R.id.tv_city:
				myDDL.Show();
				break;
			case R.id.my_1:
				root.toPage(root.pgMyOrder,-1);
				break;
			case R.id.my_2:
				root.toPage(root.pgMyCollect,-1);	
				break;
			case R.id.my_3:
				// The address list opens as a separate MyWebView activity, with its URL passed in
				// the "surl" extra, rather than through root.toPage.
				Intent intent=new Intent();
				intent.setClass(root, MyWebView.class);	
				intent.putExtra("surl", root.sServer+"/address_list2.aspx");
				root.startActivity(intent);
				
				break;
			case R.id.my_4:
				root.toPage(root.pgPointSearch);
				break;
			case R.id.my_5:
				root.toPage(root.pgAddPoint);
				break;
			case R.id.my_6:
				root.toPage(root.pgPointToBank);
				break;
			case R.id.btn_logout:	//退出
				// The OK label is changed only for this dialog and reset to "确定" after Confirm.
				// The delegate then routes confirm and cancel to myAlertDelegate.
				root.alert.btn_ok="确定退出";
				root.alert.Confirm("您确定要退出吗？");
				root.alert.btn_ok="确定";
				root.alert.delegate=new myAlertDelegate();
				break;
			}
		}
	}
	
	/**城市下拉框回调事件
	 */
	class onSelect implements myDropDownList.Select{
		@Override
		public void Selected(myDropDownList ddl) {
			Log.d("aci",ddl.selectValue+"====="+ddl.AL_text.get(ddl.selectIndex));
			// Stores the new city in root, in the app cache and in local record id=1. It then sets
			// pgObvonorMall.bFirst to true.
			root.sCityid=ddl.selectValue;
			root.myapp.setCityID(root.sCityid);
			root.sCity=ddl.AL_text.get(ddl.selectIndex);
			
			// Uses the same two-character display as onDisplay.
			tv_city.setText(root.sCity.substring(0, 2));//显示城市
			root.myDC.open();
			// Both values go through sqlEscape, so a quote inside a city name stays inside the SQL
			// string literal.
			root.myDC.sqlExecute("update obvonor_record set user_city='"+sqlEscape(root.sCity)+"', user_cityid='"+sqlEscape(root.sCityid)+"' where id=1");
			root.myDC.close();
			root.pgObvonorMall.bFirst=true;
		}
	}
	
	//SQL字符串转义单引号
	private static String sqlEscape(String s)
	{
		// Doubles each single quote, so "a'b" becomes "a''b". A null input is returned unchanged.
		return s==null?null:s.replace("'", "''");
	}
	
	
	class myAlertDelegate implements myAlert.alertDelegate{
		@Override
		public void onConfirm() {
			// Setting bLoad again makes the next onDisplay refill the labels for whoever logs in
			// next.
			bLoad=true;
			root.sUsername="";
			root.myapp.setUserName("");
			root.sNickname="";
			root.sType="";
			
			root.myDC.open();
			// Status '-1' stops MainNav's user_status='1' queries from finding the user, so the
			// fifth tab then opens the login page.
			root.myDC.sqlExecute("update obvonor_record set user_status='-1' where id=1");
			root.myDC.close();
			
			root.toPage(root.pgLogin);
			// The cookie sync manager is created and started, then session cookies are removed so
			// web pages no longer see the old login.
			CookieSyncManager.createInstance(root);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();//清除cookies 
		}
		@Override
		public void onCancel() {
			
		}	
	}
	
	
	
}
