package src.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import src.calculations.Enregistrable;
import src.calculations.EnregistrerFileAscii;

public class UtilGeneral {


	public static String existe(final String chaineEtude, final String chaineAChercher) {

		// findInLine takes chaineAChercher as a regular expression and returns the text matched
		// before the first line separator, or null.
		final Scanner action = new Scanner(chaineEtude).useDelimiter("\\s*" + Variables.FLAG + "\\s*");

		return action.findInLine(chaineAChercher);

	}

	public static String fileSize(long value) {

		String end = "";

		int cpt = 0;

		// Integer division by 1000 while the value is strictly greater: 1500 gives 1 with the Kb
		// label, 1000 stays 1000 with the b label, 2,500,000 gives 2 with the Mb label. Beyond the
		// Gb step no unit is appended.
		while (value > 1000) {
			cpt++;
			value /= 1000;
		}

		ResourceBundle bundle = ResourceBundle
				.getBundle("src/util/resources/UtilGeneralResources");
		switch (cpt) {

		case 0:
			end = " " + bundle.getString("b");
			break;
		case 1:
			end = " " + bundle.getString("Kb");
			break;
		case 2:
			end = " " + bundle.getString("Mb");
			break;
		case 3:
			end = " " + bundle.getString("Gb");
			break;

		}

		return value + end;

	}

	public static String cutString(final String value, final int maxSize) {

		char[] charTmp = value.toCharArray();

		String tmp = "";

		String end = "";

		int valMax = value.length();

		// "..." is appended only when the text was cut: ("abcdef", 3) gives "abc...".
		if (value.length() > maxSize) {
			valMax = maxSize;
			end = "...";
		}

		for (int i = 0; i < valMax; i++) {

			tmp += charTmp[i];

		}
		return tmp + end;

	}

	public static void copyFile(final File inFile, final File outFile) throws IOException {

		FileChannel in = null;
		FileChannel out = null;

		System.out.println("COPY FIlE" + inFile);

		System.out.println(inFile.exists());

		try {

			final FileInputStream f = new FileInputStream(inFile);
			
			in = f.getChannel();

			out = new FileOutputStream(outFile).getChannel();

			// Errors are printed and thrown again; both channels are closed in finally, and close
			// failures are ignored.
			in.transferTo(0, in.size(), out);

		} catch (final Exception e) {
			
			e.printStackTrace();

			throw e;

		} finally {
			
			if (in != null)
				try {

					in.close();

				} catch (final IOException e1) {
				}

			if (out != null)
				try {

					out.close();

				} catch (final IOException e1) {
				}

		}
	}

	public static File getTempAppFolder() {

		final File tempFolder = new File(System.getProperty("java.io.tmpdir"));

		File tempAppFolder = new File(tempFolder, Variables.APP_NAME);

		if (!tempAppFolder.isDirectory()) {

			tempAppFolder.mkdir();

		}
		return tempAppFolder;
	}

	/**
	 * 
	 * @return le fichier qui contient les differents proprietes de l'appli
	 */
	public static File getAppPropertiesFile() {

		String osName = System.getProperty("os.name");

		// Operating systems other than the four names matched exactly fall back to this relative
		// file, which is not created.
		File appPropertiesFile = new File("appProperties");

		String userHome = System.getProperty("user.home");

		if (osName.equals("Mac OS X")) {// MAC

			try {

				final File library = new File(userHome, "Library");

				final File applicationSupport = new File(library,
						"Application Support");

				final File appPropertiesFolder = new File(applicationSupport,
						Variables.APP_NAME);
				if (!appPropertiesFolder.isDirectory()) {

					appPropertiesFolder.mkdir();

				}

				appPropertiesFile = new File(appPropertiesFolder,
						"appProperties");

				// createNewFile leaves an existing file untouched, so existing properties survive.
				appPropertiesFile.createNewFile();

			} catch (IOException ex) {
				Logger.getLogger("global").log(Level.SEVERE, null, ex);
			}

		} else if (osName.equals("Linux")) {// Linux

			try {

				final File appPropertiesFolder = new File(userHome, "." + Variables.APP_NAME);

				if (!appPropertiesFolder.isDirectory()) {

					appPropertiesFolder.mkdir();

				}

				appPropertiesFile = new File(appPropertiesFolder,
						"appProperties");

				appPropertiesFile.createNewFile();

			} catch (IOException ex) {
				Logger.getLogger("global").log(Level.SEVERE, null, ex);
			}

		} else if (osName.equals("Windows XP")) {// Windows XP

			try {

				final File applicationData = new File(userHome,
						"Application Data");

				final File appPropertiesFolder = new File(applicationData,
						Variables.APP_NAME);

				if (!appPropertiesFolder.isDirectory()) {

					appPropertiesFolder.mkdir();

				}

				appPropertiesFile = new File(appPropertiesFolder,
						"appProperties");

				appPropertiesFile.createNewFile();

			} catch (IOException ex) {
				Logger.getLogger("global").log(Level.SEVERE, null, ex);
			}

		} else if (osName.equals("Windows Vista")) {// Windows Vista

			final File appData = new File(userHome, "AppData");
			final File roaming = new File(appData, "Roaming");
			final File appPropertiesFolder = new File(roaming, Variables.APP_NAME);

			if (!appPropertiesFolder.isDirectory()) {

				appPropertiesFolder.mkdir();

			}

			appPropertiesFile = new File(appPropertiesFolder, "appProperties");

			try {

				appPropertiesFile.createNewFile();

			} catch (final IOException ex) {
				ex.printStackTrace();
			}
		}

		return appPropertiesFile;
	}

	/**
	 * recupere la commande pour executer le remote Launcher (la maj remote) si
	 * le logiciel n'a pas été lancé à partir de netbeans ou de eclipse.
	 * 
	 * @return la commande si il fait une maj remote , sinon null
	 */
	public static String getCommandToReLaunch() {

		// On recupere le chemin du Jar
		// Inside a jar the package URL looks like "file:/dir/MHM.jar!/src/util/"; the two
		// replacements below reduce it to "/dir/MHM.jar".
		URL url = UtilGeneral.class.getResource("");

		String path = url.getPath();

		path = path.replaceAll("file:", "");
		
		path = path.replaceAll("!/src/util/", "");

		// Run from a class folder there is no ".jar" in the path, and null is returned.
		if (path.contains(".jar")) {

			final String osName = System.getProperty("os.name");

			// Sous Windows, on decode les espaces et on enleve le slash initial
			if (osName.startsWith("Windows")) {

				// Example: "/C:/My%20Dir/MHM.jar" becomes "C:/My Dir/MHM.jar", quoted so the space
				// survives on the command line.
				path = path.replaceAll("%20", " ");

				path = path.replaceFirst("/", "");

				path = "\"" + path + "\"";

			}

			path = path.replace("MHM.jar","LAUNCHER.jar");

			return "java -jar " + path;

		} else {

			O.out("*** Pas de redemarrage car le logiciel est lancé à partir d'Eclise ou de Netbeans ***");

			return null;

		}
	}

	/**
	 * Sert a recuperere le repertoire où se trouve le Jar. Si le logiciel n'est
	 * pas lance à partir du Jar, mais à partir de netBeans par eclipse, le
	 * chemin return sera null
	 * 
	 * @return le repertoire où se trouve le Jar. si c'est le cas sinon
	 *         c'est null
	 */
	public static File getJarFolderFile() {

		// On recupere le chemin du Jar

		URL url = UtilGeneral.class.getResource("");

		String path = url.getPath();

		path = path.replaceAll("file:", "");
		
		path = path.replaceAll("!/src/util/", "");			

		if (path.contains(".jar")) {

			// on enleve le nom du jar pour ne garder que le repertoire
			path = path.replace("/MHM.jar", "");

			final String osName = System.getProperty("os.name");

			// Sous Windows, on decode les espaces et on enleve le slash initial
			if (osName.startsWith("Windows")) {

				path = path.replaceAll("%20", " ");

				path = path.replaceFirst("/", "");

			}

			return new File(path);

		} else {

			System.out
					.println("*** Pas chemin pour le fichier téléchargé car le  logiciel est lancé à partir d'Eclise ou de Netbeans ***");

			return null;

		}
	}

	/**
	 * converti un enregistrable binaire ensuite en ascii
	 * 
	 * @param binaire
	 * @param nameFile
	 * @param folder
	 */
	public static void conversionBinaireAscii(final Enregistrable binaire,
			final String nameFile, final File folder, final int width,
			final int height) {
		
		Enregistrable saveAscii = new EnregistrerFileAscii(width, height, nameFile, folder);

		O.out("conversionBinaireAscii");

		// Exactly width * height values are read from the binary record and written in the same
		// order.
		for (int i = 0; i < width * height; i++) {

			final double d = binaire.getDouble();
			
			saveAscii.putDouble(d);
			
		}
	}

}
