/*
 * Parses CSS declarations into a table keyed by short internal names, accepting only the
 * properties registered in setDefault. addStyle appends to styleString and re-parses the whole
 * string, so a later declaration overrides an earlier one, and padding shorthand is split into
 * four sides. setStyle maps each CSS name to its internal name (left to x, font-size to size,
 * font-weight to bold) and lowercases the value and strips its spaces. getStyle returns an empty
 * string for anything not set.
 */
package my;

import Aci.AciStr;

import java.util.ArrayList;
import java.util.Locale;

public class myHTMLCssStyle {
	public String styleString;
	public ArrayList<String> styleName;
	public ArrayList<String> styleValue;
	/**
	 * arrNameList_html, arrNameList and arrNameType are parallel: the CSS name, its internal name
	 * and a type flag. Only type "0" triggers extra work, the removal of "px"; every other flag
	 * gets the plain normalizing.
	 */
	public ArrayList<String> arrNameList_html;//对应的
	public ArrayList<String> arrNameList;//对应的
	public ArrayList<String> arrNameType;//1保留
	/**
	 * addStyleDefault adds nothing, so this constructor leaves the style table empty.
	 */
	public myHTMLCssStyle()
	{
		setDefault();
		addStyleDefault();
	}
	public myHTMLCssStyle(String css)
	{
		setDefault();
		addStyle(css);
	}
	public void setDefault()
	{
		styleString="";
		styleName=new ArrayList<String>();
		styleValue=new ArrayList<String>();
		arrNameList_html=new ArrayList<String>();
		arrNameList=new ArrayList<String>();
		arrNameType=new ArrayList<String>();
		addNameList("left","x","0");
		addNameList("top","y","0");
		addNameList("width","width","0");
		addNameList("height","height","0");
		addNameList("font-size","size","0");
		addNameList("color","color","1");
		addNameList("font-weight","bold","0");
		addNameList("display","display","1");
		addNameList("background","background","1");
		addNameList("text-align","align","left");//left,right
		addNameList("vertical-align","valign","top");
		addNameList("background-color","backcolor","");
		//padding
		addNameList("padding-top","padding-top","0");
		addNameList("padding-right","padding-right","0");
		addNameList("padding-bottom","padding-bottom","0");
		addNameList("padding-left","padding-left","0");
	}
	public void addNameList(String css,String to,String type)
	{
		arrNameList_html.add(css);
		arrNameList.add(to);
		arrNameType.add(type);
	}
	public void addStyleDefault()
	{
	}
	public void addDefaultName(String name,String value)
	{
		styleName.add(name);
		styleValue.add(value);
	}
	/**
	 * Example: with styleString "left:10px", addStyle("top:5") gives "left:10px;top:5", which
	 * re-parses to x=10 and y=5. A declaration that does not split on ":" into exactly two parts
	 * is skipped, such as one containing a second colon.
	 */
	public void addStyle(String css)
	{
		css=css.trim();
		if(styleString.length()==0)
		{
			styleString=css;
		}
		else
		{
			styleString=styleString.trim();
			if(!String.valueOf(styleString.charAt(styleString.length()-1)).equals(";"))
			{
				styleString=styleString+";";
			}
			styleString=styleString+css;
		}
		String[] arr=styleString.split(";");
		for(int i=0;i<arr.length;i++)
		{
			String[] arrItem=arr[i].split(":");
			if(arrItem.length==2)
			{
				String sname=arrItem[0].trim();
				String svalue=arrItem[1];
				//盒子模型
				if(sname.equals("padding"))
				{
					// "4 8" sets top and bottom to 4 and right and left to 8; three values set
					// nothing.
					ArrayList<String> arrV=AciStr.Split_RemoveSpace(svalue, " ");
					if(arrV.size()==4)
					{
						setStyle("padding-top",arrV.get(0));
						setStyle("padding-right",arrV.get(1));
						setStyle("padding-bottom",arrV.get(2));
						setStyle("padding-left",arrV.get(3));
					}
					else if(arrV.size()==2)
					{
						setStyle("padding-top",arrV.get(0));
						setStyle("padding-right",arrV.get(1));
						setStyle("padding-bottom",arrV.get(0));
						setStyle("padding-left",arrV.get(1));
					}
					else if(arrV.size()==1)
					{
						setStyle("padding-top",arrV.get(0));
						setStyle("padding-right",arrV.get(0));
						setStyle("padding-bottom",arrV.get(0));
						setStyle("padding-left",arrV.get(0));
					}
				}
				else
				{
					setStyle(sname,svalue);
				}
			}
		}
	}
	/**
	 * Names not registered in setDefault are ignored. Example: "Font-Size" with "14 PX" becomes
	 * "font-size", maps to "size", and the value turns into "14px" and then "14".
	 */
	public void setStyle(String sname,String svalue)
	{
		String s=sname.toLowerCase(Locale.getDefault());
		s=s.replace(" ", "");
		int it=arrNameList_html.indexOf(s);
		if(it!=-1)
		{
			String stype=arrNameType.get(it);
			s=arrNameList.get(it);
			sname=s;
			s=svalue.toLowerCase(Locale.getDefault());
			s=s.replace(" ", "");
			if(stype.equals("0"))//bold
			{
				// font-weight carries type "0" but maps to "bold", so its value keeps any "px".
				if(!sname.equals("bold")) s=s.replace("px", "");
			}
			else if(stype.equals("1"))//color
			{
				if(sname.equals("color")||sname.equals("backcolor"))
				{
				}
			}
			svalue=s;
			//db
			int index=styleName.indexOf(sname);
			if(index==-1)
			{
				styleName.add(sname);
				styleValue.add(svalue);
			}
			else
			{
				styleValue.set(index, svalue);
			}
		}
	}
	/**
	 * Takes internal names such as "x" or "size", not CSS names.
	 */
	public String getStyle(String name)
	{
		int index=styleName.indexOf(name);
		if(index!=-1)
		{
			return styleValue.get(index);
		}
		else
		{
			return "";
		}
	}
}
