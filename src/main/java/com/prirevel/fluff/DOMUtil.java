package com.prirevel.fluff;

import java.io.InputStream;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the Fluff data file. The records are the Material, Specification and Tooltip elements
 * directly under the root, keyed by their order in the file. Every child element of a record hands
 * its name and text to the record's enter(tag, data); Range, Class and Size children are records of
 * their own, nested as the data gives them.
 */
public class DOMUtil {

	public static Document parse(InputStream inputStream) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		} catch (Exception e) {
			throw new RuntimeException("Fluff can't read the data file: " + e, e);
		}
	}

	/**
	 * The version attribute of the root element, e.g. <Fluff version="2026.1">.
	 */
	public static String getVersion(Document document) {
		return document.getDocumentElement().getAttribute("version");
	}

	public static TreeMap getMaterials(Document document)      { return records(document, "Material");}
	public static TreeMap getSpecifications(Document document) { return records(document, "Specification");}
	public static TreeMap getTooltips(Document document)       { return records(document, "Tooltip");}

	private static TreeMap records(Document document, String name) {
		TreeMap records = new TreeMap();
		NodeList nodes = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (!nodes.item(i).getNodeName().equals(name)) continue;
			Object record = new Tooltip();
			if (name.equals("Material"))      record = new Material();
			if (name.equals("Specification")) record = new Specification();
			records.put(new Integer(records.size()), fill(record, nodes.item(i)));
		}
		return records;
	}

	private static Object fill(Object record, Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			String tag = n.getNodeName();
			String data = n.getTextContent().trim();
			if (record instanceof Material)      ((Material)record).enter(tag, data);
			if (record instanceof Tooltip)       ((Tooltip)record).enter(tag, data);
			if (record instanceof Range)         ((Range)record).enter(tag, data);
			if (record instanceof Specification) {
				Specification aSpecification = (Specification)record;
				aSpecification.enter(tag, data);
				if (tag.equals("Range")) aSpecification.addDesignStresses((Range)fill(new Range(), n));
				if (tag.equals("Class")) aSpecification.addClass((AClass)fill(new AClass(), n));
				if (tag.equals("Size"))  aSpecification.addSizes((Size)fill(new Size(), n));
			}
			if (record instanceof Size) {
				((Size)record).enter(tag, data);
				if (tag.equals("Class")) ((Size)record).addClass((AClass)fill(new AClass(), n));
			}
			if (record instanceof AClass) {
				((AClass)record).enter(tag, data);
				if (tag.equals("Size")) ((AClass)record).addSizes((Size)fill(new Size(), n));
			}
		}
		if (record instanceof Specification) ((Specification)record).setFormat(((Specification)record).Format());
		return record;
	}
}
