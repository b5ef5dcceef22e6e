/*
 * Builds a full-size, translucent black overlay with a large spinner in its centre, adds it to the
 * given parent and shows or hides it on demand. CreateLoading must run once before OpenBg or
 * CloseBg, since view stays null until then.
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

public class myLoading {
	public Context cnt;
	public LinearLayout view;
	public Button btn_cancel;
	public ViewGroup parentView;
	
	public myLoading(Context context,ViewGroup viewgroup) {
		cnt = context;
		parentView = viewgroup;
	}
	
	public void CreateLoading(){
		view = new LinearLayout(cnt);
		view.setVisibility(View.GONE);
		view.setLayoutParams(AciAnd.getParamFill());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.BLACK);//背景颜色
		// 100 out of 255 makes the black about 39% opaque, so the screen below stays visible.
		view.getBackground().setAlpha(100);//透明度为100
		view.setGravity(Gravity.CENTER);
		
		ProgressBar progressbar = new ProgressBar(cnt,null, android.R.attr.progressBarStyleLarge);
		progressbar.setLayoutParams(AciAnd.getParamWrap());
		view.addView(progressbar);

		// The empty listener still makes the overlay clickable, so taps on it are consumed instead
		// of reaching the views below.
		view.setOnClickListener(new onBtnClick());

		view.bringChildToFront(progressbar);
		parentView.bringChildToFront(view);
		// Added as the last child; in a FrameLayout that child is drawn over the others.
		parentView.addView(view);
	}
	
	public void OpenBg(){
		view.setVisibility(View.VISIBLE);
	}
	public void CloseBg(){
		view.setVisibility(View.GONE);
	}

    class onBtnClick implements OnClickListener{
    	@Override
    	public void onClick(View v) {
    	}
    }
}
