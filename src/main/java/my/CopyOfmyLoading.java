/*
 * Builds a dimmed, full-size overlay that holds a horizontal progress bar and adds it to the given
 * parent; OpenBg and CloseBg show or hide it. CreateLoading must run before loading, OpenBg or
 * CloseBg, because it creates view and progressbar. Each tap on the overlay calls loading, which
 * moves the bar through a repeating cycle kept in flag.
 */
package my;

import Aci.AciAnd;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class CopyOfmyLoading {
	public Context cnt;
	
	public ViewGroup parentView;
	public LinearLayout view;
	public int flag;
	/**
	 * Only CreateLoading reads this, so it must be set true before that call for the cancel button
	 * to be built.
	 */
	public Boolean bShow;
	public ProgressBar progressbar;
	public Button btn_cancel;
	public CopyOfmyLoading_Delegate delegate;
	public CopyOfmyLoading(Context context,ViewGroup viewGroup){
		cnt=context;
		parentView=viewGroup;
		
		flag=0;
		bShow=false;
	}
	
	public void CreateLoading(){
        //创建
		view=new LinearLayout(cnt);
		view.setVisibility(android.view.View.GONE);
		view.setLayoutParams(AciAnd.getParamFill());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.BLACK);
		// An alpha of 100 out of 255 leaves the black background partly see-through, which dims
		// whatever lies beneath.
		view.getBackground().setAlpha(100);	
		
		view.setGravity(Gravity.CENTER);
		
		
		
		progressbar =new ProgressBar(cnt, null,android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(AciAnd.getParamFill_width());
		progressbar.setMax(100);
		view.addView(progressbar);

		view.setOnClickListener(new onBtnClick());
		view.bringChildToFront(progressbar);
		//加入dom树中的子元素，盖住一切
		parentView.bringChildToFront(view);
        // Added last, the overlay sits above the parent's earlier children.
        parentView.addView(view);
        
        //取消
        if(bShow==true){
        	btn_cancel=new Button(cnt);
			btn_cancel.setText("取   消");
			// onBtnClick2 replaces this listener a few steps later, so tapping the button reports
			// onCancel to delegate rather than advancing the bar.
			btn_cancel.setOnClickListener(new onBtnClick());
			
			//样式
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300,AciAnd.LayoutWrap);
			lp.setMargins(0,50,0,0);
			view.addView(btn_cancel,lp);
			//事件
			btn_cancel.setOnClickListener(new onBtnClick2());
        }

	}
	/**
	 * One cycle takes eleven calls: flag 0 resets and shows the bar; 10 through 90 set progress to
	 * flag and secondary progress to flag+10 (at 90 that is 90 and 100); 100 hides the bar and
	 * sets flag to -10, which the final +10 brings back to 0.
	 */
	public void loading(){
		Log.d("aci", flag +"  ---" +progressbar.getMax());
		if(flag==0){
			progressbar.setProgress(0);
			progressbar.setSecondaryProgress(0);
			
			progressbar.setVisibility(View.VISIBLE);
		}else if(flag <progressbar.getMax()){
			progressbar.setProgress(flag);
			progressbar.setSecondaryProgress(flag+10);
		}else{
			progressbar.setVisibility(View.GONE);
			
			flag=-10;
		}
		
        flag=flag+10;
	}

	public void OpenBg(){
		view.setVisibility(View.VISIBLE);
	}
	public void CloseBg(){
		view.setVisibility(View.GONE);
	}
	
	//默认控件
	class onBtnClick implements OnClickListener{
		public void onClick(View v) {
        	loading();
		}
	}
	class onBtnClick2 implements OnClickListener{
		public void onClick(View v) {
			if(delegate!=null){
				delegate.onCancel();
			}
		}
	}
	
	
	public interface CopyOfmyLoading_Delegate {
	    void onCancel();
	    
	}
}
