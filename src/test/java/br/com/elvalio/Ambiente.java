package br.com.elvalio;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.dto.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.yaml.snakeyaml.Yaml;

/**
 * Test support: the test configuration, a local server for the pages under src/test/resources/pages
 * and the result files of a run.
 */
public class Ambiente {

	private static String url;

	private Ambiente() {}

	/**
	 * The shared configuration, loaded once as the framework loads it.
	 */
	public static Configuration configuracao() {
		ConfigurationLoader.loadConfiguration(Ambiente.class);
		return ConfigurationLoader.getConfiguration();
	}

	/**
	 * A fresh copy of configuration.yml, not yet in use.
	 */
	public static Configuration copia() {
		return new Yaml().loadAs(Ambiente.class.getClassLoader().getResourceAsStream("configuration.yml"), Configuration.class);
	}

	/**
	 * Puts the given configuration in place of the shared one (null empties it).
	 */
	public static void usar(Configuration configuration) throws ReflectiveOperationException {
		Field field = ConfigurationLoader.class.getDeclaredField("configuration");
		field.setAccessible(true);
		field.set(null, configuration);
	}

	/**
	 * Serves the test pages on localhost and points project.url at index.html; returns a new
	 * tempDir set on the configuration.
	 */
	public static File preparar() throws IOException {
		if (url == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				try (InputStream in = Ambiente.class.getResourceAsStream("/pages" + exchange.getRequestURI().getPath())) {
					byte[] body = in == null ? new byte[0] : in.readAllBytes();
					exchange.sendResponseHeaders(in == null ? 404 : 200, body.length == 0 ? -1 : body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
			});
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		}
		Configuration configuration = configuracao();
		configuration.getProject().setUrl(url + "index.html");
		File tempDir = Files.createTempDirectory("elvalio").toFile();
		configuration.setTempDir(tempDir.getPath());
		return tempDir;
	}

	/**
	 * The JSON results written under tempDir/results, oldest first.
	 */
	public static List<JsonObject> resultados(File tempDir) throws IOException {
		List<JsonObject> retorno = new ArrayList<>();
		File[] files = new File(tempDir, "results").listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				retorno.add(JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject());
			}
		}
		return retorno;
	}

}
