/*
 * Stand-in for the outside XML helper com.mobilecn.utils.XMLUtil, which no registry serves: the
 * members the connector calls, on JDOM 1.
 */
package com.mobilecn.utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLUtil {

	/** The parsed document, or null for blank or malformed text. */
	public static Document changeXmlString2Document(String xml) {
		if (xml == null || "".equals(xml.trim())) {
			return null;
		}
		try {
			return new SAXBuilder().build(new StringReader(xml.trim()));
		} catch (Exception e) {
			System.out.println("XMLUtil: " + e);
			return null;
		}
	}

	public static Element getRootElement(Document doc) {
		return doc == null ? null : doc.getRootElement();
	}

	public static Element getElement(Element parent, String name) {
		return parent == null ? null : parent.getChild(name);
	}

	/** The named children; an empty list when there are none. */
	public static List getElements(Element parent, String name) {
		return parent == null ? new ArrayList() : parent.getChildren(name);
	}

	/** Trimmed text of the named child, null when it is absent. */
	public static String getElementValue(Element parent, String name) {
		Element child = getElement(parent, name);
		return child == null ? null : child.getTextTrim();
	}

	public static String getAttributeValue(Element element, String name) {
		return element == null ? null : element.getAttributeValue(name);
	}

	public static String getValue(Element element) {
		return element == null ? null : element.getText();
	}
}
