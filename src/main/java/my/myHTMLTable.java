/*
 * Builds a table with frozen headers from an HTML string. LoadString, run directly or after
 * LoadURL's fetch, clears state, reads a style block and the first table, and turns each td into a
 * bordered TextView cell. The first row's first cell becomes the corner cell and its other cells a
 * horizontal header strip. Each later row's first cell joins a vertical header strip, and its
 * other cells go into a body that scrolls both ways, placed from the matching header cells' rect
 * tags. A timer then keeps both headers scrolled in step with the body.
 */
package my;

import Aci.AciAnd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.baseRect;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class myHTMLTable 
{
	public Context cnt;
	//显示大小
	public baseRect viewRect; 
	//主视图
	public RelativeLayout view; 
	//参数设置
	public RelativeLayout.LayoutParams lp; 
	//css样式
	public myHTMLCss 			myCssClass;
	//网络post
	public myNetPost	 		myNP;
	//默认样式
	public myHTMLCssStyle	myStyleDefault;
	//像素对dp的比例
	public float 		P_dp;         		
	//dp对px
	public float  		P_px;         			
	
	//XML文本
	public myXMLDocument	myXML;	
	/**
	 * Created by setScrollMove and cancelled by Clear; its task posts a sync message every
	 * millisecond.
	 */
	public Timer			Interval;
	//主显示区
	public LinearLayout 	viewMian;
	//顶部滚动区
	public LinearLayout view_H;
	public HorizontalScrollView scroll_H;
	//左侧滚动区
	public LinearLayout view_V;
	public ScrollView scroll_V;
	//主滚动区
	public ScrollView scroll_MainV;
	public HorizontalScrollView scroll_MainH;
	/**
	 * Content holder inside scroll_MainV, which sits inside scroll_MainH; body cells are added
	 * here at positions taken from their headers.
	 */
	public RelativeLayout view_Main;
	//表格头数据
	public ArrayList<View>	cell_H_head;
	public ArrayList<View> 	cell_V_head;
	/**
	 * Inset in px on each side between a cell's border box and its label.
	 */
	public int 	cellPadding;
	
	/**
	 * Running x for the next top header cell, the sum of earlier header widths; iScroll_V_y does
	 * the same for row heights, and Clear resets both.
	 */
	public float iScroll_H_x;
	public float iScroll_V_y;
	
	/**
	 * Index of the @@-separated text part that getMsgText shows.
	 */
	public int iLanguage = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler	  handler;
	/**
	 * Each message from the timer copies the body's horizontal offset to the top header and its
	 * vertical offset to the left header. The Handler is created in the constructor, so this runs
	 * on that thread.
	 */
	class MyHandler extends Handler 
	{
      @Override
      public void handleMessage(Message msg) 
      {
          super.handleMessage(msg);
          //表头跟随主滚动区同步滚动
          if(scroll_MainH!=null) scroll_H.scrollTo(scroll_MainH.getScrollX(), 0);
          if(scroll_V!=null && scroll_MainV!=null)     scroll_V.scrollTo(0,scroll_MainV.getScrollY());
      }
	}

	/**
	 * The rect is kept as viewRect and bounds the scroll areas later; the lp built from it is not
	 * applied, and the root view fills its parent instead. Clear is not called here, so the head
	 * lists and CSS stay null until LoadString runs.
	 */
	public myHTMLTable(Context context,baseRect rect)
	{
		cnt = context;
		viewRect  = rect;
		view = new RelativeLayout(cnt);
		view.setBackgroundColor(Color.WHITE);
		
		lp = new RelativeLayout.LayoutParams(rect.width  ,rect.height);
		lp.leftMargin = rect.x;
		lp.topMargin  = rect.y;
		view.setLayoutParams(AciAnd.getParamFill()); 
	    view.setTag(rect);
	    
		myNP = new myNetPost();
		handler = new MyHandler();
		setDefault();
	}
	//数据变量默认值
	public void setDefault()
	{
		cellPadding = 8;
		viewMian = new LinearLayout(cnt);
		view.addView(viewMian);
		
		// Example: widthPixels 1080 and scaledDensity 3 give P_dp = 1080 / 3 / 320 = 1.125 for
		// font sizes, and P_px = 3.375, which turns style widths and heights into pixels.
		DisplayMetrics dm = cnt.getResources().getDisplayMetrics();
		P_dp = (float)dm.widthPixels / dm.scaledDensity / 320;
		P_px = P_dp * dm.scaledDensity;
	}
	/**
	 * Resets to an empty table: fresh CSS and default td style, timer cancelled, every scroll area
	 * detached and nulled so the create methods rebuild it, new head lists and zero offsets. A
	 * cancelled Timer cannot be rescheduled, so setScrollMove always makes a new one.
	 */
	public void Clear()
	{
		myCssClass = new myHTMLCss();
		myStyleDefault	= new myHTMLCssStyle("text-align:center; vertical-align:top; font-size:14px; color:#000000; height:46px;");
		viewMian.removeAllViews();
		if(Interval != null) 		Interval.cancel();
		
		if(scroll_H != null)
		{
			scroll_H.removeAllViews();
			AciAnd.removeViewFromSuper(scroll_H);
			scroll_H=null;
		}
		if(scroll_V != null)
		{
			scroll_V.removeAllViews();
			AciAnd.removeViewFromSuper(scroll_V);
			scroll_V=null;
		}
		if(scroll_MainV != null)
		{
			scroll_MainV.removeAllViews();
			AciAnd.removeViewFromSuper(scroll_MainV);
			scroll_MainV=null;
		}
		if(scroll_MainH != null)
		{
			scroll_MainH.removeAllViews();
			AciAnd.removeViewFromSuper(scroll_MainH);
			scroll_MainH=null;
		}
		
		cell_H_head = new ArrayList<View>();
		cell_V_head = new ArrayList<View>();
		iScroll_H_x = 0;
		iScroll_V_y = 0;
	}
	/**
	 * Fetches the page through myNP; the delegate hands a successful body to LoadString and only
	 * logs errors.
	 */
	public void LoadURL(String url)
	{
		myNP.Get(url);
		myNP.delegate = new myNPDelegate();

	}
	class myNPDelegate implements myNetPost.myNetPostDelegate
	{
		@Override
		public void onComplete(String s) 
		{
			LoadString(s);
		}
		@Override
		public void onError(String s){Log.d("mypost","post错误："+s);}
	}
	
	public void LoadString(String str)
	{
		// Clear must come first so the head lists exist and the old views are gone.
		this.Clear();
		myXMLDocument myXML = new myXMLDocument();
		myXML.isHTML = true;
		myXML.LoadXML(str);
		//查找css
		myXMLNode cssnode = myXML.xml.searchNode("style","");
		if(cssnode != null)
		{	
			myCssClass.addClass(cssnode.innerText);
			myHTMLCssStyle tdStyle = myCssClass.getCssStyle("td");
			
			if(tdStyle != null) 
				myStyleDefault = new myHTMLCssStyle(tdStyle.styleString);
		}
		//解析table
		myXMLNode table = myXML.xml.searchNode("table", "");
		if(table != null)
		{
			myXMLNode tr;
			ArrayList<myXMLNode> rows = table.getElementListByName("tr");
			for(int i=0; i < rows.size(); i++)
			{
				tr = rows.get(i);
				// Row 0: cell 0 is the corner cell and the remaining cells form the top header in
				// column order.
				if(i==0)
				{
					//创建主视图
					myXMLNode td;
					ArrayList<myXMLNode> cells = tr.getElementListByName("td");
					for(int j=0; j < cells.size(); j++)
					{
						td = cells.get(j);
						if(j==0) 	this.createViewMain(td);
				  		else     	this.createScrollH(td);
					}
				}
				else
				{
					myXMLNode td;
					ArrayList<myXMLNode> cells = tr.getElementListByName("td");
					for(int j=0; j < cells.size(); j++)
					{
						td = cells.get(j);
						if(j==0) 	this.createScrollV(td);
				  		else     	this.createScrollMain(td,i,j);
					}
				}
			}
			// The sync timer starts only when a table was found.
			this.setScrollMove();
			return;
		}
	}
	/**
	 * Starts from a copy of the default style, adds the CSS rule named by the class attribute if
	 * there is one, then adds the inline style attribute. The shared default is never changed.
	 */
	public myHTMLCssStyle getStyle(myXMLNode node)
	{
		myHTMLCssStyle style = new myHTMLCssStyle(myStyleDefault.styleString);
		String className 	= node.getAttribute("class");
		if(className.length() != 0)
		{
			myHTMLCssStyle thisStyle = myCssClass.getCssStyle(className);
			if(thisStyle != null) style.addStyle(thisStyle.styleString);
		}
		String sStyle 		= node.getAttribute("style");
		style.addStyle(sStyle);
		
		return style;
	}
	//创建标签
	public TextView createLabel(myXMLNode td,myHTMLCssStyle style,baseRect rectView,View viewTd,String smode)
	{
		//边框
	  	ViewGroup viewTdGroup = (ViewGroup)viewTd;
	  	// viewTd is painted black and this inner layout, with a 1px margin on each side, gets the
	  	// cell colour, so the black shows as a 1px border.
	  	LinearLayout vLayout = new LinearLayout(cnt);
		vLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AciAnd.LayoutFill,AciAnd.LayoutFill);
		params.setMargins(1,1,1,1);
		viewTdGroup.addView(vLayout,params);	
		
		//标签
		TextView lb = new TextView(cnt);
		String stext = td.innerText;
		lb.setText(getMsgText(stext));
		int backColor = Color.WHITE;
		String sbackcolor = style.getStyle("backcolor");
		if(sbackcolor.length() != 0)  	backColor = Color.parseColor(sbackcolor);
		viewTd.setBackgroundColor(Color.BLACK);
		vLayout.setBackgroundColor(backColor);
		String size  = style.getStyle("size");
		// The size is parsed as an integer and scaled by P_dp; a non-numeric value throws
		// NumberFormatException.
		if(size.length() != 0) 		   			lb.setTextSize(Integer.parseInt(size) * P_dp);
		else lb.setTextSize(14 * P_dp);
		String sBold  = style.getStyle("bold");
		if(sBold.equals("bold"))
		{
			lb.getPaint().setFakeBoldText(true); 				
		}
		else lb.getPaint().setFakeBoldText(false); 
		
		String sColor = style.getStyle("color");
		if(sColor.length() != 0)  lb.setTextColor(Color.parseColor(sColor));
		else lb.setTextColor(Color.parseColor("#000000"));
		
		TextPaint paint = lb.getPaint();
		// Single-line text width, used to size auto-width cells and to decide below whether the
		// label needs a scroll wrapper.
		float lbWidth = paint.measureText(lb.getText().toString());
		
		//获取尺寸
		baseRect rect = new baseRect(cellPadding,cellPadding);
		// V and M keep the width already in rectView; H and the corner cell ("") take it from the
		// style width or from the text.
		if(smode.equals("V") || smode.equals("M"))   //vertical scroll
		{
			rect.width  = rectView.width - cellPadding*2;
		}
		else
		{
			String width = style.getStyle("width");
			if(width.length() != 0)
			{
				// Example: width 80 with P_px 1.5 gives iw 120, so the cell is 120 wide and the
				// label 120 - 16 = 104 with padding 8.
				int iw = (int)(Integer.parseInt(width)*P_px);
				rect.width  = iw - cellPadding*2;
				rectView.width = iw;
			}
			else	
			{
				rect.width = (int)lbWidth;
				rectView.width = (int)lbWidth + cellPadding*2;
			}
		}
		lb.setWidth(rect.width);
		
		// H and M keep the height in rectView; V and the corner cell read the style height or fall
		// back to the wrap constant.
		if(smode.equals("H") || smode.equals("M"))   //horizontal scroll
		{
			rect.height = rectView.height - cellPadding*2;
		}
		else
		{
			String height  = style.getStyle("height");
			if(height.length() != 0)
			{
				int ih = (int)(Integer.parseInt(height)*P_px)  ;
				rect.height = ih - cellPadding*2;
				rectView.height = ih;
			}
			else	
			{
				rect.height = AciAnd.LayoutWrap - cellPadding*2;
				rectView.height = AciAnd.LayoutWrap;
			}
		}
		//align
		String align  = style.getStyle("align");
		// Any other align value leaves the TextView's default gravity.
		if(align.equals("center"))    lb.setGravity(Gravity.CENTER);//居中	
		else if(align.equals("left")) lb.setGravity(Gravity.LEFT);//居左	
		else if(align.equals("right")) lb.setGravity(Gravity.RIGHT);//居右	
		//vAlign
		String valign  = style.getStyle("valign");
		if(valign.equals("middle"))     
		{
		}
		else if(valign.equals("top"))	
		{
		}
		else if(valign.equals("bottom"))	
		{
		}
		//设置单元大小
		lp = new RelativeLayout.LayoutParams(rect.width  ,rect.height);
	    lp.leftMargin = rect.x;
	    lp.topMargin = rect.y;
	    lb.setLayoutParams(lp);
	    // Label and cell each keep their rect as tag; the create methods read the cell's tag back
	    // to advance offsets and to place body cells.
	    lb.setTag(rect);
	    //设置容器大小
	    lp = new RelativeLayout.LayoutParams(rectView.width  ,rectView.height);
	    lp.leftMargin = rectView.x;
	    lp.topMargin = rectView.y;
	    viewTd.setLayoutParams(lp);
	    viewTd.setTag(rectView);
	    //添加
	    if(lbWidth > rect.width)
	    {
	    	// Text wider than the label is put in a vertical ScrollView, so it wraps to the fixed
	    	// width and can scroll inside the cell.
	    	ScrollView scroll = new ScrollView(cnt);
	    	scroll.setVerticalFadingEdgeEnabled(false);
	    	lp = new RelativeLayout.LayoutParams(rect.width  ,AciAnd.LayoutWrap);
	    	vLayout.addView(scroll,lp);	
	    	scroll.addView(lb,lp); 
	    }
	    else vLayout.addView(lb);
	    return lb;
	}
	//创建主视图单元格
	public void createViewMain(myXMLNode td)
	{
		// The rect tag this leaves on viewMian gives the origin and size that all three scroll
		// areas are laid out from, so the corner cell must be built before any other.
		myHTMLCssStyle 	style 	 	= getStyle(td);
		baseRect  rect = new baseRect();
		createLabel(td,style,rect,viewMian,"");
	}
	//创建上下左右滚动的单元格
	public void createScrollMain(myXMLNode td,int rowIndex,int cellIndex)
	{		
		baseRect mainRect = (baseRect)viewMian.getTag();
		//滚动容器
		if(scroll_MainV == null)
		{   
			// Built once per table, on the first body cell. It starts right of and below the
			// corner cell and fills the rest of viewRect: viewRect 400x600 with a 100x46 corner at
			// 0,0 gives 100,46 and a size of 300x554.
			scroll_MainV = new ScrollView(cnt);
			scroll_MainH = new HorizontalScrollView(cnt);
			
			scroll_MainV.setOnTouchListener(new onScrollViewV());
			scroll_MainH.setOnTouchListener(new onScrollViewH());
			scroll_MainV.setVerticalFadingEdgeEnabled(false); 
			scroll_MainH.setHorizontalFadingEdgeEnabled(false); 
			//容器大小
			baseRect rect = new baseRect(
				mainRect.x+mainRect.width,mainRect.y+mainRect.height,
				viewRect.width-mainRect.width,viewRect.height-mainRect.height
			);
			lp = new RelativeLayout.LayoutParams(rect.width  ,rect.height); 
			lp.leftMargin = rect.x;
			lp.topMargin = rect.y;
			view_Main 			= new RelativeLayout(cnt);
			scroll_MainV.addView(view_Main,AciAnd.getParamWrap());
			scroll_MainH.addView(scroll_MainV,AciAnd.getParamFill());
			this.view.addView(scroll_MainH,lp);
		}
		//对应的表头单元格
		View cell_H = cell_H_head.get(cellIndex-1); 
		View cell_V = cell_V_head.get(rowIndex-1);
		//独立单元
		baseRect h_rect = (baseRect)cell_H.getTag();
		baseRect v_rect = (baseRect)cell_V.getTag();
		LinearLayout cell = new LinearLayout(cnt);
		//样式
		baseRect rect = new baseRect(h_rect.x,v_rect.y,h_rect.width,v_rect.height);
		myHTMLCssStyle style = getStyle(td);
		
		this.createLabel(td,style,rect,cell,"M");
		
		view_Main.addView(cell);
	}
	
	void setScrollMove()
	{
		// Posts an empty message after 1 ms and then every 1 ms; the view work runs in the
		// handler, not on the timer thread.
		Interval = new Timer();
		Interval.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Message m = new Message();
				handler.sendMessage(m);
			}
		},1, 1);
	}
	//创建左侧单元格
	public void createScrollV(myXMLNode td)
	{
		baseRect mainRect = (baseRect)viewMian.getTag();
		
		// The left header area sits under the corner cell, as wide as it, and fills the remaining
		// height.
		if(scroll_V == null)
		{	
			//容器大小
			baseRect rectScroll = new baseRect();
			rectScroll.x  	 = mainRect.x ;
			rectScroll.y  	 = mainRect.y + mainRect.height;
			rectScroll.width = mainRect.width ;
				
			rectScroll.height  = viewRect.height - mainRect.height;
			lp = new RelativeLayout.LayoutParams(rectScroll.width  ,rectScroll.height); 
			lp.leftMargin = rectScroll.x;
			lp.topMargin = rectScroll.y;
			scroll_V = new ScrollView(cnt);
			scroll_V.setVerticalFadingEdgeEnabled(false);
			scroll_V.setVerticalScrollBarEnabled(false);
			// Header scroll views consume every touch, so they move only through the handler's
			// sync.
			scroll_V.setOnTouchListener(new onTouchEvent());
			view_V = new LinearLayout(cnt);
			view_V.setOrientation(LinearLayout.VERTICAL);
			scroll_V.addView(view_V,AciAnd.getParamWrap());
			scroll_V.setTag(rectScroll);
			this.view.addView(scroll_V,lp);
		}
		LinearLayout cell = new LinearLayout(cnt);
		// Each row header is stacked at the running y, with its width fixed to the corner column.
		baseRect rect = new baseRect(0,(int)iScroll_V_y,mainRect.width,0);
		myHTMLCssStyle style = getStyle(td);
		
		this.createLabel(td,style,rect,cell,"V");
		
		baseRect cellRect = (baseRect)cell.getTag();
		view_V.addView(cell);	
		// After createLabel the cell's tag holds its final height, which moves the offset on to
		// the next row.
		iScroll_V_y+=cellRect.height;
		cell_V_head.add(cell);
	}
	//创建上部单元格
	public void createScrollH(myXMLNode td)
	{
		baseRect mainRect = (baseRect)viewMian.getTag();
		
		if(scroll_H == null)
		{	
			//容器大小
			baseRect rectScroll = new baseRect();
			rectScroll.x  	 = mainRect.x + mainRect.width;
			rectScroll.y  	 = mainRect.y;
			rectScroll.width = viewRect.width - mainRect.width;
			rectScroll.height  = mainRect.height;
			lp = new RelativeLayout.LayoutParams(rectScroll.width  ,rectScroll.height); 
			lp.leftMargin = rectScroll.x;
			lp.topMargin = rectScroll.y;
			scroll_H = new HorizontalScrollView(cnt);
			scroll_H.setHorizontalFadingEdgeEnabled(false);
			scroll_H.setOnTouchListener(new onTouchEvent());
			scroll_H.setHorizontalScrollBarEnabled(false);
			view_H = new LinearLayout(cnt);
			scroll_H.addView(view_H,AciAnd.getParamWrap());
			scroll_H.setTag(rectScroll);
			this.view.addView(scroll_H,lp);
		}
		LinearLayout cell = new LinearLayout(cnt);
		cell.setBackgroundColor(Color.BLACK);
		// Column header at the running x, with its height fixed to the corner cell's; createLabel
		// sets the width from the style or the text.
		baseRect rect = new baseRect((int)iScroll_H_x,0,0,mainRect.height);
		myHTMLCssStyle style = getStyle(td);
		
		this.createLabel(td,style,rect,cell,"H");
		
		baseRect cellRect = (baseRect)cell.getTag();
		view_H.addView(cell);	
		iScroll_H_x+=cellRect.width;
		cell_H_head.add(cell);
	}
	//表头不响应手动滚动
	class onTouchEvent implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			return true;
		}
	}
	
	/**
	 * Returning false lets the body scroll views handle every touch as usual; the switch takes no
	 * action.
	 */
	class onScrollViewH implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_UP  :
			  break;
			case MotionEvent.ACTION_DOWN:
			  break;
			case MotionEvent.ACTION_MOVE:
			break;
			}
			return false;
		}
	}
	class onScrollViewV implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
			
			case MotionEvent.ACTION_UP  :
			  break;
			case MotionEvent.ACTION_DOWN:
			  break;
			case MotionEvent.ACTION_MOVE:
			
			break;
			}
			return false;
		}
	}
	
	public void setLanguage(int ilanguage)
	{
		iLanguage = ilanguage;
	}
	public String getMsgText(String str)
	{
		String s;
		if(str.indexOf("@@") > -1)
		{
			String[] arr =str.split("@@");
			// A text with fewer parts than the language falls back to its first part.
			s = arr[iLanguage < arr.length ? iLanguage : 0];
		}
		else s = str;
		return s;
	}
}
