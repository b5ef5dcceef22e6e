/*
 * Builds the five-tab bottom navigation bar from the mainnav layout and keeps exactly one tab
 * highlighted. A click highlights the tab through toNav and then asks root to show the matching
 * page. toNav keeps nowNav as the highlighted tab, calling navOut on the old tab before navOver on
 * the new one. The fifth tab first reads the stored user from the local database into root, then
 * opens either the personal page or the login page.
 */
package obvonor.obvonor;

import Aci.AciAnd;
import Aci.AciR;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.baseView;

public class MainNav extends baseView{

	/**
	 * 主导航：页面
	 */
	public Root root;
	public LinearLayout nowNav;
	public LinearLayout nav1;
	public LinearLayout nav2;
	public LinearLayout nav3;
	public LinearLayout nav4;
	public LinearLayout nav5;
	

	public MainNav(Root myroot)
	{
		root=myroot;
		view=AciAnd.createViewByXml(root, R.layout.mainnav);
		nav1=(LinearLayout)view.findViewById(R.id.nav_1);
		nav2=(LinearLayout)view.findViewById(R.id.nav_2);
		nav3=(LinearLayout)view.findViewById(R.id.nav_3);
		nav4=(LinearLayout)view.findViewById(R.id.nav_4);
		nav5=(LinearLayout)view.findViewById(R.id.nav_5);
		
		nav1.setOnClickListener(new onBtnClick());
		nav2.setOnClickListener(new onBtnClick());
		nav3.setOnClickListener(new onBtnClick());
		nav4.setOnClickListener(new onBtnClick());
		nav5.setOnClickListener(new onBtnClick());
		
		// Starts with the second tab highlighted; this only changes its look and does not call
		// root.toPage.
		toNav(nav2);
	}
		
	/**切换
	 * @param nav
	 */
	public void toNav(LinearLayout nav)
	{
		// A null tab is ignored, and choosing the tab that is already highlighted does nothing, so
		// its icon is not reloaded.
		if(nav!=null)
		{
			if(nowNav==null)
			{
				nowNav=nav;
				navOver(nowNav);
			}
			else if(nowNav!=nav)
			{
				navOut(nowNav);
				nowNav=nav;
				navOver(nowNav);
			}
		}
	}
	
	/**操作第x个按钮
	 */
	@SuppressLint("NewApi")
	public void navOver(LinearLayout nav)
	{
		ImageView img=(ImageView)nav.getChildAt(0);
		TextView txt=(TextView)nav.getChildAt(1);
		// The icon resource name is the tab's tag plus "_over", so a tag "a" loads image "a_over".
		// Each tab must have an ImageView as child 0 and a TextView as child 1, or the casts above
		// fail.
		img.setImageResource(AciR.getImgID(root,nav.getTag()+"_over"));
		txt.setTextColor(Color.parseColor("#007aff"));
	}
	
	
	/**操作第x个按钮
	 */
	@SuppressLint("NewApi")
	public void navOut(LinearLayout nav)
	{
		ImageView img=(ImageView)nav.getChildAt(0);
		TextView txt=(TextView)nav.getChildAt(1);
		img.setImageResource(AciR.getImgID(root,nav.getTag()+"_out"));
		txt.setTextColor(Color.parseColor("#929292"));
	}
	
	/**按钮点击事件
	 * */
	class onBtnClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Every branch highlights its tab before switching page, so the bar and the page
			// change together.
			switch(v.getId()){
			case R.id.nav_1:
				toNav(nav1);
				root.toPage(root.pgHome);
				break;
			case R.id.nav_2:
				toNav(nav2);
				root.toPage(root.pgObvonorMall);
				break;
			case R.id.nav_3:
				toNav(nav3);
				root.toPage(root.pgTypeList);
				break;
			case R.id.nav_4:
				toNav(nav4);
				root.toPage(root.pgShoppingCart);
				break;
			case R.id.nav_5:
				toNav(nav5);
				
				// All three queries read only record id=1 while user_status is '1'. After logout
				// MyObvonor sets that status to '-1', so the row no longer matches.
				root.myDC.open();
				root.sUsername=root.myDC.sqlReturnString("select user_name from obvonor_record where id=1 and user_status='1'");
				root.sNickname=root.myDC.sqlReturnString("select user_nickname from obvonor_record where id=1 and user_status='1'");
				root.sType=root.myDC.sqlReturnString("select user_type from obvonor_record where id=1 and user_status='1'");
				root.myDC.close();
				
				// A null or empty username sends the user to the login page instead of the
				// personal page.
				if(root.sUsername!=null&&root.sUsername.length()!=0)
					root.toPage(root.pgMyObvonor);
				else
					root.toPage(root.pgLogin);
				break;
			}
		}
	}
	
}
