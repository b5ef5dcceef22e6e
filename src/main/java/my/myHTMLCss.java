/*
 * Holds CSS classes from stylesheet text as parallel lists of class names and parsed
 * myHTMLCssStyle objects, and looks them up by name.
 */
package my;

import java.util.ArrayList;
import java.util.Locale;

public class myHTMLCss {
	public ArrayList<String> cssName;
	public ArrayList<myHTMLCssStyle> cssValue;
	public String cssString;
	public myHTMLCss()
	{
		setDefault();
	}
	public myHTMLCss(String css)
	{
		setDefault();
		addClass(css);
	}
	public void setDefault()
	{
		cssName=new ArrayList<String>();
		cssValue=new ArrayList<myHTMLCssStyle>();
	}
	/**
	 * Splits on "}" and then "{". Example: ".Title { color:red }" stores name "title" with the
	 * style parsed from " color:red ". A chunk that does not split into exactly two parts is
	 * skipped. A repeated name replaces the earlier style, and cssString keeps only the last text
	 * passed in.
	 */
	public void addClass(String css)
	{
		cssString=css;
		String[] arr=css.split("\\}");
		for(int i=0;i<arr.length;i++)
		{
			//name
			String[] arrItem=arr[i].split("\\{");
			if(arrItem.length==2)
			{
				String sname=arrItem[0];
				sname=sname.toLowerCase(Locale.getDefault());
				sname=sname.trim();
				sname=sname.replace(".", "");
				sname=sname.replace(" ", "");//无空格了
				//value
				String svalue=arrItem[1];
				int index=cssName.indexOf(sname);
				myHTMLCssStyle myCss=new myHTMLCssStyle(svalue);
				if(index==-1)
				{
					cssName.add(sname);
					cssValue.add(myCss);
				}
				else
				{
					cssValue.set(index, myCss);
				}
			}
		}
	}
	/**
	 * Exact, case-sensitive match; returns null when the name is not present.
	 */
	public myHTMLCssStyle getCssStyle(String name)
	{
		int index=cssName.indexOf(name);
		if(index!=-1)
		{
			return cssValue.get(index);
		}
		return null;
	}
}
