/*
 * Builds, reads and writes a dom4j Document held in the one `document` field, which can be loaded
 * from a file, stream or string, built from a List or Map, or passed in directly. Reads then go
 * through getRootElement(): single values, child lists, conversion back to a Map or List, and
 * serialisation to a string or file. Parse failures in the constructors are only printed, leaving
 * `document` null, so any later root-based call throws NullPointerException. xmltoMap() and
 * toList() null the field after use, so an instance serves one such conversion. Parsing from
 * streams and strings goes through getSAXReader().
 */
package org.briratix.tools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.briratix.log.Log;
import org.xml.sax.SAXException;

public class Xml4jTools {
	private static final Log log = new Log(Xml4jTools.class);
	/**
	 * Null after a failed parse or after xmltoMap() or toList() has run.
	 */
	private Document document = null;

	public Xml4jTools() {
		document = DocumentHelper.createDocument();
	}

	/**
	 * 通过文件构造XML
	 * 
	 * @param file文件
	 */
	public Xml4jTools(File file) {
		// Configured here rather than through getSAXReader(), so a DOCTYPE is not rejected; only
		// external entities and external DTD loading are switched off.
		SAXReader sr = new SAXReader();
		try {
			//禁止加载外部实体
			sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = sr.read(file);
		}catch (SAXException e) {
			// On either failure `document` stays null.
			e.printStackTrace();
		}catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 通过文件输入流创建XML
	 * @param inputStream
	 */
	public Xml4jTools(InputStream inputStream) {
		try {
			// The parser decodes the raw bytes itself, using the encoding the XML declares.
			document = Xml4jTools.getSAXReader().read(inputStream);
		}catch (SAXException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过字符串创建XML
	 * 
	 * @param xmlString
	 */
	public Xml4jTools(String xmlString) {
		try {
			// The text is read as characters, so neither the platform charset nor a declared
			// encoding can garble it (as in xmltoMap(String)).
			document = Xml4jTools.getSAXReader().read(new StringReader(xmlString));
		}catch (DocumentException e) {
			e.printStackTrace();
		}catch (SAXException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 通过字符串创建XML，用InputStream构造
	 * 
	 * @param xmlString
	 * @param charsetName
	 *            字符集编码类型
	 */
	public Xml4jTools(String xmlString, String charsetName) {
		try {
			// The string is encoded to charsetName bytes, so that charset has to match the
			// encoding the XML declares or non-ASCII text is decoded wrongly.
			SAXReader sr = Xml4jTools.getSAXReader();
			try {
				// An unknown charset name throws IllegalArgumentException.
				document = sr.read(new ByteArrayInputStream(xmlString.getBytes(charsetName)));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将一个List对象转换为XML
	 * 
	 * @param list
	 */
	public Xml4jTools(List list) {
		// Each item becomes a <node>: a Map contributes one <key label="mapKey"> per entry, and
		// any other value one <key> labelled with its list index. Example: ["a", {x=1}] gives
		// <nodes><node><key label="0">a</key></node><node><key label="x">1</key></node></nodes>.
		// The index counts every item, Maps included.
		Document doc = DocumentHelper.createDocument();
		Element nodes = doc.addElement("nodes");
		int i = 0;
		for (Object object : list) {
			Element node = nodes.addElement("node");
			if (object instanceof Map) {
				Map map = (Map) object;
				Object[] keys = map.keySet().toArray();
				for (Object key : keys) {
					Element ele = node.addElement("key");
					ele.addAttribute("label", String.valueOf(key));
					// String.valueOf turns a null value into the text "null".
					ele.setText(String.valueOf(map.get(key)));
				}
			} else {
				Element ele = node.addElement("key");
				ele.addAttribute("label", String.valueOf(i));
				ele.setText(String.valueOf(object));
			}
			i++;
		}
		document = doc;
	}

	/**
	 * 将Map转变为XML格式的String 如：Map{phone=123456},转变为xmlroot的<phone>123456</phone>
	 * 
	 * @param map
	 */
	public Xml4jTools(Map map) {
		// Keys become element names directly under <xmlroot>, e.g. {phone=123456} gives
		// <xmlroot><phone>123456</phone></xmlroot>; toMap() reads this shape back.
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("xmlroot");
		Object[] keys = map.keySet().toArray();
		for (Object key : keys) {
			Element ele = root.addElement(String.valueOf(key));
			ele.setText(String.valueOf(map.get(key)));
		}
		document = doc;
	}

	public Xml4jTools(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}
	
	public Element getRootElement() {
		return document.getRootElement();
	}

	/**
	 * 将document对象转换为String
	 */
	public String toString() {
		return document.asXML();
	}
	
	public String format() throws Exception {
		//格式化XML
		Document document = new SAXReader().read(new StringReader(this.document.asXML()));
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("utf-8");
		StringWriter stringWriter = new StringWriter();
		XMLWriter xmlWriter = new XMLWriter(stringWriter,format);
		xmlWriter.write(document);
		xmlWriter.close();
		return stringWriter.toString();
	}

	public static String toString(Element element) {
		return element.asXML();
	}

	public void writer(File file) {
		writer(file, "UTF-8");
	}

	public void writer(File file, String charsetName) {
		// The charset goes both into the XML declaration and into the OutputStreamWriter, so the
		// header matches the bytes written. An unknown charset becomes IllegalArgumentException
		// and I/O errors become RuntimeException. The finally block closes the file even when
		// writing fails.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(charsetName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				XMLWriter xmlWriter = new XMLWriter(new OutputStreamWriter(
						out, charsetName), format);

				xmlWriter.write(document);
				xmlWriter.flush();
				xmlWriter.close();
			} finally {
				out.close();
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String getNodeValue(String nodeName) {
		return getNodeValue(getRootElement(), nodeName);
	}
	
	public List<Element> getNodeList(String nodeName) {
		return getNodeList(getRootElement(), nodeName);
	}

	/**
	 * 获取指定节点名称的节点值
	 * <p><phone>123456</phone></p>
	 * 获取phone节点值 -> 123456
	 * @param elment节点
	 * @param nodeName节点名称
	 * @return 节点值
	 */
	public static String getNodeValue(Element element, String nodeName) {
		// element() looks only at direct children and takes the first one with that name.
		Element node = element.element(nodeName);
		if (node != null) {
			return node.getText();
		}
		return null;
	}
	
	public static List<Element> getNodeList(Element element, String nodeName) {
		// Direct children only, unlike the descendant search in XmlTools.
		List<Element> nodeList = element.elements(nodeName);
		if (nodeList != null) {
			return nodeList;
		}
		return null;
	}

	/**
	 * 将XML转换为Map对象 如：XMl:<key label="phone">12345<key>
	 * 转换为Map:Map{phone = 12345}
	 * @return Map
	 */
	public Map xmltoMap() {
		// Expects root children shaped like <key label="phone">12345</key>. A child without a
		// label gives a null key, and a repeated label keeps the last text. The document is then
		// cleared.
		try {
			Map map = new HashMap();
			Element rootElement = getRootElement();
			for (Element element : (List<Element>) rootElement.elements()) {
				map.put(element.attributeValue("label"), element.getText());
			}
			document = null;
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List toList() {
		try {
			List list = new ArrayList();
			Element rootElement = getRootElement();
			for (Element element : (List<Element>) rootElement.elements()) {
				// Each child <node> is serialised and reparsed by the static xmltoMap(String),
				// reversing the List constructor. A non-Map item comes back as a one-entry map
				// keyed by its index string, e.g. "a" at index 0 gives {"0"="a"}.
				list.add((Map) xmltoMap(element.asXML()));
			}
			document = null;
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将单层Xml转换为Map对象 如：XMl:<key>12345<key> 转换为Map:Map{key = 12345}
	 * 
	 * @return
	 */
	public Map toMap() {
		// Uses child element names as keys and keeps the document, unlike xmltoMap(). A repeated
		// name keeps the last text.
		try {
			Map map = new HashMap();
			Element rootElement = getRootElement();
			List elements = rootElement.elements();
			for (Element element : (List<Element>) elements) {
				map.put(element.getName(), element.getText());
			}
			elements = null;
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns null on any failure, including input that declares a DOCTYPE, which getSAXReader()
	 * rejects.
	 */
	public static Map xmltoMap(String xmlString) {
		try {
			Map map = new HashMap();
			Document xmlDoc = getSAXReader().read(new StringReader(xmlString));
			Element rootElement = xmlDoc.getRootElement();
			for (Element element : (List<Element>) rootElement.elements()) {
				map.put(element.attributeValue("label"), element.getText());
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns a new reader on each call. Setting an unsupported feature throws SAXException, which
	 * the constructors catch and print.
	 */
	public static SAXReader getSAXReader() throws SAXException {
		SAXReader sr = new SAXReader();
		//禁止DOCTYPE声明
		sr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		//防止XXE攻击
		sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		sr.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		sr.setIncludeExternalDTDDeclarations(false);
		sr.setIncludeInternalDTDDeclarations(false);
		return sr;
	}
}
