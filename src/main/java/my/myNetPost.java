/*
 * Runs HTTP GET and form POST requests, each on a new thread, and hands the response text to a
 * delegate on the thread that started the request. index works as a request counter: each Get or
 * Post raises it, and its thread keeps the value it started with. When a newer request has begun,
 * the older one's result is dropped instead of reported. Results travel as messages, code 0 for a
 * body and 1 for an error text, to a MyHandler that calls onComplete or onError. Get2 differs: it
 * is a static, blocking call that returns the body or an empty string.
 */
package my;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak")
public class myNetPost {

	/*
	 * 方法： 1:Get 获取文本 2:Get2 静态方法返回文本 3:Post 获取文本
	 */

	private Handler handler;
	public HttpPost httpPost;
	public HttpGet httpGet;
	public HttpResponse httpResponse;
	/**
	 * Request counter that each worker thread compares with the number it was started with.
	 */
	public int index;

    public String sUrl;
	public String sPostVar;
	/**
	 * Last text written by a worker thread: the body or an error text with the status or exception
	 * message.
	 */
	public String sReturn;
	public Thread thread;
	/**
	 * Read when a message is handled, not when the request starts; with no delegate set, results
	 * are discarded.
	 */
	public myNetPostDelegate delegate;
	
	//外部可调用的接口
	public interface myNetPostDelegate{
		public void onComplete(String s);
		public void onError(String s);
	}

	/**
	 *（方法1）Get
	 */
	public void Get(String url) {
		
		index++;//用于判断请求是否已中断
		
		sUrl = url;
		// This request's number and URL are taken when Get is called, so a newer request started
		// before this thread runs neither takes them over nor lets this one report.
		final int inow = index;

		thread = new Thread() {
			@Override
			public void run() {

				HttpGet httpGet = new HttpGet(url);
				try {

					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpGet);

					// With two Gets in quick succession, the first keeps inow 1 while index is
					// already 2, so only the second reports.
					if (inow == index) {
						if (httpResponse.getStatusLine().getStatusCode() == 200) {

							// The body is decoded as UTF-8 here, whatever charset the response
							// declares.
							sReturn = EntityUtils.toString(
									httpResponse.getEntity(), "utf-8");
							Message m = new Message();
							m.obj = sReturn;
							m.what = 0;
							handler.sendMessage(m);
						} else {

							// For a non-200 status, Get reports only if a delegate is set at that
							// moment; Post reports either way.
							if(delegate!=null){
								sReturn = "http错误：" + httpResponse.getStatusLine().getStatusCode();
								Message m = new Message();
								m.obj = sReturn;
								m.what = 1;
								handler.sendMessage(m);
							}
						}
					} else {
						Log.d("aci", "post已中断");
					}
				} catch (Exception e) {
					if (inow == index) {
						sReturn = "http错误：" + e.getMessage();
						Message m = new Message();
						m.what = 1;
						m.obj = sReturn;
						handler.sendMessage(m);
					}
				}
			}
		};
		// Created on the calling thread, which therefore needs a Looper. It is assigned before
		// start so the worker sees it, and each call replaces the previous one.
		handler = new MyHandler();
		thread.start();
	}

	/**
	 *（方法2）Get2
	 */
	public static String Get2(String url) {
        // Blocks the caller until the response is read, so it must run off the UI thread, where
        // Android rejects network calls.
        Log.d("aci", url);
        String s = "";
		HttpGet httpGet = new HttpGet(url);
 
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                	// Strips carriage returns, so "a\r\nb" becomes "a\nb".
                	String result =EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", "");
                    s = result;//成功之后返回结果
                } 
            } catch (ClientProtocolException e) {
            	Log.d("aci", "a-"+e.getMessage());
            } catch (IOException e) {
            	Log.d("aci", "b-"+e.getMessage());
            }
		// An empty string covers both a non-200 status and a caught exception.
		return s;
	}

	/**
	 *（方法3）Post
	 */
	public void Post(String url) {
		Post(url, "");
	}
	public void Post(String url, String postVar) {
		index++;
		sUrl = url;
		sPostVar = postVar;
		final int inow = index;

		thread = new Thread() {
			@Override
			public void run() {

				try {

					HttpPost httpPost = new HttpPost(url);
					// setVar's pairs are form-encoded as UTF-8 here, so the values passed in are
					// expected unencoded.
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(setVar(postVar), HTTP.UTF_8);
					httpPost.setEntity(entity);
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);

					int istate = httpResponse.getStatusLine().getStatusCode();
					if (inow == index) {
						if (istate == 200) {
							// Without a charset argument, the entity's declared charset or the
							// library default is used, unlike Get.
							sReturn = EntityUtils.toString(httpResponse.getEntity());

							Message m = new Message();
							m.obj = sReturn;
							m.what = 0;
							handler.sendMessage(m);
						} else {
							sReturn = "http错误：" + istate;

							Message m = new Message();
							m.obj = sReturn;
							m.what = 1;

							handler.sendMessage(m);
						}
					} else {
						Log.d("aci", "post已中断");
					}
				} catch (Exception e) {
					if (inow == index) {
						sReturn = "http错误：" + e.getMessage();

						Message m = new Message();
						m.obj = sReturn;
						m.what = 1;

						handler.sendMessage(m);
					}
				}
			}
		};
		handler = new MyHandler();
		thread.start();
	}
	/**
	 * Splits on "&" and keeps a pair only when "=" yields at least two parts, using the first two:
	 * "a=1&&b&c=x=y&d=" gives a=1 and c=x, since the empty segment, "b" and "d=" are dropped.
	 * Nothing is URL-decoded.
	 */
	public static List<NameValuePair> setVar(String postVar) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		String[] strs = postVar.split("&");
		for (int i = 0; i < strs.length; i++) {
			if (!strs[i].equals("")) {
				String[] arr = strs[i].split("=");
				if (arr.length >= 2) {
					nameValuePairs.add(new BasicNameValuePair(arr[0], arr[1]));
				}
			}
		}
		return nameValuePairs;
	}
	
	/**
	 * Runs on the Looper of the thread that called Get or Post; any code other than 0 goes to
	 * onError.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String s = msg.obj.toString();
			
			if(delegate !=null){
				if(msg.what==0){
					delegate.onComplete(s);
				}
				else{
					delegate.onError(s);
				}
			}
		}
	}
}
