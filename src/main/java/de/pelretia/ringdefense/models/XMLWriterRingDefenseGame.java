/*
 * Serializes a RingDefenseGame into a level XML document. writeXml builds a DOM with a "level"
 * root. It lets addWaves, addField, addRingConfig and addGoldRequirement append their child
 * elements, sets the level's own attributes, then writes the indented result to the given Writer.
 * getXml wraps this to return a String. The add methods only read the game given to the
 * constructor, and the order of calls here fixes the order of children in the output. Exceptions
 * are printed and swallowed, so a failed write leaves empty or partial output instead of an error.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.util.graphics.Colors;
import de.pelretia.util.xml.Configable;

import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWriterRingDefenseGame {
	RingDefenseGame game;

	public XMLWriterRingDefenseGame(RingDefenseGame game) {
		this.game = game;
	}	
	
	/**
	 * If writeXml fails, its catch swallows the exception and the returned string is empty or
	 * partial.
	 */
	public String getXml() {
		StringWriter sw = new StringWriter();
		
		writeXml(sw);
		
		return sw.toString();
	}

	public void writeXml(Writer out) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = builder.newDocument();

			Element level = doc.createElement("level"); 
			doc.appendChild(level);
			
			addWaves(doc, level);
			addField(doc, level);
			addRingConfig(doc, level);
			addGoldRequirement(doc, level);
			
			// The numeric and color attributes are always written, while the string attributes
			// below are written only when non-null.
			level.setAttribute("energy", String.valueOf(game.startEnergy));
			level.setAttribute("timeLimit", String.valueOf(game.timeLimit));
			level.setAttribute("maxEnergy", String.valueOf(game.maxEnergy));
			level.setAttribute("normalWaveCount", String.valueOf(game.normalWaveCount));
			level.setAttribute("color", Colors.getHtmlString(game.color));
			
			if (game.mode != null) {
				level.setAttribute("mode", game.mode.toString());
			}
			if (game.availableModes != null) {
				level.setAttribute("availableModes", game.availableModes);
			}
			if (game.unlockModes != null) {
				level.setAttribute("unlockModes", game.unlockModes);
			}
			if (game.tip != null) {
				level.setAttribute("tip", game.tip);
			}
			if (game.name != null) {
				level.setAttribute("name", game.name);
			}
			if (game.enemieName != null) {				
				level.setAttribute("enemieName", game.enemieName);
			}
			
			// Each flag is written only when it differs from the value tested here, so a level
			// granting every permission carries none of these attributes.
			if (game.startUnlocked) {
				level.setAttribute("startUnlocked", "true");
			}
			if (!game.canBuildTower) {
				level.setAttribute("canBuildTower", "false");
			}
			if (!game.canBuildGenerator) {
				level.setAttribute("canBuildGenerator", "false");
			}
			if (!game.canBuildTrap) {
				level.setAttribute("canBuildTrap", "false");
			}
			if (!game.canBuildWall) {
				level.setAttribute("canBuildWall", "false");
			}
			if (!game.canBuildLaser) {
				level.setAttribute("canBuildLaser", "false");
			}
			if (!game.canSelectColor) {
				level.setAttribute("canSelectColor", "false");
			}
			if (!game.canSelectGrade) {
				level.setAttribute("canSelectGrade", "false");
			}
			if (!game.canCombine) {
				level.setAttribute("canCombine", "false");
			}
			if (!game.canThrowBomb) {
				level.setAttribute("canThrowBomb", "false");
			}
			if (!game.canCloneRing) {
				level.setAttribute("canCloneRing", "false");
			}
			if (!game.canUpgradeRing) {
				level.setAttribute("canUpgradeRing", "false");
			}
			if (!game.canUpgradeBase) {
				level.setAttribute("canUpgradeBase", "false");
			}
			
			// The Writer is closed after the transform, so the caller cannot keep writing to it;
			// for getXml's StringWriter, closing has no effect.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
	        t.transform(new DOMSource(doc), new StreamResult(out));
	        
	        out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addWaves(Document doc, Element level) {
		try {
			{
				Element waves = doc.createElement("waves"); 
				level.appendChild(waves);
				for (Wave wave : game.waves) {
					Element waveElement = doc.createElement("wave");
					waveElement.setAttribute("waveNum", String.valueOf(wave.waveNum));
					boolean valid = false;
					for (Field field : Wave.class.getFields()) {
						Configable conf = field.getAnnotation(Configable.class);
						if (conf != null && wave.configuredFields.contains(field.getName())) {
							waveElement.setAttribute(field.getName(), String.valueOf(field.get(wave)));
							valid = true;
						}
					}
					if (valid || wave.waveNum == game.waves.size()) {
						waves.appendChild(waveElement);
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Building tags come from the class name lowercased with Locale.US, so Trap becomes trap
	 * whatever the device language; only x, y and an optional symbol are stored per building.
	 */
	public void addField(Document doc, Element level) {
		{
			Element fieldElement = doc.createElement("field");
			fieldElement.setTextContent(game.field.getMapText());
			fieldElement.setAttribute("parent", "baseField");
			{
				Element buildingsElement = doc.createElement("buildings");
				for (Building building : game.field.buildings.list) {
					Element buildingElement = doc.createElement(building.getClass().getSimpleName().toLowerCase(Locale.US));
					buildingElement.setAttribute("x", String.valueOf(building.x));
					buildingElement.setAttribute("y", String.valueOf(building.y));
					if (building.symbol != null) {
						buildingElement.setAttribute("symbol", String.valueOf(building.symbol));
					}
					
					
					buildingsElement.appendChild(buildingElement);
				}
				
				fieldElement.appendChild(buildingsElement);
			}
			
			level.appendChild(fieldElement);				
		}
	}
	/**
	 * locked joins with commas the names of createValues entries whose lockedComponents slot,
	 * indexed by ordinal, is true, giving "X,Y" for two; with none locked it is written as an
	 * empty string.
	 */
	public void addRingConfig(Document doc, Element level) {
		{
			Element ringssElement = doc.createElement("rings");

			{
				StringBuilder locked = new StringBuilder();
				for (RingComponent comp : RingComponent.createValues) {
					if (game.ringConfig.lockedComponents[comp.ordinal()]) {
						if (locked.length() != 0) {
							locked.append(",");
						}
						locked.append(comp.name());
					}
				}
				ringssElement.setAttribute("locked", locked.toString()); 
			}
			
			if (game.ringConfig.selected != null) {
				ringssElement.setAttribute("selected", game.ringConfig.selected); 
			}
			
			for (RingConfig.RingConfigRing ring : game.ringConfig.rings) {
				Element ringElement = doc.createElement("ring");
				
				{
					StringBuilder compString = new StringBuilder(); 
					// Component names keep their list order and are joined with |; an empty list
					// gives an empty attribute.
					for (RingComponent comp : ring.comps) {
						if (compString.length() != 0) {
							compString.append("|");
						}
						compString.append(comp.name());
					}
					ringElement.setAttribute("components", compString.toString());
				}
	
				if (ring.building != null) {			
					ringElement.setAttribute("building", ring.building);
				}
				
				
				ringssElement.appendChild(ringElement);
			}
			
			level.appendChild(ringssElement);
		}	
	}
	/**
	 * game.goldReq must be non-null, or the exception reaches writeXml's catch and stops the whole
	 * write; the element itself is always added.
	 */
	public void addGoldRequirement(Document doc, Element level) {
		GameStatsRequirement req = game.goldReq;
		
		Element reqElement = doc.createElement("goldReq");
		
		if (req.description != null) {
			reqElement.setAttribute("description", req.description); 
		}
		if (req.stat != null) {
			reqElement.setAttribute("stat", req.stat); 
		}
		if (req.op != null) {
			reqElement.setAttribute("op", req.op); 
		}
		if (req.value != null) {
			reqElement.setAttribute("value", req.value); 
		}
		
		level.appendChild(reqElement);
	}
}
