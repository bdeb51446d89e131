/*
 * Reads the text of the i-th descendant element with the given tag under ele. The text is returned
 * only when that element's first child has a non-blank value, and untrimmed. Otherwise, or on any
 * exception such as i being out of range, the result is "".
 */
package com.callalio.xueyianswerquestions.util;

import org.w3c.dom.Element;

public class XmlElementReader {
	public static String getElementText(Element ele, String tag, int i) {
		String text = "";
		try {
			if (ele.getElementsByTagName(tag).item(i).getFirstChild() != null) {
				if (ele.getElementsByTagName(tag).item(i).getFirstChild()
						.getNodeValue() != null
						&& ele.getElementsByTagName(tag).item(i)
								.getFirstChild().getNodeValue().trim()
								.length() != 0)
					text = ele.getElementsByTagName(tag).item(i)
							.getFirstChild().getNodeValue();
			}
		} catch (Exception e) {
		}
		return text;
	}
}
