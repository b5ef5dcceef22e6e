/*
 * Runs one server request at a time behind a loading overlay, with a 30-second timeout and a retry
 * dialog. LoadURL (GET) or LoadURLByPost opens the overlay, stores the URL, body and mode, sends
 * the request through myNP and starts a one-second Timer. The reply reaches myDelegate, which
 * either shows the server's error message or passes the text and mode to delegate, and then closes
 * the overlay. A timeout and a network error both end in onCancel, whose dialog can resend the
 * stored request.
 */
package my;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class myAppLoader {
	public Context cnt;
	
	public ViewGroup parentView;
	public myNetPost myNP;
	public int iMode;
	public myAppLoader_Delegate delegate;
	public myAppLoader_DelegateLoadURL delegate_LoadURL;
	public myDataConn myDC;
	public myXMLDocument Xml;
	public myAlert alert;
	//计时器
	public Timer Interval; 
	public int iTime;
	private Handler handler = null;
	//最后一次执行URL
	public String sPostUrl;
	public String sOtherURL;
	//最后一次POST参数，GET时为null
	public String sPostVar;
	
    public ProgressDialog pd;   //进度条
    public String pdTitle;   //进度条 
    public String pdMsg;
    public myLoading loading;
    public ProgressBar progressbar;
	public myAppLoader(Context context,ViewGroup viewGroup){
		cnt=context;
		parentView=viewGroup;
        pd=null;
		pdTitle="";
		pdMsg="Loading...";
		
		setDefault();
	}
	
	@SuppressLint("NewApi")
	public void setDefault(){
		myNP=new myNetPost();
		myNP.delegate=new myDelegate();
		myDC=new myDataConn(cnt);
		Xml=new myXMLDocument();
		alert=new myAlert(cnt);
		handler = new MyHandler();
		
		loading=new myLoading(cnt,parentView);
		loading.CreateLoading();
	}

	//检测URL
	public void LoadURL(String surl,int mode){
		OpenBg();
		
		sPostUrl=surl;
		sOtherURL="";
		// null marks the request as a GET; the retry in myAlertDelegate checks this to choose
		// LoadURL over LoadURLByPost.
		sPostVar=null;
		
		if(delegate_LoadURL!=null){	
			// This runs before the URL is assembled, so the listener can still change sPostUrl or
			// sOtherURL for this request.
			delegate_LoadURL.myAppLoader_OnLoadURL(mode);
		}
					
		String nowurl=sPostUrl +sOtherURL;
		String para="";
		//参数
		if(nowurl.indexOf("?")>-1){
			// Example: a.aspx?id=5 becomes a.aspx?id=5&ram=0.42. The text after the first ?
			// (id=5&ram=0.42) plus a fixed suffix is hashed, and &encryption= with 32 hex digits
			// is appended. A URL without ? gets only ?ram= and no hash.
			nowurl+="&ram=" +Math.random();
			String[] arr=nowurl.split("\\?");
			para=MD5(arr[1] +"SIGN_SALT_PLACEHOLDER");
		}else{
			nowurl+="?ram=" +Math.random();
		}
		//加密
		if(para.length()>0){
			para="&encryption=" +para;
		}
				
		Log.d("aci", "post:" +nowurl +para);
		//请求
		myNP.Get(nowurl +para);
		//存
		iMode=mode;
		//计时
		if(Interval!=null){
			// Any earlier timer is stopped and the count reset, so only the latest request can
			// time out.
			iTime=0;
			Interval.cancel();
		}
		Interval = new Timer();
		Interval.schedule(new TimerTask(){
			@Override
			public void run() {
				iTime++;
				Log.d("aci", iTime +"");
				
				// Because the test is for equality, the message is sent exactly once, at the
				// thirtieth one-second tick. The TimerTask runs off the UI thread, so handler
				// carries the timeout to the thread that created it.
				if(iTime==30){
					Message m = new Message();
					handler.sendMessage(m);
				}
			}
		},1000,1000);
	}
	//POST参数	
	public void LoadURLByPost(String surl,String sparam,int mode){
		OpenBg();
		
		sPostUrl=surl;
		sOtherURL="";
		sPostVar=sparam;
		
		if(delegate_LoadURL!=null){	
			delegate_LoadURL.myAppLoader_OnLoadURL(mode);
		}
					
		String nowurl=sPostUrl +sOtherURL;
				
		Log.d("aci", "post:" +nowurl +"=====" +sparam);
		//post
		myNP.Post(nowurl,sparam);
		//存
		iMode=mode;
		//计时
		if(Interval!=null){
			iTime=0;
			Interval.cancel();
		}
		Interval = new Timer();
		Interval.schedule(new TimerTask(){
			@Override
			public void run() {//每次需要执行的代码放到这里面。
				iTime++;
				Log.d("aci", iTime +"");
				
				if(iTime==30){
					Message m = new Message();
					handler.sendMessage(m);
				}
			}
		},1000,1000);
	}
	//MD5
	public static String MD5(String data){
		MessageDigest md5;
		try{
			md5 = MessageDigest.getInstance("MD5");
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
		// Only the low 8 bits of each char are hashed. Each digest byte becomes two lowercase hex
		// digits, with a leading zero below 16, giving 32 characters; a missing algorithm returns
		// an empty string, and then no encryption parameter is added.
		char[] charArray = data.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for(int i = 0; i < charArray.length; i++){
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md5.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for(int i = 0; i < md5Bytes.length; i++){
			int val = md5Bytes[i] & 0xff;
			if(val < 16){
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
	//网络连接超时
	public void onCancel() {		
		if(Interval!=null){
			iTime=0;
			Interval.cancel();
			Log.d("aci", "停止计时器");
		}
		//托管数据
		myNP.index++;
				
		String str="连接超时，请检查网络后重新尝试";
		alert.btn_ok="重试";
		alert.btn_cancel="确定";		
		// The dialog takes its captions when it is built, so restoring the defaults right after
		// leaves this dialog showing the retry labels.
		alert.Confirm(str);
		alert.btn_ok="确定";
		alert.btn_cancel="取消";
		// Setting this after show still works, because the callback is read only when a button is
		// pressed.
		alert.delegate=new myAlertDelegate();
	}
	//对话框事件
	class myAlertDelegate implements myAlert.alertDelegate{
		public void onConfirm() {
			CloseBg();
			
			if(sPostVar==null) LoadURL(sPostUrl, iMode);
			else LoadURLByPost(sPostUrl, sPostVar, iMode);
		}
		public void onCancel() {
			CloseBg();
		}
	}	
	//收到ajax请求了
	class myDelegate implements myNetPost.myNetPostDelegate{
		public void onComplete(String text) {
			boolean isOk=true;
			
			if(text.length()>7){
				// Replies longer than seven characters that start with [worry] are treated as
				// errors. The marker is removed, the rest is parsed as XML, and ret_message is
				// shown, with a default text when it is empty.
				if(text.substring(0,7).equals("[worry]")){
					//处理
					text=text.replace("[worry]", "");
					Xml.LoadXML(text);
					isOk=false;
					
					String msg=Xml.xmlRoot.getElementText("ret_message");
					if(msg.length()==0){msg="服务器响应错误！";}	
					alert.Alert(msg);						
				}				
			}
						
			// delegate is skipped for error replies; in both cases CloseBg then stops the timer
			// and hides the overlay.
			if(isOk && delegate !=null){
				delegate.myAppLoader_OnComplete(text,iMode);
			}				
		
			//释放
			CloseBg();
		}
		public void onError(String message) {
	        //网络有问题，按超时处理
	    	onCancel();
		}
	}
	//网络超时事件
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			onCancel();
		}
	}
	
    public  interface myAppLoader_Delegate{
        void myAppLoader_OnComplete(String text,int mode);
    }
    
    public  interface myAppLoader_DelegateLoadURL{
        void myAppLoader_OnLoadURL(int mode);
    }
	//开启遮罩
	public void OpenBg(){
		loading.OpenBg();
	}
	public void CloseBg(){
		if(Interval!=null){
			Interval.cancel();
		}
		
		loading.CloseBg();
	}
}
