/*
 * Downloads an XML document and reads the version and url children of the first updateinfo element
 * into a VersionInfo. Any failure, such as an unreachable server, bad XML, a missing element or an
 * empty child, makes fetch return null instead of throwing, which UpdateThread treats as no newer
 * version.
 */
package com.obmedor.CpuMaster.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UpdateFetcher {
	private final URL url;

	/**
	 * A malformed address is rethrown unchecked, so it surfaces at construction rather than in
	 * fetch.
	 */
	protected UpdateFetcher(final String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null when the connection fails; parse then rejects the null stream and fetch returns
	 * null.
	 */
	private InputStream openStream() {
		InputStream in = null;
		
		try {
			in = url.openConnection().getInputStream();
		} catch (IOException e) {
			
		}

		return in;
	}

	public final VersionInfo fetch() {
		final DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
		VersionInfo result;

		// reject DTDs so the downloaded XML cannot pull in external entities
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			
		}
		
		try (InputStream in = openStream()) {
			final DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			final Document doc = docBuilder.parse(in);
			final Element root = doc.getDocumentElement();
			final NodeList nodes = root.getElementsByTagName("updateinfo");
			
			result = new VersionInfo();

			// Only the first updateinfo element is read; if there is none, item(0) is null and the
			// resulting exception makes the result null.
			final NodeList fields = nodes.item(0).getChildNodes();
			
			for (int j = 0; j < fields.getLength(); j++) {
				final Node childNode = fields.item(j);
				final String name = childNode.getNodeName();
				// Names match case-insensitively, a later duplicate overwrites an earlier one, and
				// other children, including whitespace text nodes, are skipped.
				if (name.equalsIgnoreCase("version")) {
					// The first child is the element's text node; an empty element has none, which
					// throws and makes the result null.
					result.version = childNode.getFirstChild().getNodeValue();
				} else if (name.equalsIgnoreCase("url")) {
					result.url = childNode.getFirstChild().getNodeValue();
				}
			}
		} catch (Exception e) {
			result = null;
		}
		
		return result;
	}
}
