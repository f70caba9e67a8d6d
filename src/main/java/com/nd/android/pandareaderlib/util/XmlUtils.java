package com.nd.android.pandareaderlib.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reading XML documents. A path such as "resultState/code" names child elements level by level;
 * the text of an element is the text of its children, trimmed.
 */
public class XmlUtils {

    /** The parsed file, or null when it is missing or not XML. */
    public static Document parse(File file) {
        try {
            // Any failure, such as a missing file or malformed XML, is logged and gives null.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /** The parsed stream, which is closed afterwards, or null when it is not XML. */
    public static Document parse(InputStream in) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        } finally {
            try {
                // The stream is closed whether parsing worked or not; a failed close is only
                // logged.
                in.close();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    public static Document loadDocument(String path) {
        // A null path gives null.
        return path == null ? null : parse(new File(path));
    }

    /** The element's child elements of the given name, in document order. */
    public static List<Element> getChildren(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        if (parent == null) {
            return result;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && (name == null || name.equals(node.getNodeName()))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /** Every element at the end of the path below the element. */
    public static List<Element> getElements(Element parent, String path) {
        List<Element> current = new ArrayList<Element>();
        if (parent == null || path == null) {
            return current;
        }
        current.add(parent);
        // Empty steps are skipped, so "/a//b" equals "a/b", and an empty path gives the parent
        // itself. Each step collects the matching children of every element found so far.
        for (String step : path.split("/")) {
            if (step.length() == 0) {
                continue;
            }
            List<Element> next = new ArrayList<Element>();
            for (Element element : current) {
                next.addAll(getChildren(element, step));
            }
            current = next;
        }
        return current;
    }

    /** The first element at the end of the path, or null. */
    public static Element getElement(Element parent, String path) {
        List<Element> elements = getElements(parent, path);
        // The order is by parent, then by child, level by level.
        return elements.isEmpty() ? null : elements.get(0);
    }

    public static String getText(Element element) {
        if (element == null) {
            return null;
        }
        // getTextContent joins the text of all descendants, nested elements included.
        String text = element.getTextContent();
        return text == null ? null : text.trim();
    }

    /** Text of the first element at the end of the path, or null when there is none. */
    public static String getNodeText(Element parent, String path) {
        return getText(getElement(parent, path));
    }

    /** Text of the first child element of the given name, or null when there is none. */
    public static String getChildText(Element parent, String name) {
        // The name is used as a path, so a name with '/' reaches deeper.
        return getNodeText(parent, name);
    }
}
