/*
 * A form that moves score to a bank card, taking a card number, an amount, an SMS code and
 * agreement to terms. The SMS button requests a code through root.appLoader with code 0. Submit
 * validates the form and posts the transfer with code 1. myDelegateLoad branches on those codes
 * and alerts the server's Ret_message in both cases, but clears the form only after a successful
 * transfer. onDisplay must have run before either request so that the shared loader reports here.
 */
package obvonor.obvonor;

import Aci.AciAnd;
import Aci.AciCvt;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.baseView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import my.myAppLoader;

public class PointToBank extends baseView {
	public Root root;
	public LinearLayout div_main;
	public LinearLayout btn_submit;
	public EditText input_num;
	public EditText input_count;
	public EditText input_code;
	public CheckBox btn_check;
	public TextView btn_agreement;
	public LinearLayout btn_sms;
	public ImageView btn_back;
	/**
	 * Mirrors the checkbox through onCheck; submit refuses to send while it is false.
	 */
	public Boolean isAgree;

	public PointToBank(Root myroot) {
		root = myroot;
		view = AciAnd.createViewByXml(root, R.layout.pointtobank); // !查找XML文件
		div_main = (LinearLayout) view.findViewById(R.id.div_main);
		btn_submit = (LinearLayout) view.findViewById(R.id.btn_submit);
		input_num = (EditText) view.findViewById(R.id.input_num);
		input_count = (EditText) view.findViewById(R.id.input_count);
		input_code = (EditText) view.findViewById(R.id.input_code);
		btn_check = (CheckBox) view.findViewById(R.id.btn_check);
		btn_agreement = (TextView) view.findViewById(R.id.btn_agreement);
		btn_sms = (LinearLayout) view.findViewById(R.id.btn_sms);
		div_main.setPadding(0, 0, 0, root.iHeight);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new onBtnClick());
		btn_submit.setOnClickListener(new onBtnSubmit());
		btn_check.setOnCheckedChangeListener(new onCheck());
		// One listener serves back, agreement and SMS, choosing its action by view id.
		btn_agreement.setOnClickListener(new onBtnClick());
		btn_sms.setOnClickListener(new onBtnClick());
		isAgree = false;
		btn_check.setChecked(false);
	}

	public void onDisplay() {
		// The shared loader is rebound on each display so its replies reach this page.
		root.appLoader.delegate = new myDelegateLoad();
		root.appLoader.delegate_LoadURL = new myDelegateLoadURL();
	}
	public void onClear() {
		clear();
	}

	private static String encodeParam(CharSequence value) {
		try {
			// Encoding stops &, = or spaces in user input from splitting or adding parameters, and
			// the signature covers the encoded text. Java requires UTF-8 support, so the raw-text
			// fallback is not reached in practice.
			return URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value.toString();
		}
	}

	void clear() {
		input_num.setText("");
		input_count.setText("");
		input_code.setText("");
		// The checkbox and the flag are reset together so they stay in step.
		isAgree = false;
		btn_check.setChecked(false);
	}

	class myDelegateLoad implements myAppLoader.myAppLoader_Delegate {
		public void myAppLoader_OnComplete(String sHTML, int iCode) {
			if (iCode == 0) {
				root.Xml.LoadXML(sHTML);
				root.alert.Alert(root.Xml.xmlRoot.getElementText("Ret_message"));
			} else if (iCode == 1) {
				root.Xml.LoadXML(sHTML);
				// Only Ret_code "0" empties the form; on failure the entered values stay for
				// correction. The message is shown in either case.
				if (root.Xml.xmlRoot.getElementText("Ret_code").equals("0")) {
					clear();
				}
				root.alert.Alert(root.Xml.xmlRoot.getElementText("Ret_message"));
			}
		}
	}

	class myDelegateLoadURL implements myAppLoader.myAppLoader_DelegateLoadURL {
		public void myAppLoader_OnLoadURL(int iCode) {
		}
	}

	class onBtnClick implements View.OnClickListener {
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
			if (v.getId() == R.id.btn_back) {
				root.toPage(root.sReturnPage);
			} else if (v.getId() == R.id.btn_agreement) {
				Intent intent = new Intent();
				intent.setClass(root, MyWebView.class);
				intent.putExtra("surl", root.sServer + "/agreement.aspx");
				root.startActivity(intent);
			} else if (v.getId() == R.id.btn_sms) {
				// The SMS code request needs only the member code; its reply arrives as code 0.
				String params = "method=Score.Score.GetCode&api_key=YOUR_API_KEY&membercode=" + root.sUsername;
				String sigString = params + "&YOUR_SIGN_SECRET";// keyVaule
				String sig =  myAppLoader.MD5(sigString);
				root.appLoader.LoadURLByPost(root.myapp.getPostUrl(), params + "&sig=" + sig, 0);
			}
		}
	}

	class onBtnSubmit implements View.OnClickListener {
		public void onClick(View v) {
			root.hiddenKeyBoard(div_main);
			// Checks run in order, and the first one that fails alerts and sends nothing.
			if (input_num.getText().length() == 0) {
				root.alert.Alert("请输入正确的银行卡号！");
			} else if (input_count.getText().length() == 0 || AciCvt.ToInt(input_count.getText().toString()) < 1) {
				root.alert.Alert("请输入正确的优分数值！");
			} else if (input_code.getText().length() == 0) {
				root.alert.Alert("请输入正确的短信码！");
			} else if (!isAgree) {
				root.alert.Alert("请阅读并同意账户优分转银行卡阅读（2013/A）协议！");
			} else {
				// The three user values are encoded before signing; the username is used as
				// stored.
				String params = "method=Score.Score.ScoreToBank&api_key=YOUR_API_KEY&membercode=" + root.sUsername + "&bankcard=" + encodeParam(input_num.getText()) + "&outscore=" + encodeParam(input_count.getText()) + "&code=" + encodeParam(input_code.getText());
				String sigString = params + "&YOUR_SIGN_SECRET";// keyVaule
				String sig =  myAppLoader.MD5(sigString);
				root.appLoader.LoadURLByPost(root.myapp.getPostUrl(), params + "&sig=" + sig, 1);
			}
		}
	}

	class onCheck implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isAgree = isChecked;
		}
	}
}
