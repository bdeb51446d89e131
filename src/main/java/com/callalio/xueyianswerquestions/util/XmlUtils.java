/*
 * Returns the text of the index-th element with the given tag under a DOM element. It gives an
 * empty string when that element has no child, when its text is null or blank, or when any
 * exception occurs, such as an index past the end.
 */
package com.callalio.xueyianswerquestions.util;

import org.w3c.dom.Element;

public class XmlUtils {

	public static String getXmlNodeValue(Element element, String tagName,
			int index) {
		String value ;
		try {
			if (element.getElementsByTagName(tagName).item(index)
					.getFirstChild() != null) {
				// Whitespace-only text counts as empty, but non-blank text is returned untrimmed,
				// e.g. " a " stays " a ".
				if (element.getElementsByTagName(tagName).item(index)
						.getFirstChild().getNodeValue() == null
						|| element.getElementsByTagName(tagName).item(index)
								.getFirstChild().getNodeValue() == null
						|| element.getElementsByTagName(tagName).item(index)
								.getFirstChild().getNodeValue().trim()
								.length() == 0) {
					value ="";
				} else {
					value =element.getElementsByTagName(tagName).item(index)
							.getFirstChild().getNodeValue();
				}
			} else {
				
				value = "";
			}
			AppLog.info("解析xml", tagName+">>>"+value);
		} catch (Exception e) {
			value = "";
		}
		
		
		return value;
	}
}
