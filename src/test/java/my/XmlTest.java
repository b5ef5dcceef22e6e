/*
 * Parses small documents with myXMLDocument and checks the resulting myXMLNode tree. Tags,
 * attribute names and attribute values come back lower-cased while text keeps its case, name
 * lookups ignore case, self-closing elements are flagged single, and a missing element gives empty
 * text. searchNode finds nested descendants by tag and, when given, a case-insensitive id, and
 * never matches the node it starts from.
 */
package my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L3 XML / HTML-like parsing. */
@RunWith(RobolectricTestRunner.class)
public class XmlTest {

    @Test
    public void elementsTextAttributesSingleElementsAndSearch() {
        myXMLDocument xml = new myXMLDocument();
        // One parse covers the XML declaration, a CRLF, single-quoted attributes and text followed
        // by a child element.
        xml.LoadXML("<?xml version=\"1.0\"?>\r\n<Root><item id=\"A\" Name='Big Box'>t1</item>"
                + "<item id=\"b\">t2<sub><deep k=\"1\"/></sub></item><icon img=\"i1\"/><icon img=\"i2\"/><br/><tail>end</tail></Root>");
        myXMLNode root = xml.xmlRoot;
        assertEquals("root", root.nodeTag);
        assertEquals(2, root.getElementListByName("item").size());
        assertEquals("t1", root.getElementText("ITEM"));
        assertEquals("big box", root.getElementByName("item").getAttribute("name"));
        assertEquals(2, root.getElementListByName("icon").size());
        assertEquals("i2", root.getElementListByName("icon").get(1).getAttribute("img"));
        assertTrue(root.getElementByName("br").isNodeSingle);
        assertEquals("end", root.getElementText("tail"));
        assertEquals("", root.getElementText("none"));

        assertEquals("1", root.searchNode("deep", "").getAttribute("k"));
        assertEquals("t2", root.searchNode("item", "b").innerText);
        assertEquals("t1", root.searchNode("item", "a").innerText);
        // No item with id c gives null, not an empty node.
        assertNull(root.searchNode("item", "c"));

        myXMLDocument cards = new myXMLDocument();
        cards.LoadXML("<list><card><no>K7777</no></card></list>");
        myXMLNode card = cards.xmlRoot.getElementByName("card");
        assertEquals("K7777", card.searchNode("no", "").innerText);
        // Searching for no from the no element itself gives null, so the start node is never a
        // match.
        assertNull(card.getElementByName("no").searchNode("no", ""));
    }
}
