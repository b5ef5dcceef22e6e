/*
 * Downloads images over HTTP on a background thread and shows them in ImageViews, one at a time.
 * LoadImageByFile saves the image under an "app" folder on storage, or reuses a file already
 * there, and decodes it from disk at half size. LoadImageByUrl decodes the downloaded bytes in
 * memory instead. Each worker thread reports through the MyHandler built in the constructor, which
 * sets the bitmap on imgView and, when an array was given, starts the next load. The fields sUrl,
 * sName and imgView hold only the current load, so array loads are chained and never run side by
 * side.
 */
package my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class myLoadImage {
	/**
	 * Set by the file-route thread and read again there to disconnect when the file already
	 * exists; it holds only the latest connection.
	 */
	public HttpURLConnection conn;
	private File cache;// 缓存文件夹
	/**
	 * Last path segment including its leading slash, e.g. "/b.png" for ".../a/b.png"; it is
	 * appended straight to the cache folder path.
	 */
	public String sName;
	public Context cnt;
	/**
	 * Chooses the route for the whole chain: true saves to and decodes from disk, false decodes in
	 * memory.
	 */
	public Boolean bSave;
	public ImageView imgView;
	public myAlert alert;
	public ArrayList<String> arrUrl;
	public ArrayList<ImageView> arrImgView;
	/**
	 * Position in arrUrl of the image now loading; it starts at 0, rises by one per image
	 * delivered and is not reset by LoadImageByArray.
	 */
	public int index;
	public String sUrl;
	public myLoading loading;
	
	/**
	 * Built in the constructor, so it is tied to the Looper of the constructing thread, normally
	 * the UI thread, where ImageView updates must happen.
	 */
	private Handler handler;
	/**
	 * Refers only to the most recently started worker.
	 */
	public Thread thread;// 声明一个子线程

	public myLoadImage(Context context) {
		cnt = context;
		handler = new MyHandler();
		alert = new myAlert(cnt);
		arrUrl = new ArrayList<String>();
		arrImgView = new ArrayList<ImageView>();
		index = 0;
		bSave = false;
	}

	public void LoadImageByArray(ArrayList<String> al_url,ArrayList<ImageView> al_img){
		LoadImageByArray(al_url,al_img,false);
	}
	/**
	 * Only the first image starts here; the handler loads the rest one by one. Both lists need at
	 * least one element, and arrImgView must be at least as long as arrUrl, since the handler
	 * calls get(index) on both.
	 */
	public void LoadImageByArray(ArrayList<String> al_url,ArrayList<ImageView> al_img,Boolean bsave){
		arrUrl = al_url;
		arrImgView = al_img;
		bSave = bsave;
		
		if(bSave){
			LoadImageByFile(arrUrl.get(0),arrImgView.get(0));
		}
		else{
			LoadImageByUrl(arrUrl.get(0),arrImgView.get(0));
		}
	}

	public void LoadImageByFile(String url, ImageView imgview) {
		sUrl = url;
		imgView = imgview;
		
		// The name is taken before the random query is added, so it is the same on every call for
		// the same URL and the saved file can be found again.
		sName = sUrl.substring(sUrl.lastIndexOf("/"));//截取最后一段作为图片名
		
		if(sUrl.lastIndexOf("?")>-1){
			sUrl += "&ram="+Math.random();
		}
		else{
			sUrl +=	"?ram="+Math.random();//随机避免缓存
		}
		
		thread = new Thread() {
			@Override
			public void run() {

				InputStream input = null;
				try {

					URL url = new URL(sUrl);

					// The request is made before the cache check below, so it runs even when the
					// file is already saved.
					conn = (HttpURLConnection) url.openConnection();
					input = conn.getInputStream();

					Log.d("aci", "下载完毕：" + conn.getContentLength() + "   "+sUrl);
					
				} catch (MalformedURLException e) {
					Log.d("aci", "下载时报错----" + e.getMessage());
				} catch (IOException e) {
					Log.d("aci", "下载时IOException报错----" + e.getMessage());
				}

				cache = null;
				// "mounted" is the value of Environment.MEDIA_MOUNTED; with external storage
				// available the folder is the external root plus "app", otherwise the app's files
				// folder plus "app".
				if ("mounted".equals(Environment.getExternalStorageState())) {
					cache = new File(Environment.getExternalStorageDirectory(), "app");
					
				} else {
					String path = cnt.getApplicationContext().getFilesDir().getAbsolutePath();
					cache = new File(path, "app");
				}
				if (!cache.exists()) {
					cache.mkdirs();
				}

				// E.g. a cache path ending in "/app" plus sName "/b.png" gives ".../app/b.png".
				String sPath = cache.getPath() + sName;
				File f = new File(sPath); 				
				// A file already on disk is reused as is, and its unread connection closed. The stream
				// is only written out when the file is absent.
				if (f.exists() == false) {
					Log.d("aci", "图片不存在，需要重新下载");
					inputstreamtofile(input, f);
				} else if (conn != null) {
					conn.disconnect();
				}
		
				// Code 0 carries the file path and is sent whether the file was just written,
				// reused, or deleted after a failed copy.
				Message m = new Message();
				m.what = 0;
				m.obj = sPath;
				handler.sendMessage(m);
			}
		};

		thread.start();
	}
	/**
	 * Memory route: the whole response is held as bytes and decoded to a full-size Bitmap, and no
	 * file is written.
	 */
	public void LoadImageByUrl(String url, ImageView imgview) {
		sUrl = url;
		imgView = imgview;

		sName = sUrl.substring(sUrl.lastIndexOf("/"));//截取最后一段作为图片名
		
		if(sUrl.lastIndexOf("?")>-1){
			sUrl += "&ram="+Math.random();
		}
		else{
			sUrl +=	"?ram="+Math.random();//随机避免缓存
		}
		
		thread = new Thread() {
			@Override
			public void run() {

				try {
					// getImage returns null for any status other than 200; reading its length then
					// throws, so that case also ends in the catch below with code 2.
					byte[] data = getImage(sUrl);
					int length = data.length;
					Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, length);

					Message m = new Message();
					m.what = 1;
					m.obj = bitMap;
					handler.sendMessage(m);

				} catch (Exception e) {
					// Code 2 carries the URL with the random parameter; the handler does nothing
					// with it, so an array chain stops at the first failed image.
					Message m = new Message();
					m.what = 2;
					m.obj = sUrl;
					handler.sendMessage(m);

					Log.d("aci", "获取图片失败-----" + e.toString());
				}
			}
		};

		thread.start();
	}


	/**
	 * Copies in 1024-byte chunks. Errors are logged, not thrown, and the partial file is deleted so
	 * that the next load fetches the image again.
	 */
	public void inputstreamtofile(InputStream ins, File file) {
		// The resources close on success and on error, so the caller's stream is closed here as
		// well.
		try (InputStream in = ins; OutputStream os = new FileOutputStream(file)) {
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = in.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			Log.d("aci", "保存时报错------  " + e.getMessage());
			file.delete();
		}
	}

	/**
	 * Only a read timeout of 6000 ms is set, and any status but 200 yields null.
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url
				.openConnection();
		httpURLconnection.setRequestMethod("GET");
		httpURLconnection.setReadTimeout(6000);
		if (httpURLconnection.getResponseCode() == 200) {
			InputStream in = httpURLconnection.getInputStream();
			byte[] bs = readStream(in);
			in.close();
			return bs;
		}
		return null;
	}

	/**
	 * Buffers the whole stream in memory, 1024 bytes at a time, and closes the input before
	 * returning.
	 */
	public byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		in.close();
		return outputStream.toByteArray();
	}

	/**
	 * Sends only a code, with no obj, to the same handler the loaders report to.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the handler's Looper thread. Code 0 brings a file path from the file route, 1 a
	 * Bitmap from the memory route, and 2 a failure.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String img = (String) msg.obj;
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// An 800x600 image thus decodes to 400x300, a quarter of the pixels.
				options.inSampleSize = 2;//1为原图大小，2是1/2存储
				Bitmap bm = BitmapFactory.decodeFile(img, options);
				imgView.setImageBitmap(bm);
				
				// The next load starts only from here, after the previous image is shown, which
				// keeps the shared fields to one load at a time.
				index++;
				// For a single load the list from the constructor is empty, so nothing follows.
				if(index < arrUrl.size()){
					LoadImageByFile(arrUrl.get(index),arrImgView.get(index));
				}
			} else if (msg.what == 1) {
				if(imgView!=null){
					imgView.setImageBitmap((Bitmap) msg.obj);
					
					index++;
					if(index < arrUrl.size()){
						LoadImageByUrl(arrUrl.get(index),arrImgView.get(index));
					}
				}
			} else if (msg.what == 2) {
				
			}
		}
	}
}
