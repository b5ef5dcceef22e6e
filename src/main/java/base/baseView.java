/*
 * Page for baseActivity.toPage, which shows view and calls onClear and onDisplay.
 */
package base;

import android.view.View;

public class baseView {
    public View view;
    public baseView othis;
    public void Init() {
    	
    }
    public void onDisplay() {

    }

    public void onClear() {

    }
}
