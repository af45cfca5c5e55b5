package src.update;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import src.util.Variables;

/**
 * Lit le fichier XML sur le site et compare les version disponible a
 * la version courante.
 */
public class GetVersions {

	public static String version = Variables.APP_VERSION;

	/**
	 * Cette fonction renvoi la liste des differentes versions presentes
	 * sur le site distant.
	 * @return ArrayList<String>
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	public static ArrayList<String> GetVersion()
			throws FileNotFoundException, XMLStreamException, IOException {
		ArrayList<String> versions = new ArrayList<String>();
		InputStream entree = null;
		try {
			URL url = new URL("http://updates.example/version.xml");
			URLConnection urlconnection = url.openConnection();
			urlconnection.setUseCaches(false);
			urlconnection.connect();
			entree = urlconnection.getInputStream();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Pas de DTD ni d'entités externes dans un document distant.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader xmlr = factory.createXMLStreamReader(entree);
			while (xmlr.hasNext()) {
				xmlr.next();
				if (xmlr.isStartElement() && xmlr.getLocalName() == "version") {
					xmlr.nextTag();
					if (xmlr.getLocalName() == "nom") {
						xmlr.next();
						if (!xmlr.getText().equals(Variables.APP_VERSION)) {
							versions.add(xmlr.getText());
							xmlr.nextTag();
							xmlr.nextTag();
							xmlr.nextTag();
							xmlr.nextTag();
							if (xmlr.getLocalName() == "url") {
								xmlr.next();
								versions.add(xmlr.getText());
							}
							xmlr.nextTag();
							xmlr.nextTag();
							if (xmlr.getLocalName() == "destination") {
								xmlr.next();
								versions.add(xmlr.getText());
							}
						} else {
							versions.add(Variables.APP_VERSION);
							versions.add("0");
							versions.add("0");
							return (versions);
						}
					}
				}
			}
			return (versions);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} finally {
			if (entree != null) {
				entree.close();
			}
		}
		return (versions);
	}
}
