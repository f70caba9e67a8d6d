package com.nd.android.pandareaderlib.util;

import org.w3c.dom.Element;

/**
 * XML reading under the name the theme and offline-book code use; see XmlUtils.
 */
public class XmlHelper extends XmlUtils {

    /** The element's attribute of that name, or else the text of its child of that name. */
    public static String getValue(Element element, String name) {
        if (element == null) {
            return null;
        }
        // getAttribute gives "" for a missing attribute, hence the check. An attribute wins over a
        // child of the same name.
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        return getChildText(element, name);
    }
}
