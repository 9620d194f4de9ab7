package de.fenvonia.flinkster.api.hal3.kml;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The zone read from a KML document: the first coordinates element, i.e. the outer boundary of
 * the first polygon.
 */
public class KmlResponseObject extends HAL3ResponseObject {

	private KMLZone kmlZone;

	public KMLZone kmlZone() {
		return kmlZone;
	}

	/**
	 * A KML document is XML, see {@link #parseKml(String)}.
	 */
	@Override
	protected void parseResult(JsonParser jp) throws IOException {
		throw new UnsupportedOperationException("dont use this method");
	}

	public void parseKml(String kml) throws IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities of the remote document
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			NodeList list = db.parse(new InputSource(new StringReader(kml))).getElementsByTagName("coordinates");
			Node coordinates = list.item(0);
			if (coordinates == null) {
				throw new IOException("KML without coordinates");
			}
			kmlZone = new KMLZone(coordinates.getTextContent());
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Invalid KML", e);
		}
	}
}
