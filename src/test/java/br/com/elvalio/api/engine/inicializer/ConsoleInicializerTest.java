/*
 * Runs the console entry point against the test class path and checks the result records it writes
 * under a console folder of the prepared directory. A copy of the shared configuration is
 * installed first and the original is put back after the test, so the overrides passed to main do
 * not reach later tests.
 */
package br.com.elvalio.api.engine.inicializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elvalio.Ambiente;
import br.com.elvalio.model.dto.Configuration;

import java.io.File;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

public class ConsoleInicializerTest {

	private Configuration original = Ambiente.configuracao();

	@After
	public void restaurar() throws Exception {
		Ambiente.usar(original);
	}

	@Test
	public void runsEveryScriptOfTheClassPathWithTheParameters() throws Exception {
		// main applies its arguments to whichever configuration is in use, so this copy takes them
		// instead of the shared one.
		Ambiente.usar(Ambiente.copia());
		String url = Ambiente.preparar().getPath();
		File tempDir = new File(url, "console");

		// The framework's classes first, as in "java -cp target/classes:target/test-classes".
		String classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", new File(ConsoleInicializer.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator + classPath);
		try {
			ConsoleInicializer.main(new String[] { "tempDir=" + tempDir, "browsers>[0].headless=true", "project.version=2.0" });
		} finally {
			// Restored in finally so that a failing run still leaves the class path as the other
			// tests expect.
			System.setProperty("java.class.path", classPath);
		}

		List<JsonObject> resultados = Ambiente.resultados(tempDir);
		assertEquals(2, resultados.size());
		assertEquals(ConsoleScript.class.getName(), resultados.get(0).get("testClass").getAsString());
		assertEquals("SUCCESS", resultados.get(0).get("evaluation").getAsString());
		assertEquals("FAILURE", resultados.get(1).get("evaluation").getAsString());
		assertTrue(resultados.get(1).get("browserName").getAsString().endsWith(" - HEADLESS"));
		assertEquals("2.0", resultados.get(1).get("projectVersion").getAsString());
	}

}
