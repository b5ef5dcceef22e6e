/*
 * Implements a phone top-up screen. onDisplay posts a signed request for the list of charge
 * amounts, and the mode-0 reply is turned into comma-joined "value:id" pairs that fill a drop-down
 * list. Picking an entry stores its value in sID and shows the amount. Submit checks the phone
 * number and the chosen amount, then posts a recharge request as mode 1 and shows the server's
 * reply. The mode number passed to LoadURLByPost decides which branch of myDelegateLoad handles
 * the reply.
 */
package obvonor.obvonor;

import Aci.AciAnd;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.baseView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.myAppLoader;
import my.myDropDownList;
import my.myXMLNode;

public class PhoneBills extends baseView{
	public Root root;
	public LinearLayout 
	div_main,
	btn_submit,
	div_charge;
	
	public ImageView btn_back;
	
	public TextView tv_value;
	
	public EditText input_tel;
	
	myDropDownList myDDL;
	/**
	 * An empty value means no amount has been chosen yet; submit refuses to post until it is set.
	 */
	String sID;
	
	/**
	 * Doubles as a cache: when it is empty, tapping div_charge fetches the list again instead of
	 * opening the drop-down.
	 */
	String sChargeList;
	
	public PhoneBills(Root myroot){
		root=myroot;
		view=AciAnd.createViewByXml(root, R.layout.phonebills);
		div_main=(LinearLayout)view.findViewById(R.id.div_main); 
		btn_submit=(LinearLayout)view.findViewById(R.id.btn_submit);
		div_charge=(LinearLayout)view.findViewById(R.id.div_charge);
		tv_value=(TextView)view.findViewById(R.id.tv_value);
		
		input_tel=(EditText)view.findViewById(R.id.input_tel); 
		
		div_main.setPadding(0, 0, 0, root.iHeight);
		
		
		
		btn_back=(ImageView)view.findViewById(R.id.btn_back); 
		
		btn_back.setOnClickListener(new onBtnClick());
		
		
		
		div_charge.setOnClickListener(new onBtnClick());
		myDDL=new myDropDownList(root,"请选择充值金额",AciAnd.LayoutWrap);
		myDDL.sBtnString="取消";
		myDDL.onSelected=new onSelect();
		sID="";
		sChargeList="";
		
			btn_submit.setOnClickListener(new onBtnSubmit());
	}
	public void onDisplay(){
		sID="";
		sChargeList="";
		// root.appLoader is shared, so these delegates are reassigned each time the view is shown;
		// this sends the replies to this view's handlers.
		root.appLoader.delegate=new myDelegateLoad();
		root.appLoader.delegate_LoadURL=new myDelegateLoadURL();
		
		String param;
		
		param = "method=Score.Score.GetMobileChargeList&api_key=YOUR_API_KEY";	
 	 	
 	 	// The signature is the MD5 of the parameters followed by "&" and the secret, and it is
 	 	// sent as sig.
 	 	String sig = myAppLoader.MD5(param+"&YOUR_API_SECRET");
 	    root.appLoader.LoadURLByPost(root.myapp.getPostUrl(),param+"&sig="+sig,0);
	}
	public void onClear(){
		clear();
	}
	void clear(){
		input_tel.setText("");
		tv_value.setText("");
		
		sID="";
		sChargeList="";
		
	}
	class myDelegateLoadURL implements myAppLoader.myAppLoader_DelegateLoadURL{
	 	 //加载开始
	 	 public void myAppLoader_OnLoadURL(int mode){
	 		 
	 	 }
	  }
	class myDelegateLoad implements myAppLoader.myAppLoader_Delegate{
		 public void myAppLoader_OnComplete(String response,int mode){
			 
			 if (mode==0){
				 root.Xml.LoadXML(response);
				 ArrayList<myXMLNode> arrNode=root.Xml.xmlRoot.getElementListByName("MobileChargeList");
				 for (int i=0;i<arrNode.size();++i){
					 myXMLNode node=arrNode.get(i);
					 if (node!=null){
						 String sid= node.getElementText("ID");
					      
					      String svalue=node.getElementText("Facevalue");
					      
					      // Two nodes with (ID 5, Facevalue 10) and (ID 6, Facevalue 20) give
					      // "10:5,20:6".
					      if (sChargeList.length()!=0){
					    	  sChargeList+=",";
					      }
					      sChargeList+=svalue+":"+sid;
					  }
				 }
			      
			      
			      // The drop-down is replaced only when at least one entry was parsed; an empty
			      // reply leaves its old entries in place.
			      if (sChargeList.length()>0){
			    	  	myDDL.Clear();
			    	  	myDDL.Add(sChargeList);
				      }
				 return;
				 }
			
			
			
				 // Every mode other than 0 is treated as a recharge reply.
				 root.Xml.LoadXML(response);
				 // Ret_code "0" counts as success and clears the form before the alert;
				 // Ret_message is shown in both cases.
				 if (root.Xml.xmlRoot.getElementText("Ret_code").equals("0")){
					   clear();
					   root.alert.Alert(root.Xml.xmlRoot.getElementText("Ret_message"));
			        	
			         	
			         }else{
			        	 root.alert.Alert(root.Xml.xmlRoot.getElementText("Ret_message"));
			         }
		 }
	}
	class onBtnClick implements View.OnClickListener{
		public void onClick(View v){ 
			root.hiddenKeyBoard(div_main);
			switch(v.getId()){
			case R.id.btn_back:
				root.toPage(root.sReturnPage);
				break;
			case R.id.div_charge:
				//更新充值列表
				
				if (sChargeList.length()>0){
		    		myDDL.Show();
		    	}else{
		    		String param;
					
					param = "method=Score.Score.GetMobileChargeList&api_key=YOUR_API_KEY";	
			 	 	
			 	 	String sig = myAppLoader.MD5(param+"&YOUR_API_SECRET");
			 	    root.appLoader.LoadURLByPost(root.myapp.getPostUrl(),param+"&sig="+sig,0);
		    	}
				break;
			}
		}
	}
	
	class onSelect implements myDropDownList.Select{
		 public void Selected(myDropDownList ddl){
			 sID=ddl.selectValue;
			 // Shows the text at selectIndex followed by " 元".
			 tv_value.setText(ddl.AL_text.get(ddl.selectIndex)+" 元");
		 }
	}
	
	class onBtnSubmit implements View.OnClickListener{
		public void onClick(View v){
			root.hiddenKeyBoard(div_main);
			// Needs exactly 11 digits starting with 1; the anchors make find() test the whole
			// input, so "13800000000" passes while "23800000000" or a 10-digit number fails.
			String regEx="^1\\d{10}$";
			Pattern pat=Pattern.compile(regEx);
			Matcher mat=pat.matcher(input_tel.getText());
			boolean rs=mat.find();
			if (!rs){
				 root.alert.Alert("请输入正确的手机号！");
			}
			else if(sID.length()==0){
				root.alert.Alert("请选择充值金额！");
			}
			else{
				
				
				//充值
				String param;
				// Sends the member code from root.sUsername and the phone number as typed.
				param = "method=Score.Score.FillMoneyToMobile"
						+"&api_key=YOUR_API_KEY&membercode="+root.sUsername+"&mobile="+input_tel.getText()+"&mobilerechargeid="+sID;	
		 	
		 	 	
		 	 	String sig = myAppLoader.MD5(param+"&YOUR_API_SECRET");
		 	    // Mode 1 sends the reply to the Ret_code branch of myDelegateLoad.
		 	    root.appLoader.LoadURLByPost(root.myapp.getPostUrl(),param+"&sig="+sig,1);	
				
			}
		}
	}
}
