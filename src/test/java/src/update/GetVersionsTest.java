package src.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import src.util.Variables;

/** Lit version.xml depuis un petit serveur local, atteint via le proxy HTTP de la JVM. */
public class GetVersionsTest {

	private HttpServer server;
	private volatile String xml;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = xml.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void readsNewVersionAndLibrary() throws Exception {
		xml = "<versions>\n  <version><nom>1001</nom><notes/><url>http://updates.example/MHM.jar</url>"
				+ "<destination>MHM-1001.jar</destination></version>\n  <librairie><nom>extra.jar</nom>"
				+ "<url>http://updates.example/extra.jar</url><destination>extra.jar</destination></librairie>\n</versions>\n";
		assertEquals(Arrays.asList("1001", "http://updates.example/MHM.jar", "MHM-1001.jar"), GetVersions.GetVersion());
		List<String[]> libs = GetLibs.GetLib();
		assertEquals(1, libs.size());
		assertEquals(Arrays.asList("extra.jar", "http://updates.example/extra.jar", "extra.jar"), Arrays.asList(libs.get(0)));
	}

	@Test
	public void nothingNewWhenOnlyVersion1000AndKnownLibraries() throws Exception {
		xml = "<versions><version><nom>1000</nom><notes/><url>u</url><destination>d</destination></version>"
				+ "<librairie><nom>" + Variables.LIST_LIB[0] + "</nom><url>u</url><destination>d</destination></librairie></versions>";
		assertEquals(Arrays.asList("1000", "0", "0"), GetVersions.GetVersion());
		assertTrue(GetLibs.GetLib().isEmpty());
	}
}
