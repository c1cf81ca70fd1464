package com.brivirel.myclockfree.utils.xml;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A parsed XML document and simple paths over it: "a/b/*" walks from the root element named a to
 * its children named b and returns all their child elements.
 */
public class XPath {
    private final XNode root;

    public XPath(String content) throws ParserConfigurationException, SAXException, IOException {
        root = new XNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(content))).getDocumentElement());
    }

    public XNode getRoot() {
        return root;
    }

    /** The first node on the path, or null. */
    public static XNode getXPathNode(XNode start, String path) {
        List<XNode> nodes = getXPathNodes(start, path);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public static List<XNode> getXPathNodes(XNode start, String path) {
        String[] steps = path.split("/");
        if (steps.length == 0 || !(steps[0].equals("*") || steps[0].equals(start.getName()))) {
            return Collections.emptyList();
        }
        List<XNode> current = new ArrayList<>(Collections.singletonList(start));
        for (int i = 1; i < steps.length; i++) {
            List<XNode> next = new ArrayList<>();
            for (XNode node : current) {
                for (XNode child : node.getChildren()) {
                    if (steps[i].equals("*") || steps[i].equals(child.getName())) {
                        next.add(child);
                    }
                }
            }
            current = next;
        }
        return current;
    }
}
