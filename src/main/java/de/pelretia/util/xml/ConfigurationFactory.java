/*
 * Builds a Configuration tree from XML text or a stream, using the standard DOM parser and turning
 * each element recursively into a ConfigurationItem. Each item's class comes from its parent's
 * getChildClass or getListClasses for the element name; the root uses the caller's base class.
 * Attributes become an id, a parent reference, a map key or plain properties. Text and CDATA
 * children are added to the item's text. A child element declared as String, List or Map either
 * becomes a text property or, when list classes are registered, a container whose element children
 * are each parsed as entries.
 */
package de.pelretia.util.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationFactory {

	public static Configuration parseXml(String xml, Class<?> baseClass)
			throws ConfigurationException {
		// Encodes with the platform default charset before handing the bytes to the DOM parser.
		InputStream in = new ByteArrayInputStream(xml.getBytes());
		return parseXml(in, baseClass);
	}

	public static Configuration parseXml(InputStream in, Class<?> baseClass)
			throws ConfigurationException {
		try {
			Configuration config = new Configuration();

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(in);
			// The root element gets the caller's base class and no map key, because no parent
			// container defines one for it.
			config.setBaseItem(parseNode(document.getDocumentElement(), baseClass, config, null));
			return config;
		} catch (ConfigurationException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigurationException(e);
		}
	}
	
	public static void writeXml(OutputStream out, Object object) throws ConfigurationException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			Element rootElement = document.createElement("root");
			document.appendChild(rootElement);
			writeNode(document, rootElement, object);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigurationException(e);
		}
	}

	private static void writeNode(Document document, Element rootElement,
			Object object) {
	}

	/**
	 * Returns a new item for the node, and throws when the parent reported no class for this
	 * element name; mapKey is the attribute name the enclosing container uses to key its entries.
	 */
	private static ConfigurationItem<?> parseNode(Node node, Class<?> clazz, Configuration config, String mapKey) throws ConfigurationException {
		String name = node.getNodeName();
		if (clazz == null) {
			throw new ConfigurationException("Node " + name + " is not valid.");
		}
		ConfigurationItem<?> item = new ConfigurationItem<Object>(clazz, config);
		
		NamedNodeMap attibutes = node.getAttributes();
		for (int i = 0, m = attibutes.getLength(); i < m; i++) {
			Node attribute = attibutes.item(i);
			if ("parent".equals(attribute.getNodeName())) {
				item.setParent(attribute.getNodeValue());
			} else if ("id".equals(attribute.getNodeName())) {
				item.setId(attribute.getNodeValue());
				// Items with an id are also registered in the shared Configuration under that id.
				config.addItem(attribute.getNodeValue(), item);
			} else if (mapKey != null && mapKey.equals(attribute.getNodeName())) {
				item.setMapKey(attribute.getNodeValue());
				if (item.hasProperty(mapKey)) {
					item.addProperty(attribute.getNodeName(), attribute.getNodeValue());
				}
			} else {
				item.addProperty(attribute.getNodeName(), attribute.getNodeValue());
			}
		}
		
		NodeList children = node.getChildNodes();
		for (int i = 0, m = children.getLength(); i < m; i++) {
			Node child = children.item(i);
			if ("#comment".equals(child.getNodeName())) {
				continue;
			}
			// Whitespace between child elements arrives as text nodes too, so it is added to the
			// item text along with real content.
			if ("#text".equals(child.getNodeName()) || "#cdata-section".equals(child.getNodeName())) {
				item.addText(child.getNodeValue());
			} else {
				Class<?> childClass = item.getChildClass(child.getNodeName());
				if (childClass.equals(String.class) || childClass.equals(List.class) || childClass.equals(Map.class)) {
					Map<String, Class<?>> listClasses = item.getListClasses(child.getNodeName());
					String nodeMapKey = item.getMapKeyForNode(child.getNodeName());
					// With no entry classes registered, the whole element text is taken as the
					// property value.
					if (listClasses.isEmpty()) {
						// The child is a String property.
						item.addProperty(child.getNodeName(), child.getTextContent());
					} else {
						// The childs are entries of the list or map.
						for (int j = 0, s = child.getChildNodes().getLength(); j < s; j++) {
							Node childChild = child.getChildNodes().item(j);
							// Whitespace and comments between entries are skipped; any other node
							// must be an element tag registered for this container.
							if ("#comment".equals(childChild.getNodeName()) || "#text".equals(childChild.getNodeName())) {
								continue;
							}
							if (!listClasses.containsKey(childChild.getNodeName())) {
								throw new ConfigurationException("Property " + childChild.getNodeName() + " not found.");
							}
							// Every entry is added under the container's own name, so repeated
							// calls collect them into that one property.
							item.addProperty(child.getNodeName(), parseNode(childChild, listClasses.get(childChild.getNodeName()), config, nodeMapKey));
						}
					}
				} else {
					// Any other child becomes a nested item, parsed with the class and map key
					// that this item reports for the element name.
					item.addProperty(child.getNodeName(), parseNode(child, childClass, config, item.getMapKeyForNode(child.getNodeName())));
				}
			}
		}
		return item;
	}
}
