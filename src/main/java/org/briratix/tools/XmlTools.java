/*
 * Parses XML into a W3C DOM Document from a file or a string and offers static helpers that look
 * up elements by tag name and render an element's children as compact tag text. Both constructors
 * turn off external entities and external DTD loading before parsing. Any failure is only printed,
 * leaving `document` null, so getRootElement() then throws NullPointerException. The lookups use
 * getElementsByTagName, which searches all descendants at any depth.
 */
package org.briratix.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlTools {
	private Document document = null;

	public XmlTools(File file) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			// 禁止加载外部实体
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
			// The file is parsed through its URI string.
			document = db.parse(file.toURI().toString());
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public XmlTools(String xmlString) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			// 禁止加载外部实体
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
			// InputStreamUtils turns the string into a stream before parsing.
			document = db.parse(InputStreamUtils.StringTOInputStream(xmlString));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public Element getRootElement() {
		return document.getDocumentElement();
	}

	/**
	 * 获取指定节点
	 * 
	 * @param element节点
	 * @param nodeName节点标签名称
	 * @return Element
	 */
	public static Element getElement(Element element, String nodeName) {
		// Returns the first match in document order at any depth, or null when there is none,
		// because item(0) on an empty list is null.
		return (Element) element.getElementsByTagName(nodeName).item(0);
	}

	/**
	 * 获取指定节点内容
	 * 
	 * @param element
	 *            节点
	 * @param nodeName
	 *            节点标签名称
	 * @return String 节点内容
	 */
	public static String getTextContent(Element element, String nodeName) {
		// With no match, item(0) is null and this throws NullPointerException instead of returning
		// null.
		return element.getElementsByTagName(nodeName).item(0).getTextContent();
	}

	/**
	 * 获取指定节点值
	 * 
	 * @param element
	 *            节点区域
	 * @param nodeName
	 *            节点标签名称
	 * @return 标签值
	 */
	public static String getNodeValue(Element element, String nodeName) {
		Element child = getElement(element, nodeName);
		if (child != null) {
			// Works only for a Text first child: a first child that is an element or a comment
			// fails the cast. Example: <a> 12 </a> gives "12".
			Text text = (Text) child.getFirstChild();
			if (child.getFirstChild() != null && text != null) {
				return text.getNodeValue().trim();
			}
		}
		return null;
	}

	/**
	 * Prints only the children of `node`, never `node` itself, and skips non-element children.
	 * Example: for <r><a><b>1</b></a></r>, the result is "\n<a>\n<b>1</b>\n</a>". Nested elements
	 * recurse with no indentation.
	 */
	private static String show(Element node, int count) {
		StringBuilder sb = new StringBuilder();
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			final Node item = childNodes.item(i);
			short type = item.getNodeType();
			if (Node.ELEMENT_NODE == type) {
				String nodeName = item.getNodeName();
				// Whitespace between tags counts as child nodes, so an element with more than one
				// child, or with an element as its only child, prints as a container and any other
				// as a leaf with its text.
				if (item.getChildNodes().getLength() > 1 || item.getFirstChild() instanceof Element) {
					sb.append("\n");
					sb.append("<").append(nodeName).append(">");
					sb.append(show((Element) item, ++count));
					sb.append("\n</").append(nodeName).append(">");
				} else {
					// The leaf's own text, trimmed; null when it has none.
					Node text = item.getFirstChild();
					String nodeValue = text == null || text.getNodeValue() == null ? null : text.getNodeValue().trim();
					sb.append("\n");
					sb.append("<").append(nodeName).append(">");
					sb.append(nodeValue);
					sb.append("</").append(nodeName).append(">");
				}
			}
		}
		return sb.toString();
	}

	public static List<Element> getNodeList(Element element, String nodeName) {
		// Collects matches at every depth in document order, and returns null rather than an empty
		// list when there are none.
		NodeList nodeList = element.getElementsByTagName(nodeName);
		if (nodeList != null && nodeList.getLength() > 0) {
			List<Element> list = new ArrayList<Element>();
			for (int i=0;i<nodeList.getLength();i++) {
				Element node = (Element) nodeList.item(i);
				list.add(node);
			}
			return list;
		}
		return null;
	}

	/**
	 * Entry point for the recursive renderer, starting the counter at zero.
	 */
	public static String show(Element node) {
		return show(node, 0);
	}
}
