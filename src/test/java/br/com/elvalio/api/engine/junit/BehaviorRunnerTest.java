/*
 * Runs a nested JUnit class through BehaviorRunner and checks both the JUnit outcome and the JSON
 * result records left in the prepared temporary directory. The dataset behind ConsoleScript gives
 * two rows; the first passes and the second fails its postcondition, so the test can check a
 * success and a failure, including the screenshot taken on failure.
 */
package br.com.elvalio.api.engine.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elvalio.Ambiente;
import br.com.elvalio.api.engine.inicializer.ConsoleScript;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

public class BehaviorRunnerTest {

	@RunWith(BehaviorRunner.class)
	public static class Executor {
		/**
		 * Unqualified, this is the package's own Test annotation, which names the script to run;
		 * the JUnit test below is written fully qualified to keep the two apart.
		 */
		@Test(ConsoleScript.class)
		public void saudar() {
		}
	}

	@org.junit.Test
	public void runsEachRowAsOneJUnitTestAndWritesItsResult() throws Exception {
		File tempDir = Ambiente.preparar();

		Result result = JUnitCore.runClasses(Executor.class);

		assertEquals(2, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		// The name joins suite id CON and script id CONSOLE into CONCONSOLE, then the dataset row
		// and the browser.
		assertTrue(result.getFailures().get(0).getDescription().getMethodName().startsWith("CONCONSOLE [DATASET_ID 2] CHROME"));
		List<JsonObject> resultados = Ambiente.resultados(tempDir);
		assertEquals(2, resultados.size());
		JsonObject ok = resultados.get(0);
		assertEquals("SUCCESS", ok.get("evaluation").getAsString());
		assertEquals("1", ok.get("datasetId").getAsString());
		assertEquals("[\"Escrever o nome %s\",\"Saudar\"]", ok.get("defaultProcedures").toString());
		assertEquals("[\"Escrever o nome Ana\",\"Saudar\"]", ok.get("procedures").toString());
		assertEquals("[\"Conferir a mensagem Ola Ana\"]", ok.get("postconditions").toString());
		assertTrue(ok.get("browserName").getAsString().startsWith("CHROME - MAXIMIZED ("));
		assertEquals("1.0.0-test", ok.get("projectVersion").getAsString());
		assertEquals("CON", ok.get("suiteId").getAsString());
		// The precondition writes an empty string, so its filled-in step ends with a bare space.
		assertEquals("[\"Escrever o nome \"]", ok.get("preconditions").toString());
		JsonObject falha = resultados.get(1);
		assertEquals("FAILURE", falha.get("evaluation").getAsString());
		assertEquals("expected:<Ola [Errado]> but was:<Ola [Bia]>", falha.get("motive").getAsString());
		assertEquals("[\"Conferir a mensagem Ola Errado\"]", falha.get("postconditions").toString());
		File tela = new File(falha.get("screenPath").getAsString());
		assertEquals(new File(tempDir, "images").getAbsoluteFile(), tela.getParentFile());
		assertTrue(tela.getName().startsWith("Tela_") && tela.getName().endsWith(".jpg"));
		assertEquals(1280, ImageIO.read(tela).getWidth());
	}

}
