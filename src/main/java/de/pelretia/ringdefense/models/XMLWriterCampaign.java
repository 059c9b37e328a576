/*
 * Writes a campaign as XML: a campaign root with name, author, version, id, colour and a fixed
 * parent, then one level element per level with a connected child for each connection. `getXml`
 * writes into a `StringWriter` and returns its text. Exceptions are printed, not thrown.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.util.graphics.Colors;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWriterCampaign {
	Campaign campaign;

	public XMLWriterCampaign(Campaign campaign) {
		this.campaign = campaign;
	}

	public String getXml() {
		StringWriter sw = new StringWriter();
		writeXml(sw);
		return sw.toString();
	}

	/**
	 * Builds the whole document in memory, then writes it indented to the given writer.
	 */
	public void writeXml(Writer out) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = factory.newDocumentBuilder();
			Document doc = dBuilder.newDocument();
			Element campaignElement = doc.createElement("campaign");
			doc.appendChild(campaignElement);
			campaignElement.setAttribute("name", campaign.name);
			campaignElement.setAttribute("author", campaign.author);
			campaignElement.setAttribute("version", campaign.version);
			campaignElement.setAttribute("maxId", String.valueOf(campaign.maxId));
			campaignElement.setAttribute("color", Colors.getHtmlString(campaign.color));
			campaignElement.setAttribute("parent", "baseCampaign");

			addLevels(doc, campaignElement);

			// write the content to the writer
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
			StreamResult r = new StreamResult(out);
			transformer.transform(source, r);
			// Closes the caller's writer; closing a `StringWriter` has no effect, so `getXml` can
			// still read it. On an exception the writer stays open and output may be partial.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter shadows the field, so the levels come from `this.campaign`. An exception stops
	 * the loop but keeps the levels already added.
	 */
	public void addLevels(Document doc, Element campaign) {
		try {
			for (Level level : this.campaign.levels) {
				Element levelElement = doc.createElement("level");
				levelElement.setAttribute("file", level.file);
				levelElement.setAttribute("x", String.valueOf(level.x));
				levelElement.setAttribute("y", String.valueOf(level.y));
				levelElement.setAttribute("levelId", String.valueOf(level.levelId));

				for (Level.Connection connection : level.connections) {
					Element connectedElement = doc.createElement("connected");
					connectedElement.setAttribute("levelId", String.valueOf(connection.levelId));
					levelElement.appendChild(connectedElement);
				}
				campaign.appendChild(levelElement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
