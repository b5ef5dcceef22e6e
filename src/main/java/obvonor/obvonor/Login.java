/*
 * Login screen that checks both fields are non-empty and sends them to the server's checkLogin
 * page through the loader shared on Root. Any reply other than "[False]" stores the user on Root,
 * in MyApp and in local record row id=1, then moves on. imode chooses the route. 0 switches Root
 * to the personal page and hides the back arrow. Any other value shows a back arrow and, on
 * success, flags MyApp to reload and finishes Root.
 */
package obvonor.obvonor;

import Aci.AciAnd;
import Aci.AciStr;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.baseView;

import my.myAppLoader;

public class Login extends baseView {
	public Root root;
	public LinearLayout div_main;
	public EditText input_name;
	public EditText input_pwd;
	public TextView btn_forgot;
	public TextView btn_register;
	public LinearLayout div_register;
	/**
	 * Starts at 0 in the constructor and is read by onDisplay and by the login result handler.
	 */
	public int imode;
	public TextView btn_login;
	public ImageView btn_back;
	
	public Login(Root myroot) {
		root = myroot;
		view = AciAnd.createViewByXml(root, R.layout.login);
		
		div_main = (LinearLayout) view.findViewById(R.id.div_main);
		input_name = (EditText) view.findViewById(R.id.input_name);
		input_pwd = (EditText) view.findViewById(R.id.input_pwd);
		btn_login = (TextView) view.findViewById(R.id.btn_login);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_forgot = (TextView) view.findViewById(R.id.btn_forgot);
		btn_register = (TextView) view.findViewById(R.id.btn_register);
		
		btn_login.setOnClickListener(new onBtnClick());
		btn_register.setOnClickListener(new onRegister());
		btn_forgot.setOnClickListener(new onForgot());
		imode = 0;
	}
	
	/**
	 * With imode 0 the back icon is blanked and its listener removed, so tapping it does nothing.
	 */
	public void onDisplay(){
		if(imode == 0){
			btn_back.setImageResource(R.drawable.icon_null);
			btn_back.setOnClickListener(null);
		}else{
			btn_back.setImageResource(R.drawable.icon_back);
			btn_back.setOnClickListener(new onBtnBack());
		}
	}
	
	public void onClear(){
		input_name.setText("");
		input_pwd.setText("");
	}
	
	class onBtnClick implements OnClickListener {
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
			if(input_name.getText().length() == 0){
				root.alert.Alert("请输入用户名");
			}else if(input_pwd.getText().length() == 0){
				root.alert.Alert("请输入密码");
			}else{
				// The loader is shared on Root, so its delegate must be pointed at this handler
				// before LoadURL, or the reply would go to another page's handler.
				root.appLoader.delegate = new myDelegateLoad();
				root.appLoader.LoadURL(root.sServer + "/ajax_checkLogin.aspx?user=" + AciStr.encodeUTF8(input_name.getText().toString()) + "&pwd=" + AciStr.encodeUTF8(input_pwd.getText().toString()), 0);
			}
		}
	}
	
	class myDelegateLoad implements myAppLoader.myAppLoader_Delegate {
		public void myAppLoader_OnComplete(String result, int mode){
			// A successful reply is comma-separated, and only a three-field reply updates Root.
			// For example, "ok,Tom,1" sets the nickname to "Tom" and the type to "1", with field 0
			// ignored. Any other shape keeps the previous nickname and type.
			if(!result.equals("[False]")) { 
				String[] arr = result.split(",");
				if(arr.length == 3){
					root.sNickname = arr[1];
					root.sType = arr[2];
				}
				// 存到数据库中
				root.sUsername = input_name.getText().toString();
				// An empty nickname falls back to the login name, so something is always shown.
				if(root.sNickname.length() == 0){
					root.sNickname = root.sUsername;
				}

				root.myapp.setUserName(root.sUsername);
				// 单引号转义，避免拼接SQL出错
				String sqlName = input_name.getText().toString().replace("'", "''");
				String sqlNickname = root.sNickname.replace("'", "''");
				root.myDC.open();
				// 密码不存到本地数据库
				root.myDC.sqlExecute("update obvonor_record set user_name='" + sqlName + "', user_pwd='', user_nickname='" + sqlNickname + "', user_type='" + root.sType + "', user_status='1' where id=1");
				root.myDC.close();

				// imode 0 stays inside this Root. Otherwise MyApp is told to reload, and this Root
				// instance is closed so the screen beneath it can refresh.
				if(imode == 0){
					root.toPage(root.pgMyObvonor);
				}else{
					root.myapp.setReload("刷新");
					root.finish();
				}
			}else{
				Toast toast = Toast.makeText(root.getApplicationContext(), "用户名或密码错误！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	
	/**
	 * Attached only by onDisplay when imode is not 0.
	 */
	class onBtnBack implements OnClickListener {
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
			root.finish();
		}
	}
	
	class onRegister implements OnClickListener {
		/**
		 * Register and forgot-password are server pages opened in MyWebView rather than native
		 * screens.
		 */
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
			Intent intent = new Intent();
			intent.setClass(root, MyWebView.class);
			String surl = root.sServer + "/register.aspx";
			intent.putExtra("surl", surl);
			root.startActivity(intent);
		}
	}
	
	class onForgot implements OnClickListener {
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
			Intent intent = new Intent();
			intent.setClass(root, MyWebView.class);
			String surl = root.sServer + "/forgotPwd.aspx";
			intent.putExtra("surl", surl);
			root.startActivity(intent);
		}
	}
}
