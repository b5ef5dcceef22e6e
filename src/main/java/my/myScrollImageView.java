/*
 * Builds a horizontally sliding image carousel from plain Android views: a horizontal LinearLayout
 * strip holding one fixed-size ImageView per picture, and a separate row of dot indicators.
 * Pictures come from drawable names, supplied ImageViews or URLs, matching the three constructors
 * and Init, InitByImgView and InitByUrl respectively. A page change only sets the strip's left
 * margin to -iWidth*nowIndex through the one shared params object, which goToPic, the autoplay
 * handler and the touch listener all write. nowIndex is the shared current page: the timer thread
 * advances it and a Handler applies it on the thread that created this object.
 */
package my;

import Aci.AciAnd;
import Aci.AciR;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/*Create LinearLayout,RelativeLayout,ImageView(s)*/
public class myScrollImageView {
	
	public Context cnt;
	//arrary
	public String[] arrImg;
	/**
	 * Filled by the create methods in page order, so a view's position here equals the id it is
	 * given; it also sets how many dots createDots makes.
	 */
	public ArrayList<ImageView> AL_img;
	public ArrayList<ImageView> AL_dots;	
	public ArrayList<String> AL_url;
	public ArrayList<ImageView> arrImgView;
	//layout
	public LinearLayout imgLayout;
	public RelativeLayout dotsLayout;
	/**
	 * One LayoutParams is reused for every move of imgLayout; only leftMargin changes, so a page
	 * shift is a new margin applied again.
	 */
	public LinearLayout.LayoutParams params;
	//value
	public int iWidth,iHeight,nowIndex,iTime,iBtnSelected,iBtnUnselected,iDefaultImg;
	public float downX,upX,moveX;
	//Timer
	public Boolean isAutoPlay;
	public Timer timer;
	public myNetPost myNP;
	//delegate
	public myScrollImage_Delegate delegate;
	//resolution
	public DisplayMetrics dm;
	/**
	 * Scale for dot sizes relative to a 1.5 density; for example, scaledDensity 3.0 gives 2.0, so
	 * the 10-unit dot in createDots becomes 20 px.
	 */
	public float P_dp2;
	
	/***************************** Public *****************************/
	public myScrollImageView(Context context,String[] arr,int iw,int ih,int time)
	{
		cnt=context;
		arrImg=arr;
		iWidth=iw;
		iHeight=ih;
		iTime=time;
		isAutoPlay=true;
		params=new LinearLayout.LayoutParams(AciAnd.getParamWrap());
		myNP=new myNetPost();
		
		// Starts empty so this instance still holds a URL list; only InitByUrl reads it.
		AL_url=new ArrayList<String>();
		
		dm=cnt.getResources().getDisplayMetrics();
		P_dp2=(float) (dm.scaledDensity/1.5);
		iBtnSelected=android.R.drawable.presence_online;
		iBtnUnselected=android.R.drawable.presence_invisible;
		iDefaultImg=android.R.drawable.ic_popup_sync;
	}
	
	//ImageView list, no autoplay
	public myScrollImageView(Context context,ArrayList<ImageView> arr,int iw,int ih)
	{
		cnt=context;
		arrImgView=arr;
		iWidth=iw;
		iHeight=ih;
		iTime=0;
		// arrImg stays null here, so InitByImgView, which reads arrImgView and starts no timer, is
		// the entry point that fits this constructor.
		isAutoPlay=false;
		params=new LinearLayout.LayoutParams(AciAnd.getParamWrap());
		myNP=new myNetPost();
		
		AL_url=new ArrayList<String>();
		
		dm=cnt.getResources().getDisplayMetrics();
		P_dp2=(float) (dm.scaledDensity/1.5);
		iBtnSelected=android.R.drawable.presence_online;
		iBtnUnselected=android.R.drawable.presence_invisible;
		iDefaultImg=android.R.drawable.ic_popup_sync;
	}	
	//Url
	public myScrollImageView(Context context,ArrayList<String> arr,int iw,int ih,int time)
	{
		cnt=context;
		AL_url=arr;
		iWidth=iw;
		iHeight=ih;
		iTime=time;
		isAutoPlay=true;
		params=new LinearLayout.LayoutParams(AciAnd.getParamWrap());
		myNP=new myNetPost();
		dm=cnt.getResources().getDisplayMetrics();
		P_dp2=(float) (dm.scaledDensity/1.5);
		iBtnSelected=android.R.drawable.presence_online;
		iBtnUnselected=android.R.drawable.presence_invisible;
		iDefaultImg=android.R.drawable.ic_popup_sync;
	}
	
	public void Init()
	{
		// Clear runs first because it allocates AL_img and AL_dots, which the create methods
		// append to; on the first call those lists are still null.
		Clear();
		createImg();
		// Dots come after the images because createDots sizes its row from AL_img.
		createDots();
		if(isAutoPlay)
		{
			startAutoPlay();
		}
	}
	
	public void InitByImgView()
	{
		Clear();
		createImgView();
		createDots();
	}
	
	public void InitByUrl()
	{
		Clear();
		createImgByUrl();
		createDots();
		if(isAutoPlay)
		{
			startAutoPlay();
		}
	}
	
	public void createImg()
	{
		imgLayout=new LinearLayout(cnt);
		imgLayout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i=0;i<arrImg.length;i++)
		{
			ImageView img=new ImageView(cnt);
			// The id records the page index; onTouchEvent reads it back to learn which page the
			// finger is on.
			img.setId(i);
			// The name is turned into a resource id through AciR and set as the background, so the
			// image is stretched to the iWidth by iHeight box.
			img.setBackgroundResource(AciR.getImgID(cnt,arrImg[i]));
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(iWidth,iHeight);
			img.setLayoutParams(lp);
			img.setOnTouchListener(new onTouchEvent());
			AL_img.add(img);
			imgLayout.addView(img);
		}
	}
	//ImageView
	public void createImgView()
	{
		imgLayout=new LinearLayout(cnt);
		imgLayout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i=0;i<arrImgView.size();i++)
		{
			ImageView img=arrImgView.get(i);
			img.setId(i);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(iWidth,iHeight);
			img.setLayoutParams(lp);
			img.setOnTouchListener(new onTouchEvent());
			AL_img.add(img);
			imgLayout.addView(img);
		}
	}
	//ImageUrl
	public void createImgByUrl()
	{
		imgLayout=new LinearLayout(cnt);
		imgLayout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i=0;i<AL_url.size();i++)
		{
			ImageView img=new ImageView(cnt);
			
			img.setId(i);
			
			// A placeholder is shown until myLoadImage fills in the picture; URLs and views are
			// paired by list position.
			img.setImageResource(iDefaultImg);
			
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(iWidth,iHeight);
			img.setLayoutParams(lp);
			img.setOnTouchListener(new onTouchEvent());
			AL_img.add(img);
			imgLayout.addView(img);
		}
		myLoadImage myLoadImg = new myLoadImage(cnt);
		myLoadImg.LoadImageByArray(AL_url, AL_img);
	}
		
	public void createDots()
	{
		dotsLayout=new RelativeLayout(cnt);
		LinearLayout view=new LinearLayout(cnt);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER);
		
		// Dot side and right gap in pixels, for example 20 px each at P_dp2 2.0.
		int iw=(int) (10*P_dp2);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(iWidth,iw);
		dotsLayout.addView(view,lp);
		
		for(int i=0;i<AL_img.size();i++)
		{
			ImageView img=new ImageView(cnt);
			if(i==0)
			{
				// The first dot starts selected to match nowIndex 0 after Clear.
				img.setBackgroundResource(iBtnSelected);
			}
			else
			{
				img.setBackgroundResource(iBtnUnselected);
			}
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(iw,iw);
			lp1.setMargins(0,0,iw,0);
			img.setLayoutParams(lp1);
			
			AL_dots.add(img);
			view.addView(img);
		}
	}
	
	public void goToPic(int index)
	{
		nowIndex=index;
		
		// A negative margin slides the strip left; for example, iWidth 300 and index 2 give -600,
		// which shows the third image. The index is not range-checked here.
		params.leftMargin=-iWidth*nowIndex;
		imgLayout.setLayoutParams(params);
		refreshDots();
		
		//delegate
		if(delegate!=null)
		{
			delegate.myScrollImage_onScroll(nowIndex);
		}
	}
	
	/***************** AutoPlay *****************/
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);	
			// what 0 marks a wrap back to the first image, so the margin returns to 0; any other
			// value applies the margin for the nowIndex the timer has already set.
			if(msg.what==0)
			{
				params.leftMargin=0;
				imgLayout.setLayoutParams(params);
				refreshDots();	
			}
			else
			{
				params.leftMargin=-iWidth*nowIndex;				
				imgLayout.setLayoutParams(params);
				refreshDots();
			}
		}
	};
	
	public void startAutoPlay()
	{
		// The timer thread does not touch views: it only updates nowIndex and posts a message for
		// the handler to apply. It first fires after iTime ms and then repeats every iTime ms.
		timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run() 
            {
                // From the last image it wraps to 0; for example, with 3 images the order is 1, 2,
                // 0, 1, and so on.
                if(nowIndex==AL_img.size()-1)
                {
                	nowIndex=0;
                	Message message = new Message();      
                    message.what = 0;      
                    handler.sendMessage(message);
                }
                else
                {
                	nowIndex++;
                	
                	Message message = new Message();      
                    message.what = 1;      
                    handler.sendMessage(message);
                }            
            }
        }, iTime, iTime);
	}
	
	public void refreshDots()
	{
		for(int i=0;i<AL_dots.size();i++)
		{
			ImageView dots=AL_dots.get(i);
			if(i==nowIndex)
			{
				dots.setBackgroundResource(iBtnSelected);
			}
			else
			{
				dots.setBackgroundResource(iBtnUnselected);
			}
		}
	}
	
	public void Clear()
	{
		nowIndex=0;
		if(timer!=null)
		{
			// Stops any earlier autoplay so that a repeated Init does not leave two timers
			// advancing nowIndex.
			timer.cancel();
		}
		// Fresh lists drop the views from an earlier build; the create methods build a new
		// imgLayout.
		AL_img=new ArrayList<ImageView>();
		AL_dots=new ArrayList<ImageView>();
	}
	/***************** onTouch *****************/
	
	class onTouchEvent implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			int index=v.getId();
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				// The raw screen X is used so the coordinate stays steady while the strip under
				// the finger moves.
				downX=event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				moveX=event.getRawX();
				if(moveX>downX)
				{
					if(index>0)
					{
						// During a drag the strip follows the finger from the page's resting
						// offset; for example, iWidth 300, index 1, downX 200 and moveX 260 give
						// -(300-260+200) = -240, which is 60 px right of -300. The index checks
						// stop drags before the first page or past the last one.
						params.leftMargin=-(int) ((iWidth*index)-moveX+downX);
						imgLayout.setLayoutParams(params);
					}
				}
				else
				{
					if(index<AL_img.size()-1)
					{
						params.leftMargin=-(int) ((iWidth*index)-moveX+downX);						
						imgLayout.setLayoutParams(params);
					}
				}	
				break;					
			case MotionEvent.ACTION_UP:
				upX=event.getRawX();
				if(upX>downX)
				{
					// A release counts as a page change only beyond a third of the width by
					// integer division, for example more than 100 px when iWidth is 300.
					if(index>0 && (upX-downX)>iWidth/3)
					{
						params.leftMargin=-(iWidth*(index-1));
						imgLayout.setLayoutParams(params);
						nowIndex=index-1;
						refreshDots();
						
						//delegate
						if(delegate!=null)
						{
							delegate.myScrollImage_onScroll(nowIndex);
						}
					}
				}
				else
				{
					if(index<AL_img.size()-1 && (downX-upX)>iWidth/3)
					{
						params.leftMargin=-(iWidth*(index+1));
						imgLayout.setLayoutParams(params);
						nowIndex=index+1;
						refreshDots();
						
						//delegate
						if(delegate!=null)
						{
							delegate.myScrollImage_onScroll(nowIndex);
						}
					}
				}				
				break;
			}
			// Returning true claims the gesture, which Android needs on ACTION_DOWN for the later
			// MOVE and UP events to reach this listener.
			return true;
		}
	}
	
	/***************** Delegate *****************/
	
	public interface myScrollImage_Delegate
	{
		/**
		 * Receives the new index after goToPic or a completed swipe; autoplay steps do not call
		 * it.
		 */
		public void myScrollImage_onScroll(int iIndex);
	}
}
