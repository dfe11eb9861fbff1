/*
 * Runs procedures collected by AnnotationLoader through ProcedureExecution and checks the results
 * through the shared PASSOS list and ExecutionHolder. Script mixes annotated methods, a field
 * whose type implements Procedure, and Page fields. Together the tests show four things: steps run
 * in @Procedure number order; each Action records both its formatted text and its raw template;
 * collection mode records actions without running them; all methods of one phase share a single
 * script instance. A step's own exception is rethrown unwrapped.
 */
package br.com.elvalio.api.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.elvalio.Ambiente;
import br.com.elvalio.api.engine.holder.ExecutionHolder;
import br.com.elvalio.api.engine.loader.AnnotationLoader;
import br.com.elvalio.api.engine.loader.CsvLoader;
import br.com.elvalio.model.annotation.Action;
import br.com.elvalio.model.annotation.Page;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.design.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ProcedureExecutionTest {

	/**
	 * Static so the instances the framework creates can append to it; limpar clears it before each
	 * test.
	 */
	private static final List<String> PASSOS = new ArrayList<>();

	public static class Pagina extends PageObject {
		/**
		 * %s takes nome and %d takes numero, so passo("metodo", 2) is recorded as "Passo metodo de
		 * 2".
		 */
		@Action("Passo %s de %d")
		public void passo(String nome, int numero) {
			PASSOS.add(nome + numero);
		}
	}

	public static class Terceiro implements br.com.elvalio.model.design.Procedure {
		@Page
		private Pagina pagina;

		@Override
		public void execute(Data data) {
			// Nothing in this class assigns pagina. The test expects the @Page annotation to fill
			// it before execute runs.
			pagina.passo("campo", 3);
		}
	}

	public static class Script {
		/**
		 * A field whose type is a Procedure runs as step 3 through its execute method.
		 */
		@Procedure(3)
		private Terceiro terceiro;

		@Page
		private Pagina pagina;

		@Procedure(2)
		public void segundo() {
			pagina.passo("metodo", 2);
		}

		/**
		 * Receives the current Data row. With the empty dataset its id is "1", which adds "11" to
		 * PASSOS.
		 */
		@Procedure(1)
		public void primeiro(Data data) {
			pagina.passo(data.getDatasetId(), 1);
		}
	}

	public static class Memoria {
		/**
		 * Set by guardar and read by ler. ler sees A1 only if both run on the same instance.
		 */
		private String codigo;

		@Procedure(1)
		public void guardar() {
			codigo = "A1";
		}

		@Procedure(2)
		public void ler() {
			PASSOS.add(codigo);
		}
	}

	public static class Falha {
		@Procedure
		public void falhar() throws Exception {
			// Throws a checked exception, so the test can show it is rethrown as is rather than
			// wrapped.
			throw new java.io.IOException("sem rede");
		}
	}

	@Before
	public void limpar() {
		// Loads the shared configuration, then resets ExecutionHolder so that recorded actions and
		// collection mode do not carry over between tests.
		Ambiente.configuracao();
		ExecutionHolder.clean();
		PASSOS.clear();
	}

	@Test
	public void runsMethodsAndFieldsInSequenceOrder() throws Exception {
		// Script declares the field for step 3 first and the method for step 1 last. The expected
		// lists show execution follows the @Procedure numbers, not the declaration order.
		ProcedureExecution.execute(null, CsvLoader.emptyDataset(), AnnotationLoader.getProcedures(Script.class));

		assertEquals(Arrays.asList("11", "metodo2", "campo3"), PASSOS);
		// getActions holds the formatted texts; getDefaultActions holds the raw templates.
		assertEquals(Arrays.asList("Passo 1 de 1", "Passo metodo de 2", "Passo campo de 3"), ExecutionHolder.getActions());
		assertEquals(Arrays.asList("Passo %s de %d", "Passo %s de %d", "Passo %s de %d"), ExecutionHolder.getDefaultActions());
	}

	@Test
	public void collectsActionsWithoutRunningThemInCollectionMode() throws Exception {
		ExecutionHolder.onCollectionMode();
		ProcedureExecution.execute(null, CsvLoader.emptyDataset(), AnnotationLoader.getProcedures(Script.class));

		// Nothing ran, yet all three actions were still recorded.
		assertEquals(0, PASSOS.size());
		assertEquals(3, ExecutionHolder.getActions().size());
	}

	@Test
	public void runsTheMethodsOfAPhaseOnOneScriptInstance() throws Exception {
		ProcedureExecution.execute(null, CsvLoader.emptyDataset(), AnnotationLoader.getProcedures(Memoria.class));

		assertEquals(Arrays.asList("A1"), PASSOS);
	}

	@Test
	public void throwsTheStepsOwnException() throws Exception {
		try {
			ProcedureExecution.execute(null, CsvLoader.emptyDataset(), AnnotationLoader.getProcedures(Falha.class));
			fail();
		} catch (Exception e) {
			assertEquals(java.io.IOException.class, e.getClass());
			assertEquals("sem rede", e.getMessage());
		}
	}

}
