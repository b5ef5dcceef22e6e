/*
 * Downloads a file or image over HTTP on a background thread into a fixed file under an external
 * storage folder. It then either asks another app to open the document or adds the image to a
 * given layout. The worker reports to MyHandler with codes: 3 shows a progress bar or spinner, 4
 * updates the percentage, 5 hides both, 2 adds the decoded image, and 0 and 1 show alerts. The
 * caller, the worker and the handler share sUrl, fileSize, downLoadFileSize and bOpen, so each
 * download call resets them first. A second download started before the first ends reuses these
 * fields and the same target file.
 */
package my;

import Aci.AciAnd;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/***
 * <pre>下载文件
 * downLoad						文件下载处理
 * parentView	View			下载后回传的解析pic的最外部窗体
 * 				注意：parentView必须是一个LinearLayout</pre>
 */
@SuppressLint("HandlerLeak")
public class myDownLoad {
	
	/**
	 * Host view for the progress and loading overlays built in setDefault.
	 */
	public ViewGroup rootView;
	public LinearLayout view;
	public Context cnt;							//取父窗体		＊
	
	
	public String sUrl;						//URL参数		!!
	/**
	 * Created without a Looper argument, so it binds to the Looper of the constructing thread,
	 * which must have one. Messages sent from the worker threads are handled on that thread.
	 */
	private Handler handler;			//Thread消息
	public myAlert alert;					//警示框
	public HttpURLConnection conn;		    //下载连接
	public myProgressBar progressBar;		//进度加载框
	public myLoading loading;				//加载框
	public String sType;					//下载类别
	public String sMIME;					//MIME类型
	/**
	 * Content-Length from the connection, -1 when the server gives none. It decides between the
	 * progress bar and the spinner.
	 */
	public int fileSize;				//文件大小
	/**
	 * Set true for each download and cleared on a write failure or a cancel; the worker checks it
	 * after copying.
	 */
	public Boolean bOpen;				//下载完成后是否打开
	public ViewGroup parentView;		//下载完成后解析DownLoadPic时,回传parentView
											//注意:parentView必须是一个LinearLayout
	public int downLoadFileSize;			//记录下载大小
	
	/**
	 * rootview must be a ViewGroup because of the cast.
	 */
	public myDownLoad(Context context,View rootview){
		cnt = context;
		rootView = (ViewGroup)rootview;setDefault();
	}
	
	public void setDefault(){
		sType = "doc";
		sMIME = "application/vnd.ms-word";
		alert = new myAlert(cnt);
		handler = new MyHandler();
		
		//进度框
		progressBar = new myProgressBar(cnt,rootView);
		progressBar.bShow = true;
		progressBar.delegate = new onBtnClick();
		progressBar.CreateLoading();
		loading = new myLoading(cnt,rootView);
		loading.CreateLoading();
	}
	
	//===========	文件下载		================
	/**
	 * 文件下载 	注意	chooseType(sType);
	 * @param url
	 */
	public void DownLoad(String url){
		// An empty type makes chooseType infer the extension from the URL.
		DownLoad(url,"");
	}
	public void DownLoad(String url,String type){
		
		bOpen = true;
		downLoadFileSize = 0;
		sType = type;
		sUrl = url;
		// Appends a random parameter so each request URL differs; the '?' test picks the
		// separator. "a.doc" becomes "a.doc?ram=0.42".
		if(sUrl.lastIndexOf("?")>-1) sUrl += "&ram="+Math.random();
		else sUrl += "?ram="+Math.random();
		
		// Must run before the thread starts, since the file name and the intent use sType and
		// sMIME.
		chooseType(sType);
		Thread thread = new Thread() {
			public void run() {
				InputStream input = null;
				 try {  
		                URL url = new URL(sUrl);  
		                conn = (HttpURLConnection) url.openConnection();  
		                // If the connection fails, input stays null and fileSize keeps its old
		                // value. The copy then fails inside inputstreamtofile, which clears bOpen
		                // and sends code 5.
		                input = conn.getInputStream();
		                 fileSize  = conn.getContentLength();  
		                 Log.d("aci", "下载完毕："+conn.getContentLength());        
		            } catch (MalformedURLException e) {  
		                 Log.d("aci", "----" + e.getMessage());
		            } catch (IOException e) {  
		                 Log.d("aci", "----" + e.getMessage());
		            } 
				 if (Environment.MEDIA_MOUNTED.equals(Environment  
				                .getExternalStorageState())) {  
				            //判断charm文件夹是否存在,不存在则新建
				            File fo = new File(Environment.getExternalStorageDirectory().getPath()+ "/charm");
				            if(!fo.exists()) fo.mkdirs();
				            
				            File file = new File(Environment  
				                    .getExternalStorageDirectory().getPath()  
				                    + "/charm/aa."+sType);
				            // Sent after fileSize is read, so OpenBg can choose between the
				            // progress bar and the spinner.
				            sendMsg(3);
				            inputstreamtofile(input, file);
				            if(bOpen){
				            	Intent intent = new Intent();
				            	// Implicit intent with a custom action; when no app handles it,
				            	// code 0 raises the install prompt.
				            	intent.setAction("com.olivephone.edit");
								intent.setDataAndType(Uri.fromFile(file), sMIME);
								try {
				    				cnt.startActivity(intent);
				    			} catch (ActivityNotFoundException e) {
				    				Log.d("aci", "检测到系统尚未安装OliveOffice的apk程序");
				    				sendMsg(0);
				    			}
				            }
				        } else {  
				        	// With no mounted storage the response is never read.
				        	sendMsg(1);
				        }  
			}
		};
		thread.start();
	}
	
	/**
	 * 图片下载
	 * @param url		下载地址
	 * @param parentview	下载后回传的解析pic的最外部窗体		必须是一个LinearLayout
	 */
	public void DownLoadPic(String url,View parentview)
	{
		DownLoadPic(url,"",parentview);
	}
	public void DownLoadPic(String url,String type,View parentview){
		bOpen = true;
		downLoadFileSize = 0;
		parentView = (ViewGroup)parentview;
		// Images skip chooseType, so sMIME keeps its previous value.
		if(type.length() == 0) sType = "jpg";
		else sType = type;
		sUrl = url;
		if(sUrl.lastIndexOf("?")>-1) sUrl += "&ram="+Math.random();
		else sUrl += "?ram="+Math.random();
		
		Thread thread = new Thread() {
			public void run() {
				InputStream input = null;
				 try {  
		                URL url = new URL(sUrl);  
		                conn = (HttpURLConnection) url.openConnection();  
		                input = conn.getInputStream();
		                 fileSize  = conn.getContentLength();
		                 Log.d("aci", "下载完毕："+conn.getContentLength());        
		            } catch (MalformedURLException e) {  
		                 Log.d("aci", "----" + e.getMessage());
		            } catch (IOException e) {  
		                 Log.d("aci", "----" + e.getMessage());
		            } 
				 if (Environment.MEDIA_MOUNTED.equals(Environment  
				                .getExternalStorageState())) {  
				            // 获得存储卡的路径
				            String sdpath = Environment.getExternalStorageDirectory().getPath();
				            //判断charm文件夹是否存在,不存在则新建
				            File fo = new File(sdpath+ "/charm");
				            if(!fo.exists()) fo.mkdirs();
				            
				            File file = new File(sdpath + "/charm/aa."+sType);
				            sendMsg(3);
				            inputstreamtofile(input, file);
				            if(bOpen){
				            	// The file path travels in obj so the handler thread can decode
				            	// it.
				            	Message m = new Message();
								m.what = 2;//图片
								m.obj = sdpath + "/charm/aa."+sType;
				            	handler.sendMessage(m);
				            }
				        } else {  
				        	sendMsg(1);
				        }  
			}
		};
		thread.start();
	}
	
	
	//==============	功能型方法		================
	/**
	 * sType创建+sMIME
	 * @param type
	 */
	public void chooseType(String type)
	{
		// An empty type falls back to the whole URL, so the extension is searched for anywhere in
		// it.
		if(type.length() == 0) type = sUrl;
		
		// Longer names are tested first because "report.docx" also contains "doc". If nothing
		// matches, sType keeps what the caller assigned, which may be empty, and sMIME keeps its
		// previous value.
		if(type.lastIndexOf("docx")>-1)
		{
			sType = "docx";
			sMIME = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}
		else if(type.lastIndexOf("doc")>-1)
		{
			sType = "doc";
			sMIME = "application/vnd.ms-word";
		}
		else if(type.lastIndexOf("xlsx")>-1)
		{
			sType = "xlsx";
			sMIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		}
		else if(type.lastIndexOf("xls")>-1)
		{
			sType = "xls";
			sMIME = "application/vnd.ms-excel";
		}
		else if(type.lastIndexOf("pptx")>-1)
		{
			sType = "pptx";
			sMIME = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}
		else if(type.lastIndexOf("ppt")>-1)
		{
			sType = "ppt";
			sMIME = "application/vnd.ms-powerpoint";
		}
		else if(type.lastIndexOf("txt")>-1)
		{
			sType = "txt";
			sMIME = "text/plain";
		}
		else if(type.lastIndexOf("html")>-1){
			sType = "html";
			sMIME = "text/html";
		}
		else if(type.lastIndexOf("pdf")>-1){
			sType = "pdf";
			sMIME = "application/pdf";
		}
	}
	
	public void inputstreamtofile(InputStream ins, File file) {  
		// Closes both the connection's input and the file, whether copying succeeds or fails.
		try (InputStream in = ins; OutputStream os = new FileOutputStream(file)) {  
            int bytesRead = 0;  
            byte[] buffer = new byte[1024];  
            while ((bytesRead = in.read(buffer)) != -1) {  
                os.write(buffer, 0, bytesRead);
                downLoadFileSize += bytesRead;
                // One code 4 per chunk of up to 1024 bytes, and only when the length is known.
                if(fileSize>0) sendMsg(4);
            }
            // With a known length, success sends no code 5 here.
            if(fileSize<=0) sendMsg(5);//fileSize<1时，需要关闭加载中框
        } catch (Exception e) {  
        	 Log.d("aci", "1------  " + e.getMessage());
        	 //下载失败：不打开文件，关闭加载框
        	 bOpen = false;
        	 // A failed copy also stops the file from being opened.
        	 sendMsg(5);
        }  
    } 
	
	//=============	线程消息方法		=================
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	/**
	 * 线程消息
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String str = "检测到系统尚未安装OliveOffice程序，请先下载安装！";
				alert.btn_ok = "下载";
				alert.Confirm(str);
				alert.delegate = new myAlertDelegate();
			} 
			else if (msg.what == 1) {
				alert.Alert("请先拔出USB连接线！");
			}
			else if (msg.what == 2) {
					String img = (String)msg.obj;
					ImageView imgView = new ImageView(cnt);
					BitmapFactory.Options options = new BitmapFactory.Options();  
		            // inSampleSize 2 halves both sides, so a 2000x1000 image decodes as 1000x500.
		            options.inSampleSize = 2;   //width，hight设为原来的二分一  
					Bitmap bm = BitmapFactory.decodeFile(img, options);  
					imgView.setImageBitmap(bm);
					// parentView must be a ViewGroup set by DownLoadPic; the image is added with
					// AciAnd.getParamFill() layout params.
					parentView.addView(imgView,AciAnd.getParamFill());
			}
			else if(msg.what == 3){
				OpenBg();
			}
			else if(msg.what == 4){
				//修改进度
				int result = (int)((long)downLoadFileSize*100/fileSize);
				progressBar.loading(result);
			}
			else if(msg.what == 5){
				CloseBg();
			}
		}
	}
	
	class myAlertDelegate implements myAlert.alertDelegate {
		@Override
		public void onConfirm() {
			// Confirming the alert opens a fixed download address with ACTION_VIEW.
			Uri uri = Uri.parse("http://app.example/e.apk");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			cnt.startActivity(intent);
		}
		@Override
		public void onCancel() {
			CloseBg();
		}
	}
	
	//=============	进度加载		===================
	class onBtnClick implements myProgressBar.ProgressBar_Delegate{
		@Override
		public void onCancel() {
			// bOpen is cleared so the worker does not open the file once the copy loop stops.
			CloseBg();
			if(conn!=null)
			{
				conn.disconnect();
				bOpen = false;
			}
		}
	}
	public void Clear(){
		// -1 marks the length as unknown, matching the fileSize<=0 checks elsewhere.
		fileSize =-1;
		downLoadFileSize = 0;
	}
	public void OpenBg(){
		if(fileSize>0) progressBar.OpenBg();
		else loading.OpenBg();
	}
	public void CloseBg(){
		// Resets the counters and hides both overlays, whichever one was shown.
		Clear();
		progressBar.CloseBg();
		loading.CloseBg();
	}
}
