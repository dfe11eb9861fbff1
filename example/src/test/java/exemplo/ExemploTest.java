/*
 * Hosts the pages under the "/site" class-path prefix on an embedded JDK HTTP server for as long
 * as the class runs, so that the browser tests BehaviorRunner builds from the @Test method have a
 * page to open.
 */
package exemplo;

import br.com.elvalio.api.engine.junit.BehaviorRunner;
import br.com.elvalio.api.engine.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

/**
 * One JUnit test per script, dataset row and browser of configuration.yml.
 */
@RunWith(BehaviorRunner.class)
public class ExemploTest {

	private static HttpServer server;

	/**
	 * Serves src/test/resources/site on the project.url of configuration.yml.
	 */
	@BeforeClass
	public static void servir() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/", exchange -> {
			// The request path is appended to "/site", so "/index.html" reads the resource
			// "/site/index.html"; a missing resource gives null and a 404.
			try (InputStream in = ExemploTest.class.getResourceAsStream("/site" + exchange.getRequestURI().getPath())) {
				byte[] body = in == null ? new byte[0] : in.readAllBytes();
				// A length of -1 tells HttpServer there is no body, which covers both a 404 and an
				// empty existing file.
				exchange.sendResponseHeaders(in == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	@AfterClass
	public static void parar() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test(SaudacaoScript.class)
	public void saudar() {
	}

}
