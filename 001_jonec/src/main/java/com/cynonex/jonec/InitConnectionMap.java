/*
 * The constructor parses the XML file with DOM and appends one ConMap to the given list for each
 * Connection element, in document order; the class itself keeps no state. A parse failure throws
 * before anything is added to the list.
 */
package com.cynonex.jonec;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the connection map file into a {@link ConMapList}:
 * <pre>
 * &lt;ConnectionMap&gt;
 *   &lt;Connection source="OMS1" target="IDX1" type="OMS" autoConnect="Y"/&gt;
 *   &lt;Connection source="IDX1" target="OMS1" type="IDX" autoConnect="Y"/&gt;
 * &lt;/ConnectionMap&gt;
 * </pre>
 */
public class InitConnectionMap {

	public InitConnectionMap(String xmlFile, ConMapList list) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile));
		NodeList connections = doc.getDocumentElement().getElementsByTagName("Connection");
		for (int i = 0; i < connections.getLength(); i++) {
			Element e = (Element) connections.item(i);
			// DOM getAttribute returns an empty string for a missing attribute, so a missing
			// autoConnect becomes N, while a missing source, target or type is stored as an empty
			// string.
			String autoConnect = e.getAttribute("autoConnect");
			list.add(new ConMap(e.getAttribute("source"), e.getAttribute("target"), e.getAttribute("type"),
					autoConnect.length() > 0 ? autoConnect : "N"));
		}
	}
}
