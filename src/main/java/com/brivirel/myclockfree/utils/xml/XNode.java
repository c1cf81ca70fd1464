package com.brivirel.myclockfree.utils.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/** An element of a parsed XML document: its name, attributes, text and child elements. */
public class XNode {
    private final Element element;

    XNode(Element element) {
        this.element = element;
    }

    public String getName() {
        return element.getTagName();
    }

    public String getAttribute(String name, String def) {
        return element.hasAttribute(name) ? element.getAttribute(name) : def;
    }

    public Object getValue() {
        return element.getTextContent();
    }

    public List<XNode> getChildren() {
        List<XNode> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add(new XNode((Element) n));
            }
        }
        return children;
    }

    /** The first child element with this name, or null. */
    public XNode getChildByName(String name) {
        for (XNode child : getChildren()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }
}
