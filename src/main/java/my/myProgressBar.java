/*
 * Shows a translucent overlay with a percentage label and a horizontal bar from 0 to 100, plus a
 * cancel button that calls the delegate when bShow is true at creation. CreateLoading must run
 * before the other methods, which use view, progressTxt and progressbar. loading(flag) then drives
 * the label and the bar and closes the overlay once flag reaches 100.
 */
package my;

import Aci.AciAnd;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class myProgressBar {
	public Context cnt;
	public LinearLayout view;
	public ProgressBar progressbar;
	public TextView progressTxt;
	public Button btn_cancel;
	public ViewGroup parentView;
	public ProgressBar_Delegate delegate;
	/**
	 * Read only in CreateLoading, so it has to be set before that call.
	 */
	public Boolean bShow;
	
	public myProgressBar(Context context,ViewGroup viewgroup) {
		cnt = context;
		parentView = viewgroup;
		bShow=false;
	}
	
	public void CreateLoading(){
		view = new LinearLayout(cnt);
		view.setVisibility(View.GONE);
		view.setLayoutParams(AciAnd.getParamFill());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.BLACK);//背景颜色
		view.getBackground().setAlpha(100);//透明度为100
		view.setGravity(Gravity.CENTER);
		
		progressTxt = new TextView(cnt);
		progressTxt.setGravity(Gravity.CENTER);
		progressTxt.setTextColor(Color.WHITE);
		progressTxt.setTextSize(24);
		
		progressbar = new ProgressBar(cnt, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(AciAnd.getParamFill_width());
		progressbar.setMax(100);//最大是 100
		progressbar.setPadding(20, 20, 20, 50);
		view.addView(progressTxt);
		view.addView(progressbar);

		view.setOnClickListener(new onBtnClick());

		view.bringChildToFront(progressbar);
		parentView.bringChildToFront(view);
		parentView.addView(view);
		
		if(bShow){
			btn_cancel = new Button(cnt);
			btn_cancel.setText("取   消");
			btn_cancel.setOnClickListener(new onBtnClick());

			// The button is 300 pixels wide.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300,AciAnd.LayoutWrap);
			view.addView(btn_cancel,lp);
			btn_cancel.setOnClickListener(new onBtnClick2());
		}
	}
	
	/**
	 * flag is a percentage. 0 resets and shows the bar, and values from 1 to 99 move it with the
	 * secondary progress 10 ahead, e.g. 45 gives "45%" with 45 and 55. 100 or more shows "100%",
	 * hides the bar and closes the overlay.
	 */
	public void loading(int flag){
		if(flag==0){
			progressTxt.setText("0%");
			progressbar.setProgress(0);
			progressbar.setSecondaryProgress(0);
			progressbar.setVisibility(View.VISIBLE);
		}
		else if(flag<progressbar.getMax()){
			progressTxt.setText(flag+"%");
			progressbar.setProgress(flag);
			progressbar.setSecondaryProgress(flag+10);
		}
		else{
			progressTxt.setText("100%");
			// Since the bar is hidden here, the next run has to start with loading(0) to show it
			// again.
			progressbar.setVisibility(View.GONE);
			CloseBg();
		}
	}
	
	/**
	 * 打开遮照层
	 */
	public void OpenBg(){
		view.setVisibility(View.VISIBLE);
	}
	/**
	 * 关闭遮照层
	 */
	public void CloseBg(){
		// Only the label is reset; the bar keeps its last progress until loading(0).
		progressTxt.setText("0%");
		view.setVisibility(View.GONE);
	}
	
	
	

    class onBtnClick implements OnClickListener{
    	@Override
    	public void onClick(View v) {
    	}
    }

    class onBtnClick2 implements OnClickListener{
    	@Override
    	public void onClick(View v) {
    		// onCancel is called without closing the overlay.
    		if(delegate!=null){
    			delegate.onCancel();
    		}
    	}
    }
    
    //对外接口
    public interface ProgressBar_Delegate{
    	void onCancel();
    }
}
