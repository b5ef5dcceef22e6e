/*
 * Base Activity that swaps full-screen page views inside rootView and keeps a history of visited
 * pages. toPage clears the current page, inserts the new page's view, shows it, removes the old
 * view, and then pushes or pops its history lists. Two 300 ms slide animations and their listener
 * perform the same swap once both have ended. isFinish counts those ends and blocks toPage in the
 * meantime. onResume and onPause stamp dateNow, which twoDateDistance compares against to close
 * the activity after five idle minutes.
 */
package base;

import Aci.AciAnd;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;

public class baseActivity extends Activity {
    baseActivity othis = this;
    public RelativeLayout rootView;
    public TranslateAnimation ani_out;
    public TranslateAnimation ani_over;
    int myMode;
    /**
     * -1 means idle; startAnimation sets 0 and each finished slide adds one, so 2 means both
     * slides are done.
     */
    int isFinish = -1;
    public int insertIndex = 0;
    public Date dateNow;
    public int screenW;
    public float P;
    public ArrayList<baseView> arrPage;
    public ArrayList<Integer> arrMode;

    public baseView thisPg;
    public baseView nowPg;
    public DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        myMode = 0;
        isFinish = -1;

        arrPage = new ArrayList<baseView>();
        arrMode = new ArrayList<Integer>();

        // ani_out slides a view left by one screen width and ani_over slides one in from the right
        // edge; fill-after keeps each at its end position.
        ani_out = new TranslateAnimation(0.0f, -screenW, 0, 0);
        ani_out.setDuration(300);
        ani_out.setFillAfter(true);
        ani_out.setAnimationListener(new myAnimationListener());
        ani_over = new TranslateAnimation(screenW, 0, 0, 0);
        ani_over.setDuration(300);
        ani_over.setFillAfter(true);
        ani_over.setAnimationListener(new myAnimationListener());
    }

    public void toPage(baseView pg) {
        toPage(pg,null, 0, 0);
    }
    public void toPage(baseView pg, ViewGroup.LayoutParams param) {
        toPage(pg, param, 0, 0);
    }
    public void toPage(baseView pg, int mode) {
        toPage(pg, null, mode, 0);
    }
    public void toPage(baseView pg, int mode, int modeBack) {
        toPage(pg, null, mode, modeBack);
    }

    /**
     * Does nothing while a slide is running or when pg is already shown. rootView is not assigned
     * here, so a subclass must set it before the first call. History: modeBack 0 pushes and any
     * other value pops; e.g. [A] becomes [A,B] after toPage(B), and toPage(A, m, 1) returns it to
     * [A].
     */
    public void toPage(baseView pg, ViewGroup.LayoutParams param, int mode, int modeBack) {
        if (isFinish != -1) return;
        if (param == null) param = AciAnd.getParamFill();
        if (nowPg!=pg) {
            myMode = mode;
            thisPg = pg;
            if (nowPg != null){
                // Both clear hooks run before the new view is attached and before the new page's
                // display hooks.
                nowPg.onClear();
                onClear(nowPg, mode);
            }

            rootView.addView(pg.view, insertIndex, param);

            if (nowPg != null) { //动态
                thisPg.onDisplay();
                othis.onDisplay(thisPg, myMode);
                AciAnd.removeViewFromSuper(nowPg.view);
                nowPg = thisPg;
            } else //第一次加载
            {
                pg.onDisplay();
                onDisplay(pg, mode);
                nowPg = pg;
            }
            if (modeBack == 0) {
                arrPage.add(pg);
                arrMode.add(mode);
            } else {
                arrPage.remove(arrPage.size()-1);
                arrMode.remove(arrMode.size()-1);
            }
        }
    }

    public void onClear(baseView pg,int mode) {
    	
    }
    public void onDisplay(baseView pg,int mode) {
    	
    }

    void startAnimation(View li_1, View li_2) {
        isFinish = 0;
        li_1.setAnimation(ani_out);
        li_2.setAnimation(ani_over);
        ani_out.startNow();
        ani_over.startNow();
    }

    class myAnimationListener implements TranslateAnimation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == ani_out) {
                isFinish++;
            } else if (animation == ani_over) {
                isFinish++;
            }
            //== 0:ani_out end  1:ani_over end  2:end both
            if (isFinish == 2) {
                thisPg.onDisplay();
                othis.onDisplay(thisPg, myMode);
                AciAnd.removeViewFromSuper(nowPg.view);
                nowPg = thisPg;
                isFinish = -1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dateNow = new Date(System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        dateNow = new Date(System.currentTimeMillis());
    }

    public void twoDateDistance() {
        long longtime = 0L;
        Date datenow = new Date(System.currentTimeMillis());
        if (dateNow != null) {
            longtime = datenow.getTime() - dateNow.getTime();
            //如果间隔大于5分钟，也就是超过5分钟没有操作就退出
            if (longtime > 1000 * 60 * 5) {
                finish();
            }  else {
                dateNow = datenow;
            }
        }
    }
}
