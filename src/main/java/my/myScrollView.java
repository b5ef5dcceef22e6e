/*
 * Pages through a caller-supplied list of ViewGroups placed side by side in a horizontal
 * LinearLayout, one iWidth by iHeight slot each, with an optional row of dot indicators. The
 * visible page is set by a negative left margin on MainLayout, held in one shared params object
 * that goToPic, the autoplay handler and the touch listener all update. nowIndex is the current
 * page: the timer thread advances it and posts messages that a Handler applies on the thread that
 * built this object. Init must run before createDots, because Init's Clear creates the dot list
 * that createDots fills.
 */
package my;

import Aci.AciAnd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class myScrollView {
	
	//View
	public Context cnt;
	/**
	 * After Init, each view's position is also its id, which the touch listener reads as its page
	 * index.
	 */
	public ArrayList<ViewGroup> Al_view;
	/**
	 * Set only by createDots and read by refreshDots.
	 */
	public int iBtnSelected,iBtnUnselected;
	//layout
	public LinearLayout MainLayout;
	public RelativeLayout dotsLayout;
	public LinearLayout.LayoutParams params;
	//value
	public ArrayList<ImageView> AL_dots;
	public int iWidth,iHeight,nowIndex,iTime;
	public float downX,upX,moveX;
	//Timer
	public Boolean isAutoPlay;
	public Timer timer;
	//delegate
	public myScrollView_Delegate delegate;
	//resolution
	public DisplayMetrics dm;
	public float P_dp2;
	
	/***************************** Public *****************************/
	//輪播
	public myScrollView(Context context,ArrayList<ViewGroup> al_view,int iw,int ih,int itime)
	{
		cnt=context;
		Al_view=al_view;
		iWidth=iw;
		iHeight=ih;
		iTime=itime;
		isAutoPlay=true;
		
		// Built once here and reused: Clear empties it rather than replacing it, so the same
		// MainLayout object stays valid across Init calls.
		MainLayout=new LinearLayout(cnt);
		params=new LinearLayout.LayoutParams(AciAnd.getParamWrap());
		
		dm=cnt.getResources().getDisplayMetrics();
		P_dp2=(float) (dm.scaledDensity/1.5);
	}
	//no autoplay
	public myScrollView(Context context,ArrayList<ViewGroup> al_view,int iw,int ih)
	{	
		cnt=context;
		Al_view=al_view;
		iWidth=iw;
		iHeight=ih;
		// iTime 0 together with isAutoPlay false means Init never starts a timer.
		iTime=0;
		isAutoPlay=false;
		
		MainLayout=new LinearLayout(cnt);
		params=new LinearLayout.LayoutParams(AciAnd.getParamWrap());
		
		dm=cnt.getResources().getDisplayMetrics();
		P_dp2=(float) (dm.scaledDensity/1.5);
	}	
	
	public void Init()
	{
		Clear();
		// Views are added in list order, so page i sits at horizontal offset iWidth*i.
		for(int i=0;i<Al_view.size();i++)
		{
			ViewGroup view=Al_view.get(i);
			view.setId(i);
			view.setOnTouchListener(new onTouchEvent());
			MainLayout.addView(view,iWidth,iHeight);
		}
		// Timer.scheduleAtFixedRate rejects a period of 0, so autoplay also needs a non-zero
		// iTime.
		if(isAutoPlay && iTime!=0)
		{
			startAutoPlay();
		}
	}
	
	public void createDots(int iSelected,int iUnselected)
	{
		iBtnSelected=iSelected;
		iBtnUnselected=iUnselected;
		dotsLayout=new RelativeLayout(cnt);
		LinearLayout view=new LinearLayout(cnt);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER);
		
		// Dot side and right gap in pixels, for example 26 px at P_dp2 2.0 (scaledDensity 3.0).
		int ih=(int) (13*P_dp2);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(iWidth,ih);
		dotsLayout.addView(view,lp);
		
		for(int i=0;i<Al_view.size();i++)
		{
			ImageView img=new ImageView(cnt);
			if(i==0)
			{
				img.setBackgroundResource(iBtnSelected);
			}
			else
			{
				img.setBackgroundResource(iBtnUnselected);
			}
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(ih,ih);
			lp1.setMargins(0,0,ih,0);
			img.setLayoutParams(lp1);
			
			AL_dots.add(img);
			view.addView(img);
		}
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
	
	public void goToPic(int index)
	{
		// An out-of-range index is ignored, leaving the page, the dots and the delegate untouched.
		if(index<=Al_view.size()-1 && index>=0)
		{
			nowIndex=index;
			
			// For example, iWidth 300 and index 2 give -600, which shows the third view.
			params.leftMargin=-iWidth*nowIndex;
			MainLayout.setLayoutParams(params);
			refreshDots();
			
			//delegate
			if(delegate!=null)
			{
				delegate.myScrollView_onScroll(nowIndex);
			}
		}
	}
	
	/***************** AutoPlay *****************/
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);	
			// what 0 means the timer wrapped to the first page; any other value applies the margin
			// for the nowIndex the timer thread has already set.
			if(msg.what==0)
			{
				params.leftMargin=0;
				MainLayout.setLayoutParams(params);
				refreshDots();	
			}
			else
			{
				params.leftMargin=-iWidth*nowIndex;				
				MainLayout.setLayoutParams(params);
				refreshDots();
			}
		}
	};
	
	public void startAutoPlay()
	{
		// Init may run again: the old timer stops before a new one starts.
		if(timer!=null) timer.cancel();
		timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run() 
            {
                // Wraps from the last page to 0; for example, with 3 views the order is 1, 2, 0,
                // 1, and so on.
                if(nowIndex==Al_view.size()-1)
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
	
	public void Clear()
	{
		nowIndex=0;
		// Removes the previous page views so Init can add the same views again; the dot list
		// restarts empty, and createDots must run again to fill it.
		MainLayout.removeAllViews();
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
				downX=event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				moveX=event.getRawX();
				if(moveX>downX)
				{
					if(index>0)
					{
						// The dragged content follows the finger from its resting offset; for
						// example, iWidth 300, index 2, downX 400 and moveX 350 give
						// -(600-350+400) = -650, which is 50 px further left.
						params.leftMargin=-(int) ((iWidth*index)-moveX+downX);
						MainLayout.setLayoutParams(params);
					}
				}
				else
				{
					if(index<Al_view.size()-1)
					{
						params.leftMargin=-(int) ((iWidth*index)-moveX+downX);						
						MainLayout.setLayoutParams(params);
					}
				}	
				break;					
			case MotionEvent.ACTION_UP:
				upX=event.getRawX();
				if(upX>downX)
				{
					// Any rightward release moves back one page, since the distance only has to
					// exceed 0; the first page cannot move back.
					if(index>0 && (upX-downX)>0)
					{
						params.leftMargin=-(iWidth*(index-1));
						MainLayout.setLayoutParams(params);
						nowIndex=index-1;
						refreshDots();
						
						//delegate
						if(delegate!=null)
						{
							delegate.myScrollView_onScroll(nowIndex);
						}
					}
				}
				else
				{
					if(index<Al_view.size()-1 && (downX-upX)>0)
					{
						params.leftMargin=-(iWidth*(index+1));
						MainLayout.setLayoutParams(params);
						nowIndex=index+1;
						refreshDots();
						
						//delegate
						if(delegate!=null)
						{
							delegate.myScrollView_onScroll(nowIndex);
						}
					}
				}				
				break;
			}
			// Returning true keeps the gesture, so MOVE and UP events keep arriving after DOWN.
			return true;
		}
	}
	
	/***************** Delegate *****************/
	
	public interface myScrollView_Delegate
	{
		/**
		 * Receives the new index from goToPic or a completed swipe; timer steps do not call it.
		 */
		public void myScrollView_onScroll(int iIndex);
	}
}
