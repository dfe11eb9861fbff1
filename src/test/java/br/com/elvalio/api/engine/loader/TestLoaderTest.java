/*
 * Checks how TestLoader turns script classes into a map keyed by suite id plus script id, which
 * classes it skips and which it rejects with LoadProjectException. It loads either from a list of
 * classes or from the framework's @Test annotations on a JUnit TestClass; the second form adds
 * problems to a caller's error list instead.
 */
package br.com.elvalio.api.engine.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.elvalio.api.engine.junit.Test;
import br.com.elvalio.model.annotation.Ignore;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.annotation.Suite;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.exception.LoadProjectException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.runners.model.TestClass;

public class TestLoaderTest {

	/**
	 * Written out to exceed the 255-character limit on test names.
	 */
	private static final String NOME_LONGO = "nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn";

	@Suite(id = "s", name = "Suite")
	public static class SuiteA {
	}

	@Suite(id = "OUTRA", name = "Outra")
	public static class SuiteB {
	}

	@Ignore
	@Suite(id = "IGN", name = "Ignorada")
	public static class SuiteIgnorada {
	}

	@Script(suite = SuiteA.class, id = "a1", name = "A1")
	public static class A1 implements ScriptClass {
	}

	@Script(suite = SuiteB.class, id = "A1", name = "A1 de outra suite")
	public static class A1Outra implements ScriptClass {
	}

	@Script(suite = SuiteA.class, id = "A1", name = "A1 repetido")
	public static class A1Repetido implements ScriptClass {
	}

	@Ignore
	@Script(suite = SuiteA.class, id = "IGNORADO", name = "Ignorado")
	public static class Ignorado implements ScriptClass {
	}

	@Script(suite = SuiteIgnorada.class, id = "NA_IGNORADA", name = "Na suite ignorada")
	public static class NaSuiteIgnorada implements ScriptClass {
	}

	@Script(id = "SEM_SUITE", name = "Sem suite")
	public static class SemSuite implements ScriptClass {
	}

	/**
	 * This 41-character id is over the 40 limit on its own.
	 */
	@Script(suite = SuiteA.class, id = "12345678901234567890123456789012345678901", name = "Longo")
	public static class IdLongo implements ScriptClass {
	}

	/**
	 * The id has 36 characters, but the suite id OUTRA adds 5 to give 41, so the combined key
	 * breaks the limit and the message names the suite.
	 */
	@Script(suite = SuiteB.class, id = "123456789012345678901234567890123456", name = "Longo com a suite")
	public static class IdLongoComSuite implements ScriptClass {
	}

	@Script(suite = SuiteA.class, id = "NOME", name = NOME_LONGO)
	public static class NomeLongo implements ScriptClass {
	}

	public static class Executor {
		@Test(A1.class)
		public void a1() {
		}

		@Test(Ignorado.class)
		public void ignorado() {
		}
	}

	public static class SoIgnorados {
		@Test(Ignorado.class)
		public void ignorado() {
		}
	}

	@org.junit.Test
	public void keysScriptsBySuiteAndScriptIdAndSkipsIgnoredOnes() {
		// Keys are upper case: suite s with script a1 gives SA1 and OUTRA with A1 gives OUTRAA1,
		// so a script id may repeat across suites. The ignored script, the script of an ignored
		// suite and String, which has no @Script, are dropped, and the keys keep the order of the
		// arguments.
		Map<String, Class<? extends ScriptClass>> scripts = TestLoader.load(A1.class, A1Outra.class, Ignorado.class, NaSuiteIgnorada.class, String.class);

		assertEquals(Arrays.asList("SA1", "OUTRAA1"), new ArrayList<>(scripts.keySet()));
		assertEquals(A1.class, scripts.get("SA1"));
	}

	@org.junit.Test
	public void readsTheScriptsOfTheTestMethods() {
		List<Throwable> errors = new ArrayList<>();
		Map<String, Class<? extends ScriptClass>> scripts = TestLoader.load(new TestClass(Executor.class), errors);

		assertEquals(0, errors.size());
		assertEquals(Arrays.asList("SA1"), new ArrayList<>(scripts.keySet()));

		TestLoader.load(new TestClass(SoIgnorados.class), errors);
		// SoIgnorados names only an ignored script, so nothing loads and the error is added to the
		// list rather than thrown; the list was empty, so it is the first entry.
		assertEquals("No test found in this project", errors.get(0).getMessage());
	}

	@org.junit.Test
	public void rejectsScriptsThatBreakARule() {
		rejeita("No test found in this project", Ignorado.class);
		rejeita("Suite class not declared to the test 'SEM_SUITE' in class '" + SemSuite.class.getName() + "'", SemSuite.class);
		rejeita("Test ID: Maximum length is 40 characters: \n'" + IdLongo.class.getName() + "'", IdLongo.class);
		rejeita("Suite ID: Maximum length is 40 characters: \n'" + SuiteB.class + "'", IdLongoComSuite.class);
		rejeita("Test name: Maximum length is 255 characters: \n'" + NomeLongo.class.getName() + "'", NomeLongo.class);
		// s plus a1 and S plus A1 both give SA1, so the difference in case does not keep the two
		// apart.
		rejeita("Duplicate identifier 'SA1' in classes '" + A1.class.getName() + "' and '" + A1Repetido.class.getName() + "'", A1.class, A1Repetido.class);
	}

	private void rejeita(String mensagem, Class<?>... classes) {
		try {
			TestLoader.load(classes);
			fail("accepted: " + mensagem);
		} catch (LoadProjectException e) {
			assertEquals(mensagem, e.getMessage());
		}
	}

}
