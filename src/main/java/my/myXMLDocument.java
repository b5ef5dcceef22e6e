/*
 * Parses markup text in two passes. LoadElement scans the text character by character into a flat
 * list, nodeRoot.nodeList, of text tokens and element tokens; each element token is marked as
 * opening, closing or self-closing and carries its lower-cased tag and its attribute name and
 * value lists. The fields from nodeString to nodeAttributeValue hold the scanner's state between
 * characters. LoadXML then walks that list, keeping a list of open elements, and hangs each node
 * under its parent beneath `xml`; it gathers direct text into innerText and, unless isHTML,
 * records the first depth-1 element as xmlRoot. LoadURL fetches text with myNetPost and calls
 * delegate.onComplete once the text is parsed.
 */
package my;

import Aci.AciCvt;
import Aci.AciStr;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class myXMLDocument {
	public Boolean bDebug;
	public myNetPost myNP;
	public Boolean isHTML;
	/**
	 * xmode takes only None, while reading text between tags, and Element, while inside a tag;
	 * Text and Element also label the token nodes.
	 */
	enum xmlMode{
		xmlMode_None,
		xmlMode_Root,
		xmlMode_Text,
		xmlMode_Element
	};
	public void setDefault() {
		isHTML = false;
		bDebug = false;
		myNP = new myNetPost();
	}
	//HTML解析
	public myXMLNode   nodeRoot; //根节点
	public myXMLNode   xml;
	public myXMLNode   xmlRoot;       //XML解析节点
	public String     nodeString;		//当前正在读取的元素文本
	public xmlMode	   xmode;           //当前节点的模式
	public myXMLNode   nodeNow;		 // now
	public String	 sAttribute; 	    //当前属性属性标记  只有 ',"
	public String     nodeTag;         //当前元素的标签名
	public Boolean    isNodeEnd;
	public String     attributeName,attributeValue;		//属性名,属性值
	public Boolean	   isAttributeName;			//当前属性处于名称阶段，还是值的阶段
	public ArrayList<String>  nodeAttributeName;//属性表,
	public ArrayList<String>   nodeAttributeValue;//属性值表,
	public myXMLDocument() {
		setDefault();
	}
	/**
	 * Runs at the start of each LoadElement, so every load starts with a fresh token list, a new
	 * `xml` holder and xmlRoot set to null.
	 */
	public void Clear() {
		   nodeRoot = new myXMLNode();
		   xml = new myXMLNode();
		   xmlRoot = null;
		   nodeString = "";		//当前正在读取的元素文本
		   xmode = xmlMode.xmlMode_None;           //当前节点的模式
		   nodeNow = null;		 // now
		   sAttribute = ""; 	    //当前属性属性标记  只有 ',"
		   nodeTag = "";          //当前元素的标签名
		   isNodeEnd = false;
		   attributeName = "";attributeValue="";		//属性名,属性值
		   isAttributeName = true;			//当前属性处于名称阶段，还是值的阶段
		   nodeAttributeName = new ArrayList<String>();//属性表,
		   nodeAttributeValue = new ArrayList<String>();//属性值表,
	}
	public void LoadURL(String sUrl) {
		myNP.Get(sUrl);
		myNP.delegate = new myDelegate();
	}
	/**
	 * Parses the response into this document before notifying delegate, so the listener can read
	 * xmlRoot at once.
	 */
	class myDelegate implements myNetPost.myNetPostDelegate{
		@Override
		public void onComplete(String content) {
			LoadXML(content);
			if (delegate != null) {
				delegate.onComplete();
			}
		}
		@Override
		public void onError(String sRe) {
			
		}
	}
	public void LoadElement(String sData) {
		Clear();
		 nodeRoot.nodeMode = xmlMode.xmlMode_None;
		for (int i = 0; i < sData.length(); i++) {
			// 得到字符串中这一位的字符
			String nodeChar = String.valueOf(sData.charAt(i));
			// CR and LF are dropped, so text spread over several lines is joined without a
			// separator. Inside a tag they separate like a space.
			if (nodeChar.equals("\r") || nodeChar.equals("\n"))  //跳过换行符
			{
				 if (xmode != xmlMode.xmlMode_Element) continue;
				 nodeChar = " ";
			}
			
			// A '<' ends the text gathered since the previous '>'. Text becomes a token only here,
			// so any text after the last tag is never added.
			if (nodeChar.equals("<"))  {
				if (!nodeString.equals("")) {
					if (xmode==xmlMode.xmlMode_None) {
						//新建文本节点
						myXMLNode node = new myXMLNode();
						 node.nodeMode = xmlMode.xmlMode_Text;
						 node.nodeString = nodeString;
						 nodeRoot.nodeList.add(node);
						 nodeNow = node;
					}
				}
				//重置元素
				xmode = xmlMode.xmlMode_Element;
				
				ClearThis();
			}
			nodeString += nodeChar;
			// A '>' ends the tag only outside quotes (sAttribute empty), so a '>' inside a quoted
			// value stays part of that value.
			if (nodeChar.equals(">")&&xmode==xmlMode.xmlMode_Element&& sAttribute.equals("")) {
				 //创建元素
				myXMLNode node = new myXMLNode();
						 node.nodeMode = xmlMode.xmlMode_Element;
						 node.nodeString = nodeString;
						 node.isNodeEnd = isNodeEnd;
						 // nodeTag is still empty when no space followed the name, so the name is
						 // cut from between the brackets: "<b>" gives "b" and "</b>" gives "/b".
						 if (nodeTag.equals("")) {
							 node.nodeTag = nodeString.substring(1, nodeString.length()-1).trim();
						 }
						 else{
							 node.nodeTag = nodeTag;
						 }
						
						 // A leading slash marks a closing tag: "/b" becomes end tag "b".
						 if (!node.nodeTag.equals("")&& String.valueOf(node.nodeTag.charAt(0)).equals("/")) {
							 node.isNodeEnd = true;
							 node.nodeTag = node.nodeTag.substring(1,  node.nodeTag.length()).trim();
						}
						//遍历判断是否末尾是 /  单独元素
						for (int ix = node.nodeString.length() -2; ix >=0; ix--) {
							// Scans back from the character before '>', skipping spaces: "<br />"
							// ends in '/', so it is self-closing, while "<b>" ends in 'b', so it
							// is not.
							String schar = node.nodeString.substring(ix, ix+1);
							if (schar.equals(" ")) {
								continue;
							}
							else if (schar.equals("/")) {
								node.isNodeSingle = true;
								break;
							}
							else{
								node.isNodeSingle = false;
								break;
							}
						}
						// "<br/>" has no space, so its tag read above still ends with the slash.
						if (node.isNodeSingle && node.nodeTag.endsWith("/")) node.nodeTag = node.nodeTag.substring(0, node.nodeTag.length() -1).trim();
						 
						 // An unquoted last value, as in <td width=80>, is saved before the tag ends.
						 if (!isAttributeName && !attributeValue.trim().equals("")) {
							 nodeAttributeName.add(attributeName.trim().toLowerCase(Locale.ROOT));
							 nodeAttributeValue.add(attributeValue.trim().toLowerCase(Locale.getDefault()));
							 attributeValue = "";
						 }
						 node.nodeAttributeName = nodeAttributeName;
						 node.nodeAttributeValue = nodeAttributeValue;
						 node.nodeTag = node.nodeTag.toLowerCase(Locale.ROOT);
						 node.setCss();
						//加入队列
						 nodeRoot.nodeList.add(node);
						nodeNow = node;
						//重置元素
						xmode = xmlMode.xmlMode_None;
						ClearThis();
			}
			else if (nodeChar.equals(" ")&&xmode==xmlMode.xmlMode_Element&& nodeTag.equals("")) {
				// The first space after the name fixes nodeTag. A lone "/", as in "< / div", sets
				// isNodeEnd instead, and at the next space the else branch reads the name after
				// the slash.
				if (!isNodeEnd) {
					nodeTag = nodeString.substring(1, nodeString.length()).trim();
				}
				else{
					int index = nodeString.indexOf("/") + 1;
					nodeTag = nodeString.substring(index).trim();
				}
				if (nodeTag.equals("/")) {
					nodeTag = "";
					isNodeEnd = true;
				}
			}
			//获取属性
			if (xmode == xmlMode.xmlMode_Element&& !nodeTag.equals("")) {
				// An '=' outside quotes switches from name to value, but only after some name has
				// been read.
				if (nodeChar.equals("=")&&sAttribute.equals("")) {  //获取首个属性标记
					if (!attributeName.equals("")) { //属性名不为空时才进入属性值阶段
						isAttributeName = false;
					}
				}
				else
				{
					if (isAttributeName) {
						attributeName += nodeChar;
					}
					else{
						attributeValue += nodeChar;
					}
				}
				//运行结束并判断是否保存
				if ((nodeChar.equals("\"")||nodeChar.equals("'"))&&isAttributeName==false) {
					if (sAttribute.equals("")) {
						sAttribute = nodeChar;
					}
					else if (sAttribute.equals(nodeChar)) {
						sAttribute = "";
						isAttributeName = true;
						//保存结果,内容需要去换空格
						attributeName = attributeName.toLowerCase(Locale.ROOT).trim();
						attributeValue = attributeValue.toLowerCase(Locale.getDefault()).trim();
						nodeAttributeName.add(attributeName);
						if (attributeValue.length() >=2 ) {
						    attributeValue = attributeValue.substring(1, attributeValue.length()-1);
						    attributeValue = attributeValue.trim();
						}
						nodeAttributeValue.add(attributeValue);
						//重置
						attributeName = "";
						attributeValue = "";
					}
				}
				//判断属性无属性值的情况
				if (nodeChar.equals(" ")&&isAttributeName==false&& 
						(!attributeValue.trim().equals(""))&& sAttribute.equals(""))
				{
					// Reached when a space ends an unquoted value: in width=80 height=5, the pair
					// width/80 is saved before height is read.
					isAttributeName = true;
					
					attributeName = attributeName.trim().toLowerCase(Locale.ROOT);
					attributeValue = attributeValue.trim().toLowerCase(Locale.getDefault());
					
					nodeAttributeName.add(attributeName);
					nodeAttributeValue.add(attributeValue);
					//重置
					attributeName = "";
					attributeValue = "";
				}
			}
		}
		if (bDebug) {
			for (int i = 0; i < nodeRoot.nodeList.size(); i++) {
				myXMLNode node = nodeRoot.nodeList.get(i);
				Log.d("aci",getNodeName(node.nodeMode)+" -- "+getNodeEnd(node.isNodeEnd)+" -- "+getNodeSingle(node.isNodeSingle)+" -- "+getNodeSingle(node.isNodeSingle)+" -- "+node.nodeTag+" -- "+AciCvt.Array_to_Str(node.nodeAttributeName)+" -- "+AciCvt.Array_to_Str(node.nodeAttributeValue)+" -- "+node.nodeString);
			}
		}
	}
	public  String  getNodeName(xmlMode nodeMode){
		if (nodeMode == xmlMode.xmlMode_Text) {
			return "[Text]";
		}else if (nodeMode == xmlMode.xmlMode_Element) {
			return "[Element]";
		}
		else{
			return "[Undefined]";
		}
	}
	public String  getNodeEnd(Boolean isEnd) {
		return isEnd ? "[Close]" : "[Open]";
	}
	public String  getNodeSingle(Boolean isSingle) {
		return isSingle ? "[Single]" : "[NoSingle]" ;
	}
	/**
	 * 加载XML文档
	 * @param sData
	 */
	public void LoadXML(String sData) {
		LoadElement(sData);
		//开始编译
		myXMLNode nodeFather = xml;
		ArrayList<myXMLNode>  al_openNode = new ArrayList<>();
		ArrayList<String> al_openTag = new ArrayList<>();
		// nodeFather is the node that new tokens attach to; it starts at the holder `xml`.
		for (int i = 0; i < nodeRoot.nodeList.size(); i++) {
			myXMLNode node = nodeRoot.nodeList.get(i);
			// The <?xml ...?> declaration is skipped; its tag reads "?xml" because the scanner
			// splits the name at the first space.
			if (node.nodeTag.equals("?xml")) {
				continue;
			}
			if (node.nodeMode ==  xmlMode.xmlMode_Text ) {
				addFather(nodeFather,node);
			}
			else if (node.nodeMode == xmlMode.xmlMode_Element) {
				if (node.isNodeSingle) {
					//单独元素增加父节点
					addFather(nodeFather,node);
				}
				else {
					// An opening tag becomes the new parent and is added to the two parallel
					// lists, which always share an index for node and tag.
					if (!node.isNodeEnd)
					{
						//开始元素
						addFather(nodeFather,node);
						nodeFather = node;
						al_openNode.add(node);
						al_openTag.add(node.nodeTag);
					}
					else if (node.isNodeEnd)
					{
						//元素尾
						int index = al_openTag.lastIndexOf(node.nodeTag);
						// lastIndexOf matches the innermost open element with this tag, and a
						// closing tag with no open match is dropped. The parent goes back to that
						// element's parent even if tags opened inside it were never closed; those
						// stay in the lists. Closing tags never join the tree.
						if (index > -1)
						{
							//查找对应的开始元素
							myXMLNode nodeOpen = al_openNode.get(index);
							//父节点回到开始元素的父节点
							nodeFather = nodeOpen.nodeParent;
							node.indexDeep = nodeOpen.indexDeep;//需要设定当前元素的深度，不然无法判断减深度的
							//删除
							al_openNode.remove(index);
							al_openTag.remove(index);
						}
					}
				}
			}
		}
		if (bDebug) {
			debugXml();
		}
	}
	/**
	 * Appends each node to nodefather's nodeElements with parent and depth set, without touching
	 * innerText or xmlRoot.
	 */
	public void addNodeList(myXMLNode nodefather,ArrayList<myXMLNode> nodeList) {
		for (int i = 0; i < nodeList.size(); i++) {
			myXMLNode node = nodeList.get(i);
			nodefather.nodeElements.add(node);
			//设置父节点
			node.nodeParent = nodefather;
			node.indexDeep = nodefather.indexDeep + 1;
		}
	}
	/**
	 * Sets the parent and a depth one below it. Text tokens go to nodeTexts, and their strings are
	 * appended to the parent's innerText, so innerText joins only direct text: <a>x<b>y</b>z</a>
	 * gives a the text "xz".
	 */
	public void addFather(myXMLNode nodefather,myXMLNode node) {
		node.nodeParent = nodefather;
		node.indexDeep = nodefather.indexDeep + 1;
		      /***   根节点的设置   **/
		if (node.nodeMode == xmlMode.xmlMode_Text) {
			nodefather.innerText += node.nodeString;
			nodefather.nodeTexts.add(node);
		}
		else if (node.nodeMode == xmlMode.xmlMode_Element) {
			nodefather.nodeElements.add(node);
			if (!isHTML) {
				// Outside HTML mode, the first element at depth 1 becomes xmlRoot, and any later
				// one is only logged.
				if (node.indexDeep == 1) {
					//表明是根节点
					if (xmlRoot == null) {
						xmlRoot = node;
					}
					else{
						Log.d("aci","错误：xml 发现多个根节点！");
					}
				}
			}
			
		}
	}
	/**
	 * Logs the flat token list indented by depth; closing tags share their opening tag's depth
	 * through LoadXML, and blank text tokens are skipped.
	 */
	public void debugXml() {
		for (int i = 0; i <  nodeRoot.nodeList.size(); i++) {
			myXMLNode node =  nodeRoot.nodeList.get(i);
			if (node.nodeMode == xmlMode.xmlMode_Text) {
				   //是否是空白
				if (!node.nodeString.trim().equals("")) {
					Log.d("aci",   AciStr.getSpaceNum(node.indexDeep) + " | - [" + node.nodeString + "]");
				}
			}
			else if (node.isNodeEnd) {
				Log.d("aci",AciStr.getSpaceNum(node.indexDeep) + " | - </" + node.nodeTag + ">");
			}
			else{
				Log.d("aci",   AciStr.getSpaceNum(node.indexDeep) + " | - <" + node.nodeTag + ">");
			}
		}
	}
	/**
	 *  重置一些自定义的属性
	 */
	public void ClearThis() {
		   // Resets the scanner's per-tag state, including nodeString, while the token list and
		   // tree built so far are kept.
		   sAttribute = ""; 	    //当前属性属性标记  只有 ',"
		   nodeTag = "";          //当前元素的标签名
		   isNodeEnd = false;
		   attributeName = "";			//属性名
		   isAttributeName = true;			//当前属性处于名称阶段，还是值的阶段
		   nodeAttributeName = new ArrayList<String>();//属性表,
		   nodeAttributeValue = new ArrayList<String>();//属性值表,
		   nodeString = "";
	}
	/*** Delegate 代理 **/
	public myXMLDocumentDelegate delegate;
	public   interface myXMLDocumentDelegate{
		void onComplete();
	}
}
