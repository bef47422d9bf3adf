/*
 * Turns reply text into a DOM document and reads element text out of it: getDomElement parses the
 * string, getValue finds the first matching descendant, and getElementValue joins that node's own
 * text.
 */
package me.evvivex.manzo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the backend's XML replies (the moditem lists) with DOM.
 */
public class XMLParser {

    /**
     * Returns the parsed document, or an empty one when the text is not XML.
     */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // On any parse failure the trace is printed and an empty document comes back, so
            // searching it finds no elements instead of throwing.
            e.printStackTrace();
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        }
    }

    /**
     * The text of the first tagName element under item, or "" when there is none.
     */
    public String getValue(Element item, String tagName) {
        NodeList n = item.getElementsByTagName(tagName);
        return n.getLength() == 0 ? "" : getElementValue(n.item(0));
    }

    public String getElementValue(Node elem) {
        StringBuilder text = new StringBuilder();
        // Only direct text and CDATA children count; nested elements and comments are skipped, so
        // <a>x<![CDATA[y]]><b>z</b></a> gives "xy".
        for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }
}
