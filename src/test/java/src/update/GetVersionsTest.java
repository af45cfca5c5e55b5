/*
 * Starts an HTTP server on a free loopback port and sets it as the JVM's HTTP proxy, so that
 * plain-HTTP requests made by GetVersions, GetLibs and UpdateDialog reach it whatever host their
 * URL names. Requests for paths ending in /version.xml receive the current xml field, paths ending
 * in /extra.jar receive 300 zero bytes without a length, and everything else gets a 404. Each test
 * sets xml before it triggers a request. tearDown clears the proxy properties and stops the
 * server.
 */
package src.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static src.TestImages.onEdt;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JLabel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import src.util.Variables;

/** Lit version.xml depuis un petit serveur local, atteint via le proxy HTTP de la JVM. */
public class GetVersionsTest {

	private HttpServer server;
	/**
	 * The test thread writes this field and the server's handler thread reads it, hence volatile.
	 */
	private volatile String xml;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/version.xml")) {
				byte[] body = xml.getBytes(StandardCharsets.UTF_8);
				// The exact body length is sent, so the client receives a Content-Length header.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} else if (path.endsWith("/extra.jar")) {
				// Longueur 0 : envoi par morceaux, sans Content-Length
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(new byte[300]);
			} else {
				// A length of -1 means a response with no body.
				ex.sendResponseHeaders(404, -1);
			}
			// Closing the exchange ends the response; without it a chunked reply would never
			// finish.
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		// Cleared so that later tests in the same JVM are not routed to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void readsNewVersionAndLibrary() throws Exception {
		xml = "<versions>\n  <version><nom>1001</nom><notes/><url>http://updates.example/MHM.jar</url>"
				+ "<destination>MHM-1001.jar</destination></version>\n  <librairie><nom>extra.jar</nom>"
				+ "<url>http://updates.example/extra.jar</url><destination>extra.jar</destination></librairie>\n</versions>\n";
		// The new version comes back as its name, URL and destination; the library comes back as
		// the same three fields in an array.
		assertEquals(Arrays.asList("1001", "http://updates.example/MHM.jar", "MHM-1001.jar"), GetVersions.GetVersion());
		List<String[]> libs = GetLibs.GetLib();
		assertEquals(1, libs.size());
		assertEquals(Arrays.asList("extra.jar", "http://updates.example/extra.jar", "extra.jar"), Arrays.asList(libs.get(0)));
	}

	@Test
	public void nothingNewWhenOnlyVersion1000AndKnownLibraries() throws Exception {
		xml = "<versions><version><nom>1000</nom><notes/><url>u</url><destination>d</destination></version>"
				+ "<librairie><nom>" + Variables.LIST_LIB[0] + "</nom><url>u</url><destination>d</destination></librairie></versions>";
		// With only version 1000 and a library already listed in Variables.LIST_LIB, the URL and
		// destination are expected as "0", and no library is to be fetched.
		assertEquals(Arrays.asList("1000", "0", "0"), GetVersions.GetVersion());
		assertTrue(GetLibs.GetLib().isEmpty());
	}

	private static Object champ(UpdateDialog dialog, String nom) throws Exception {
		Field f = UpdateDialog.class.getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(dialog);
	}

	/** Clique Telecharger comme l'utilisateur et rend le texte du dialogue une fois le travail fini. */
	private static String telecharger() throws Exception {
		// Creates the dialog and starts the update on the event thread, clicks OK like the user
		// would, then waits for up to 10 seconds (100 tries of 100 ms) until OK is enabled again.
		// The test takes this as the sign that the download work has ended, then returns the
		// details text.
		UpdateDialog dialog = onEdt(() -> {
			UpdateDialog d = new UpdateDialog(null, false, true);
			d.launchUpdate();
			return d;
		});
		JButton ok = (JButton) champ(dialog, "okButton");
		onEdt(() -> {
			ok.doClick();
			return null;
		});
		for (int i = 0; i < 100 && !onEdt(ok::isEnabled); i++) {
			Thread.sleep(100);
		}
		String texte = onEdt(() -> ((JLabel) champ(dialog, "detailsLabel")).getText());
		onEdt(() -> {
			dialog.dispose();
			return null;
		});
		return texte;
	}

	@Test
	public void downloadFailureIsNotReportedAsDoneAndLibraryWithoutLengthIsRead() throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/UpdateDialogResources");
		xml = "<versions><version><nom>1001</nom><notes/><url>http://updates.example/absent.jar</url>"
				+ "<destination>MHM-1001.jar</destination></version></versions>";
		// absent.jar gets a 404, so the label must stay at the in-progress text and must not
		// report completion.
		assertEquals(bundle.getString("inProgress"), telecharger());
		xml = "<versions><version><nom>1000</nom><notes/><url>u</url><destination>d</destination></version>"
				+ "<librairie><nom>extra.jar</nom><url>http://updates.example/extra.jar</url><destination>extra.jar</destination></librairie></versions>";
		// Only the library is new, and it is served chunked with no length; the download must
		// still complete.
		assertEquals(bundle.getString("downloadCompleted"), telecharger());
	}
}
