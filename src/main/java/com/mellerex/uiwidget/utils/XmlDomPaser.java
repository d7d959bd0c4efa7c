package com.mellerex.uiwidget.utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 把 XML 中每个叶子元素解析为 名称 → 文本
 */
public class XmlDomPaser {

	public Map<String, String> parseXML(InputStream in) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				if (e.getElementsByTagName("*").getLength() == 0) {
					map.put(e.getTagName(), e.getTextContent().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
