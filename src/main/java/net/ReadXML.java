/*
 * Parses the raw config XML resource into a map of ConfigText entries and sets URL.URL_ALLREMOTE
 * from the root's allRemote attribute. For each NetConntion element, it copies that element's
 * href, id and version onto every SubConntion entry nested inside it. Each entry also gets its own
 * id, URL text, isNet flag and DATA text, and is stored under the server id followed by the entry
 * id, which is the key DataGetter looks up.
 */
package net;

import android.util.Log;

import base.BaseApplication;

import com.example.xinqiao.huijianfu.R;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReadXML {

	public Map reads(BaseApplication application) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			DocumentBuilderFactory loBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder loDocumentBuilder = loBuilderFactory.newDocumentBuilder();
			Document foXmlDoc = loDocumentBuilder.parse(application.getResources()
					.openRawResource(R.raw.config));
			Element foRoot = foXmlDoc.getDocumentElement();
			String allRemote = foRoot.getAttribute("allRemote");
			// Only the exact text true turns it on; an absent attribute gives an empty string from
			// getAttribute and so sets false.
			URL.URL_ALLREMOTE = allRemote.equals("true") ? true : false;
			NodeList foNets = foRoot.getElementsByTagName("NetConntion");
			for (int i = 0; i < foNets.getLength(); i++) {
				Element foNet = (Element) foNets.item(i);
				String href = foNet.getAttribute("href");
				String serverId = foNet.getAttribute("id");
				String version = foNet.getAttribute("version");
				// getElementsByTagName matches descendants at any depth, not only direct children.
				NodeList foConns = foNet.getElementsByTagName("SubConntion");
				for (int j = 0; j < foConns.getLength(); j++) {
					Element foNode = (Element) foConns.item(j);
					ConfigText foText = new ConfigText();
					foText.setVersion(version);
					foText.setServerId(serverId);
					foText.setHref(href);
					foText.setId(foNode.getAttribute("id"));
					// A SubConntion with no URL, isNet or DATA child makes item(0) return null and
					// throws; the catch below then ends parsing, keeping only the entries already
					// added.
					foText.setUrl(foNode.getElementsByTagName("URL").item(0).getTextContent());
					// Only the exact text true marks an entry as a network entry; any other text,
					// including True, gives false.
					foText.setNet(foNode.getElementsByTagName("isNet").item(0).getTextContent()
							.equals("true"));
					foText.setData(foNode.getElementsByTagName("DATA").item(0).getTextContent());
					// For example, server id s with entry id 7 gives the key s7; a later entry
					// with the same key replaces the earlier one in the map.
					foText.setUniqueId(foText.getServerId() + foText.getId());
					map.put(foText.getUniqueId(), foText);
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, so the caller gets a partial or empty map instead of an
			// exception.
			Log.e("qf", "----Exception-----" + e);
		}

		return map;
	}

}
