/*
 * Static readers that fetch a named child of an XNode and return its value as a string, int,
 * double or attribute. If the child is missing, or reading or parsing it throws, the caller's
 * default comes back, because every exception is caught and ignored.
 */
package com.brivirel.myclockfree.utils.xml;

public class XmlUtil {
    public static final String getChildValueString(XNode node, String key, String def) {
        XNode child = node.getChildByName(key);
        if (child != null) {
            try {
                def = child.getValue().toString();
            } catch (Exception ex) {

            } 
        }
        return def;
    }

    public static int getChildValueInt(XNode node, String key, int def) {
        XNode child = node.getChildByName(key);
        if (child != null) {
            try {
                // Whitespace is trimmed first, so " 42 " gives 42, while "4.2" or "abc" throws
                // NumberFormatException inside the try and def is returned.
                def = Integer.parseInt(child.getValue().toString().trim());
            } catch (Exception ex) {

            } 
        }
        return def;
    }

    public static double getChildValueDouble(XNode node, String key, double def) {
        XNode child = node.getChildByName(key);
        if (child != null) {
            try {
                def = Double.parseDouble(child.getValue().toString().trim());
            } catch (Exception ex) {

            } 
        }
        return def;
    }

    public static final String getChildValueAttrString(XNode node, String key, String attr, String def) {
        XNode child = node.getChildByName(key);
        if (child != null) {
            try {
                // def is also passed to getAttribute, which may use it as its own fallback.
                def = child.getAttribute(attr, def);
            } catch (Exception ex) {

            } 
        }
        return def;
    }
}
