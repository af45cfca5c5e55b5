/*
 * Downloads an XML listing from a fixed update address. For each library entry whose name is not
 * already in Variables.LIST_LIB, it collects the name, download address and destination as a
 * three-string array. The INDEX_ constants give each value's position in those arrays. Each
 * library element must begin with nom, then url, then destination.
 */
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

import src.util.O;
import src.util.Variables;

public class GetLibs {

	public static final int INDEX_LIB_NAME = 0;
	public static final int INDEX_LIB_URL = 1;
	public static final int INDEX_LIB_DESTINATION = 2;
	
	
	
	/**
	 * Cette fonction renvoi la liste des différentes librairies présent sur le site distant. 
	 * @return ArrayList<String[]>
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 * @throws XMLStreamException 
	 */
	public static ArrayList<String[]> GetLib() throws FileNotFoundException, XMLStreamException, IOException {
		ArrayList<String[]> libs = new ArrayList<String[]>();
		InputStream entree = null;
		try {           
			URL url = new URL("http://updates.example/version.xml");
			URLConnection urlconnection = url.openConnection();
			// With caches off, each call fetches the current listing.
			urlconnection.setUseCaches(false);
			urlconnection.connect();

			entree = urlconnection.getInputStream();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Pas de DTD ni d'entités externes dans un document distant.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader xmlr = factory.createXMLStreamReader(entree);

			while(xmlr.hasNext()){
				// On a library start tag, moves to its first child, and only reads on if that
				// child is nom.
				if(xmlr.isStartElement() && xmlr.getLocalName().equals("librairie")){
					xmlr.nextTag();
					if(xmlr.getLocalName().equals("nom")){
						xmlr.next();
						String tmpLibName = xmlr.getText();
						String tmpUrl = "";
						String tmpDest = "";
						boolean contain = false;
						
						// Names already in Variables.LIST_LIB are skipped.
						for(int i=0; i<Variables.LIST_LIB.length; i++){
						    if(tmpLibName.equals(Variables.LIST_LIB[i])){
						    	contain = true;
						    }
						}
						
						if(!contain){
							O.out("lib : " + tmpLibName);
						    // Each pair of nextTag calls moves from the end of one element to the
						    // start of the next, so url must follow nom and destination must
						    // follow url, or the entry is not added.
						    xmlr.nextTag();
						    xmlr.nextTag();
						    
						    if(xmlr.getLocalName().equals("url")){
						    	xmlr.next();
						    	tmpUrl = xmlr.getText();
						    	xmlr.nextTag();
						    	xmlr.nextTag();
						    	if(xmlr.getLocalName().equals("destination")){
						    		xmlr.next();
						    		tmpDest = xmlr.getText();
						    		
								    //lib contien tout les information sur une librairie.
								    String[] lib = {tmpLibName, tmpUrl, tmpDest};
								    //On Inclut cette librairie dans une ArrayList.
								    libs.add(lib);
						    	}
						    }
						}
					}
				}		
				// Advances one event per pass, even after an entry has been read.
				xmlr.next();
			}
			return libs;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} finally {
			if (entree != null) {
				entree.close();
			}
		}
		return libs;	
	}
}
