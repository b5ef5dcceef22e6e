/*
 * A node of a parsed markup tree that holds its tag, attributes, inline CSS pairs, text, a parent
 * link, a depth and its child nodes split into element and text lists. The name lookups check only
 * direct element children, comparing against a lowercased name. searchNode walks the whole subtree
 * below the node and uses each node's index field as a cursor. setCss turns the style attribute
 * into name/value pairs for later styling.
 */
package my;

import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

public class myXMLNode {
    public myXMLDocument.xmlMode nodeMode;
    public String nodeString;
    public String nodeTag;
    public String innerText;
    public Boolean isNodeEnd;
    public Boolean isNodeSingle;
    /**
     * nodeAttributeName and nodeAttributeValue are parallel lists: a value sits at the same
     * position as its name, which getAttribute relies on.
     */
    public ArrayList<String> nodeAttributeName;
    public ArrayList<String> nodeAttributeValue;
    /**
     * Parallel name/value lists filled by setCss.
     */
    public ArrayList<String> nodeCssName;
    public ArrayList<String> nodeCssValue;


    // 用來儲存此 Node 底下所有的 Node，這是用來列舉所有的 Node。
    public ArrayList<myXMLNode> nodeList;
    // 用來儲存此 Node 底下 Element 類型 的 Node
    public ArrayList<myXMLNode> nodeElements;
    // 用來儲存此 Node 底下 Character_Data 類型 的 Node
    public ArrayList<myXMLNode> nodeTexts;
    public int indexDeep;  // 此節點的深度

    // 父節點
    public myXMLNode nodeParent;
    // 搜尋時目前走到第幾個子節點
    public int index;

    public View view;
    public myHTMLCssStyle viewStyle;

    public myXMLNode(){
        setDefault();
    }

    /**
     * Resets the tree, attribute and CSS fields; view and viewStyle are left as they are.
     */
    public void setDefault(){
        nodeMode = myXMLDocument.xmlMode.xmlMode_None;
        nodeString = "";
        nodeTag = "";
        isNodeEnd = false;
        isNodeSingle = false;
        nodeAttributeName = new ArrayList<String>();
        nodeAttributeValue = new ArrayList<String>();
        nodeList = new ArrayList<myXMLNode>();
        nodeElements = new ArrayList<myXMLNode>();
        nodeTexts = new ArrayList<myXMLNode>();
        indexDeep = 0;
        nodeCssName = new ArrayList<String>();
        nodeCssValue = new ArrayList<String>();
        nodeParent = null;
        innerText = "";
        index = 0;
    }

    /**
     * Only direct children in nodeElements are checked, not deeper descendants, and tags must be
     * stored lowercase to match.
     */
    public ArrayList<myXMLNode> getElementListByName(String name){
        name = name.toLowerCase(Locale.ROOT);
        myXMLNode node = null;
        ArrayList<myXMLNode> ary = new ArrayList<myXMLNode>();
        for(int i=0; i<nodeElements.size() ;i++){
            node = nodeElements.get(i);
            if( node.nodeTag.equals(name)){
                ary.add(node);
            }
        }
        return ary;
    }
    public myXMLNode getElementByName( String name ){
        name = name.toLowerCase(Locale.ROOT);
        myXMLNode node = null;
        for(int i=0; i<nodeElements.size() ;i++){
            node = nodeElements.get(i);
            if( node.nodeTag.equals(name)){
                return node;
            }
        }
        return null;
    }
    /**
     * Returns "" both when no child matches and when the matching child has empty text.
     */
    public String getElementText( String name ){
        name = name.toLowerCase(Locale.ROOT);
        myXMLNode node = null;
        for(int i=0; i<nodeElements.size() ;i++){
            node = nodeElements.get(i);
            if( node.nodeTag.equals(name)){
                return node.innerText;
            }
        }
        return "";
    }

    /**
     * indexOf finds the first position, so for a duplicated attribute name the first value wins; a
     * missing name gives "".
     */
    public String getAttribute( String key ){
        key = key.toLowerCase(Locale.ROOT);
        int index = nodeAttributeName.indexOf(key);
        if( index != -1 ){
            return nodeAttributeValue.get(index);
        }
        return "";
    }
    /**
     * 說明
     * 搜尋 node, 比較 node.nodeTag 與 name 是否相同,
     * 如果相同再比較  id.
     * 按照 XML Tree 的順序走訪，回傳最後一個符合的 node
     */
    public myXMLNode searchNode(String name, String ID){
        myXMLNode nodeResult = null;

        // The walk stops when it climbs back to a node at the parent's depth; without a parent,
        // depth 0 is used.
        int iDeep = 0;
        if( nodeParent != null ) iDeep = nodeParent.indexDeep;

        if( nodeElements.size() == 0 ){
            return null;
        }
        myXMLNode node = nodeElements.get(0);

        // 下面執行算法，由第一個開始，然後開始位移
        while( node.indexDeep != iDeep ){
            if( node.nodeTag.equals(name) ) {
                // An empty ID matches any node with the right tag; each later match overwrites
                // nodeResult, so the last one in walk order is returned.
                if (ID.equals("")) {
                    nodeResult = node;
                } else if (ID.equals(node.getAttribute("id"))) {
                    nodeResult = node;
                }
            }
            // Descends into the child the cursor points at and advances the cursor, e.g. index 0
            // with two children visits child 0 and leaves index 1.
            if(node.index < node.nodeElements.size() ) {
                node.index++;
                node = node.nodeElements.get(node.index - 1);
            }else{
                // Cursors are set back to 0 when a node's children are used up, so they start from
                // 0 on the next search.
                node.index = 0;
                node = node.nodeParent;
                while( node.index >= node.nodeElements.size() ){
                    node.index = 0;
                    node = node.nodeParent;
                }
                // Skips descending when the climb has already reached the stop depth, which ends
                // the loop.
                if( node.indexDeep != iDeep ) {
                    if( node.index < node.nodeElements.size() ) {
                        node.index++;
                        node = node.nodeElements.get(node.index - 1);
                    }
                }
            }
        }


        return nodeResult;
    }

    /**
     * For style "color:red;width:10px" this adds names color and width with values red and 10px.
     * Parts without exactly one colon are dropped, such as "a" or "b:c:d", and spaces are not
     * trimmed.
     */
    public void setCss(){
        int index = nodeAttributeName.indexOf("style");
        if( index != -1 ){
            String style;
            style = nodeAttributeValue.get(index);
            String[] styles = style.split(";");
            for( int i=0 ; i< styles.length; i++ ){
                String[] item = styles[i].split(":");
                if( item.length == 2 ){
                    nodeCssName.add(item[0]);
                    nodeCssValue.add(item[1]);
                }
            }
        }
    }




}
