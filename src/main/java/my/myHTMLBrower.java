/*
 * Turns a small HTML-like markup into Android views under one RelativeLayout root. The markup is
 * fetched by URL through myNetPost or passed in as a string, then parsed by myXMLDocument.
 * LoadXMLNode walks the node tree without recursion, using each node's index field as a cursor
 * over its children. Style elements register CSS classes, and span, img, input and div elements
 * become a TextView, ImageView, Button or RelativeLayout added to their parent node's view.
 * getStyle layers the default, class and inline styles for each element, and setWH turns x, y,
 * width and height plus the root's padding into absolute margins scaled to the screen.
 */
package my;

import Aci.AciAnd;
import Aci.AciR;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class myHTMLBrower {
	public Context cnt;
	public View view;
	public RelativeLayout.LayoutParams lp;
	/**
	 * Parallel to Al_url: the i-th view is the one whose src is the i-th http or https address.
	 */
	public ArrayList<ImageView> Al_img;
	public ArrayList<String> Al_url;
	//css
	public myHTMLCss myCssClass;
	public myHTMLCssStyle myStyleDefault;
	public  float P_dp,P_px;
	public myHTMLBrower(Context context)
	{
		cnt=context;
		view=new RelativeLayout(cnt);
		myNP=new myNetPost();
		setDefault();
	}
	/**
	 * Resets the image lists and CSS state, then derives the scale factors. appScale is the width
	 * in scaled density units divided by 320. Example: 1080 px wide at scaledDensity 3 gives
	 * 360/320 = 1.125, so P_dp is 1.125 and P_px is 3.375.
	 */
	public void setDefault()
	{
		Al_img=new ArrayList<ImageView>();
		Al_url=new ArrayList<String>();
		
		myCssClass=new myHTMLCss();
		myStyleDefault=new myHTMLCssStyle();
		
		DisplayMetrics dm = cnt.getResources().getDisplayMetrics();
        int devWidth = dm.widthPixels; // 屏幕宽度
        float  appDpi = dm.scaledDensity;// 屏幕密度
        float  appScale =(float) devWidth/appDpi/320;
        P_dp=appScale;
        P_px=appDpi*appScale;
	}
	public myXMLDocument myXML;
	public myXMLNode nodeHTML;
	public myNetPost myNP;
	/**
	 * The page is built once the delegate's onComplete hands the response body to LoadString.
	 */
	public void LoadURL(String url)
	{
		myNP.Get(url);
		myNP.delegate =new myNPDelegate();
	}
	class myNPDelegate implements myNetPost.myNetPostDelegate
	{
		public void onComplete(String sContent) 
		{
			LoadString(sContent);
		}
		public void onError(String sError) 
		{
			Log.d("mypost", "post错误："+sError);
		}
	}
	/**
	 * isHTML is set before LoadXML so the parser runs in its HTML mode.
	 */
	public void LoadString(String msg)
	{
		myXML=new myXMLDocument();
		myXML.isHTML=true;
		myXML.LoadXML(msg);
		LoadXMLNode(myXML.xml);
	}
	/**
	 * indexDeep holds the depth of the start node's parent, or -1 for a root node. The walk ends
	 * when climbing lands on a node at that depth, or when it climbs past the top and xmlThis
	 * becomes null.
	 */
	public void LoadXMLNode(myXMLNode xmlHTML)
	{
		nodeHTML=xmlHTML;
		// Gives the start node the root view, so its direct children attach there through
		// nodeParent.view.
		nodeHTML.view=view;
		// setWH reads padding from this style, so it has to be set before any child is created.
		nodeHTML.viewStyle=getStyle(nodeHTML);
		int indexDeep=-1;
		if(xmlHTML.nodeParent!=null) indexDeep=xmlHTML.nodeParent.indexDeep;
		if(xmlHTML.nodeElements.size()>0)
		{
			myXMLNode xmlThis=xmlHTML.nodeElements.get(0);
			// The start node's cursor is moved past the first child already taken above.
			xmlHTML.index=1;
			
			while (xmlThis!=null && xmlThis.indexDeep!=indexDeep) 
			{
				// Each element is handled before its children, so a parent's view already exists
				// when a child looks it up.
				if(xmlThis.nodeTag.equals("style"))
				{
					myCssClass.addClass(xmlThis.innerText);
					// Recomputed so that classes added by this style element apply to the root's
					// padding.
					nodeHTML.viewStyle=getStyle(nodeHTML);
				}
				else if(xmlThis.nodeTag.equals("span"))
				{
					//Label
					createLabel(xmlThis);
				}
				else if(xmlThis.nodeTag.equals("img"))
		  		{
					createImg(xmlThis);
		  		}
				else if(xmlThis.nodeTag.equals("input"))
				{
					// Inputs of other types create no view, but the walk still visits their
					// children.
					if(xmlThis.getAttribute("type").equals("button"))
					{
						createBtn(xmlThis);
					}
					else if(xmlThis.getAttribute("type").equals("image"))
					{
						createImageBtn(xmlThis);
					}
				}
				else if(xmlThis.nodeTag.equals("div"))
				{
					createDiv(xmlThis);
				}
				
				//nextNode
				if(xmlThis.index<xmlThis.nodeElements.size())
    			{
    				xmlThis.index++;
    				xmlThis=xmlThis.nodeElements.get(xmlThis.index-1);
    			}
    			else//无子节点或没下一个节点时
    			{
    				xmlThis.index=0;//所有子节点
    				xmlThis=xmlThis.nodeParent;
    				while (xmlThis.index>=xmlThis.nodeElements.size()) 
    				{
    					xmlThis.index=0;
    					xmlThis=xmlThis.nodeParent;
    					if(xmlThis==null) break;
        			}
    				if(xmlThis==null)
    				{
    					indexDeep=0;
    				}
    				else
    				{
    					// An ancestor at the start depth ends the loop without moving; any other
    					// ancestor steps into its next unvisited child.
    					if(xmlThis.indexDeep!=indexDeep)//必须等于起始的那一节点才终止
        				{
    						if(xmlThis.index<xmlThis.nodeElements.size())
    						{
        						xmlThis.index++;
        						xmlThis=xmlThis.nodeElements.get(xmlThis.index-1);
    						}
        				}
    				}
    			}
			}
		}
	}
	@SuppressLint("NewApi")
	public void createLabel(myXMLNode xmlThis)
	{
		TextView lb=new TextView(cnt);
		lb.setText(getMsgText(xmlThis.innerText));
		myHTMLCssStyle style=getStyle(xmlThis);
		xmlThis.viewStyle=style;
		//style
		String s=style.getStyle("size");
		// setStyle has already removed "px", so "14px" becomes 14, then 14 × P_dp sets the text
		// size.
		if(s.length()!=0) lb.setTextSize(Integer.parseInt(s)*P_dp);
		s=style.getStyle("bold");
		// Only the value "bold" makes the text bold; numeric weights leave it normal.
		if(s.equals("bold"))
		{
			lb.getPaint().setFakeBoldText(true);
		}
		else
		{
			lb.getPaint().setFakeBoldText(false);
		}
		s=style.getStyle("color");
		if(s.length()!=0) lb.setTextColor(Color.parseColor(s));
		else lb.setTextColor(Color.parseColor("#000000"));
		lb.setGravity(Gravity.CENTER_VERTICAL);
		//绝对位置
		setWH(style,lb);
		ViewGroup vParent=(ViewGroup)xmlThis.nodeParent.view;
		vParent.addView(lb);
		xmlThis.view=lb;
		setDisplay(xmlThis);
	}
	public void createDiv(myXMLNode xmlThis)
	{
		// A RelativeLayout, so its children can be placed by margins inside it.
		View v=new RelativeLayout(cnt);
  		myHTMLCssStyle style=getStyle(xmlThis);
  		xmlThis.viewStyle=style;
		setWH(style,v);
		//加入Parent
		ViewGroup vParent=(ViewGroup)xmlThis.nodeParent.view;
		vParent.addView(v);
		xmlThis.view=v;
		setDisplay(xmlThis);
	}
	public void createImg(myXMLNode xmlThis)
	{
		ImageView imgView=new ImageView(cnt);
		String src=xmlThis.getAttribute("src");
		imgView.setTag(src);
		myHTMLCssStyle style=getStyle(xmlThis);
		xmlThis.viewStyle=style;
		setWH(style,imgView);
		//加入Parent
		ViewGroup vParent=(ViewGroup)xmlThis.nodeParent.view;
		vParent.addView(imgView);
		if(src.indexOf("http://")>-1 || src.indexOf("https://")>-1)
		{
			Al_img.add(imgView);
			Al_url.add(src);
		}
		else
		{
			imgView.setImageResource(AciR.getImgIDWithExt(cnt, src));
		}
		xmlThis.view=imgView;
		setDisplay(xmlThis);
	}
	public void createBtn(myXMLNode xmlThis)
	{
		Button btn=new Button(cnt);
		myHTMLCssStyle style=getStyle(xmlThis);
		xmlThis.viewStyle=style;
		setWH(style,btn);
		//value
		String sValue=xmlThis.getAttribute("value");
		btn.setText(getMsgText(sValue));
		//style
		String s=style.getStyle("color");
		// With no color in the style, the Button keeps its own default text color.
		if(s.length()!=0) btn.setTextColor(Color.parseColor(s));
		//加入Parent
		ViewGroup vParent=(ViewGroup)xmlThis.nodeParent.view;
		vParent.addView(btn);
		xmlThis.view=btn;
		setDisplay(xmlThis);
	}
	public void createImageBtn(myXMLNode xmlThis)
	{
		Button btn=new Button(cnt);
	  		//style
		myHTMLCssStyle style=getStyle(xmlThis);
		xmlThis.viewStyle=style;
		setWH(style,btn);
		//background
		String s=style.getStyle("background");
		// The background value goes through the same resource lookup as a local img src.
		if(s.length()!=0) btn.setBackgroundResource(AciR.getImgIDWithExt(cnt, s));
				//value
		String sValue=xmlThis.getAttribute("value");
		btn.setText(getMsgText(sValue));
		//style
		s=style.getStyle("color");
		if(s.length()!=0) btn.setTextColor(Color.parseColor(s));
		//加入Parent
		ViewGroup vParent=(ViewGroup)xmlThis.nodeParent.view;
		vParent.addView(btn);
		xmlThis.view=btn;
		setDisplay(xmlThis);
	}
	/**
	 * x and y add the root's padding-left and padding-top (always taken from nodeHTML, not the
	 * parent element) and are scaled by P_px. Example: padding-left 10 and x 20 at P_px 3.375 give
	 * leftMargin (int)(30 × 3.375) = 101. Width and height apply only when both are nonzero;
	 * otherwise the view wraps its content.
	 */
	public void setWH(myHTMLCssStyle style,View v)
	{
		String sLeft=nodeHTML.viewStyle.getStyle("padding-left");
		String sTop=nodeHTML.viewStyle.getStyle("padding-top");
		String sX=style.getStyle("x");
		String sY=style.getStyle("y");
		String sWidth=style.getStyle("width");
		String sHeight=style.getStyle("height");
		int x=0;
  		int y=0;
  		int iw=0;
  		int ih=0;
  		lp=new RelativeLayout.LayoutParams(AciAnd.LayoutWrap,AciAnd.LayoutWrap);
  		if(sLeft.length()!=0)
  		{
  			x=x+Integer.parseInt(sLeft);
  		}
  		if(sTop.length()!=0)
  		{
  			y=y+Integer.parseInt(sTop);
  		}
  		if(sX.length()!=0)
  		{
  			x=x+Integer.parseInt(sX);
  		}
  		if(sY.length()!=0)
  		{
  			y=y+Integer.parseInt(sY);
  		}
  		if(sWidth.length()!=0)
  		{
  			iw=iw+Integer.parseInt(sWidth);
  		}
  		if(sHeight.length()!=0)
  		{
  			ih+=Integer.parseInt(sHeight);
  		}
  		lp.topMargin=(int)(y*P_px);
  		lp.leftMargin=(int)(x*P_px);
  		if(ih!=0&&iw!=0)
  		{
  			lp.height=(int)(ih*P_px);
  			lp.width=(int)(iw*P_px);
  		}
		
  		v.setLayoutParams(lp);
	}
	public void setDisplay(myXMLNode xmlThis)
	{
		myHTMLCssStyle styleCell=xmlThis.viewStyle;
		// Only "none" hides the view; any other value, including empty, makes it visible.
		if(styleCell.getStyle("display").equals("none"))
  		{
			xmlThis.view.setVisibility(View.GONE);
  		}
		else
		{
			xmlThis.view.setVisibility(View.VISIBLE);
		}
	}
	
	//css
	public myHTMLCssStyle getStyle(myXMLNode xmlThis)
	{
		myHTMLCssStyle style=new myHTMLCssStyle(myStyleDefault.styleString);
		myHTMLCssStyle thisStyle;
		//class
		String className=xmlThis.getAttribute("class");
		if(className.length()!=0)
		{
			thisStyle=myCssClass.getCssStyle(className);
			if(thisStyle!=null)
			{
				style.addStyle(thisStyle.styleString);
			}
		}
		//style
		String sStyle=xmlThis.getAttribute("style");
		style.addStyle(sStyle);
		//test
		if(xmlThis.getAttribute("class").equals("content"))
		{
			String sTest=xmlThis.nodeParent.getAttribute("id");
			if(sTest.equals("div_content"))
			{
			}
		}
		return style;
	}
	//外部使用
	public void setNodeDisplay(myXMLNode xmlThis,String value)
	{
		if(xmlThis.view!=null)
		{
			xmlThis.viewStyle.setStyle("display", value);
			if(xmlThis.viewStyle.getStyle("display").equals("none"))
  	  		{
  				xmlThis.view.setVisibility(View.GONE);
  	  		}
  			else
  			{
  				xmlThis.view.setVisibility(View.VISIBLE);
  			}
		}
	}
	//多种语言
	  public int iLanguage=0;
	  public void setLanguage(int ilanguage)
	  {
		  	iLanguage=ilanguage;
	  }
	  public String getMsgText(String msg)
	    {
	    	String sText=msg;
	    	if(sText.indexOf("@@")>-1)
	     	{
	     		   String[] arrs=sText.split("@@");
	     		   sText=arrs[iLanguage < arrs.length ? iLanguage : 0];
	     	}
	   	   	return sText;
	    }
}
