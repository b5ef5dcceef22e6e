/*
 * Builds a recharge form inside Root from the addpoint layout. The back button returns to
 * root.sReturnPage. Submit checks that both fields are filled, then posts a signed request through
 * the loader shared on root. In the XML reply, a ret_code of "0" clears both fields, and
 * ret_message is shown whether or not the call succeeded.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.baseView;

import my.myAppLoader;

public class AddPoint extends baseView
{
	public Root root;
	public ImageView btn_back;
	public EditText input_num,input_pwd;
	public LinearLayout btn_submit,div_main;

	
	public AddPoint(Root myroot)
	{
		root=myroot;
		view = AciAnd.createViewByXml(root,R.layout.addpoint);
		div_main=(LinearLayout) view.findViewById(R.id.div_main);
		btn_submit=(LinearLayout) view.findViewById(R.id.btn_submit);
		input_num=(EditText) view.findViewById(R.id.input_num);
		input_pwd=(EditText) view.findViewById(R.id.input_pwd);
		
		
		// The bottom padding equals root.iHeight, which keeps the form clear of that height at the
		// bottom.
		div_main.setPadding(0, 0, 0, root.iHeight);
		btn_back=(ImageView)view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new onBtnClick());
		btn_submit.setOnClickListener(new onBtnSubmit() );
	}
	
	public void onClear()
	{
		clear();
	}
	
	void clear()
	{
		input_num.setText("");
		input_pwd.setText("");
	}
	
	class onBtnClick implements View.OnClickListener 
	{
		public void onClick(View v)
		{
			root.hiddenKeyBoard(div_main);
			root.toPage( root.sReturnPage );
		}	
	}	
	
	class onBtnSubmit implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if( input_num.getText().length()==0 )  root.alert.Alert("请输入序列号");
			else if(input_pwd.getText().length()==0)  root.alert.Alert("请输入密码");
			else
			{
				// The delegates are set on root's shared loader for each submit, so this form's
				// responses go to this class's handlers and not to those of another view.
				root.appLoader.delegate=new myDelegateLoad();
				root.appLoader.delegate_LoadURL=new myDelegateLoadURL();

				// The signature is the MD5 of the whole parameter string with the secret segment
				// appended. It is sent as sig next to the parameters, so any change to the
				// parameter order or content changes the signature.
				String param="method=Score.Score.FillMoneyToScore&api_key=YOUR_API_KEY&membercode="+root.sUsername;
				param=param+"&rechargeno="+input_num.getText()+"&rechargepwd="+input_pwd.getText();									
				String sig=myAppLoader.MD5(  param+"&YOUR_API_SECRET"  );
				root.appLoader.LoadURLByPost(root.myapp.getPostUrl(),param+"&sig="+sig,0);
			}
		}	
	}
	
	class myDelegateLoadURL implements myAppLoader.myAppLoader_DelegateLoadURL
	{

		public void myAppLoader_OnLoadURL(int idx) 
		{
		
			
		}
}	
	
	class myDelegateLoad implements myAppLoader.myAppLoader_Delegate
	{
		public void myAppLoader_OnComplete(String response,int iMode)
		{
			root.Xml.LoadXML(response);
			// Success is ret_code "0". Only then are the serial number and password cleared; the
			// server's message is shown in both cases.
			if( root.Xml.xmlRoot.getElementText("ret_code").equals("0") )
			{
				clear();
				root.alert.Alert( root.Xml.xmlRoot.getElementText("ret_message") );
			}
			else	root.alert.Alert( root.Xml.xmlRoot.getElementText("ret_message") );
		}	
	}
		
}
