/*
 * Checks how AnnotationLoader collects the steps of a script class and which declarations it
 * rejects with IntegrityException. Each nested class sets up one case: Misto mixes a method and a
 * Procedure-typed field with an ignored step, and each of the others breaks one rule.
 */
package br.com.elvalio.api.engine.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.elvalio.model.annotation.Ignore;
import br.com.elvalio.model.annotation.Postcondition;
import br.com.elvalio.model.annotation.Precondition;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.exception.IntegrityException;

import java.util.List;

import org.junit.Test;

public class AnnotationLoaderTest {

	public static class Passo implements br.com.elvalio.model.design.Procedure {
		@Override
		public void execute(Data data) {
		}
	}

	public static class Misto {
		@Procedure(2)
		private Passo campo;

		@Procedure(1)
		public void metodo() {
		}

		@Procedure(3)
		@Ignore
		public void ignorado() {
		}

		@Precondition
		public void antes() {
		}
	}

	public static class SemProcedure {
		@Postcondition
		public void depois() {
		}
	}

	/**
	 * A String field cannot run as a step; Passo shows the accepted form, a class implementing the
	 * Procedure interface.
	 */
	public static class CampoInvalido {
		@Procedure(2)
		private String campo;

		@Procedure(1)
		public void metodo() {
		}
	}

	public static class SequenciaZero {
		@Precondition(2)
		private Passo campo;

		@Precondition(0)
		public void metodo() {
		}
	}

	/**
	 * Neither step gives a sequence value, so with a field and a method both declared there is no
	 * order to run them in; a single unnumbered step, as in Misto's precondition, is accepted.
	 */
	public static class SequenciaRepetida {
		@Postcondition
		private Passo campo;

		@Postcondition
		public void metodo() {
		}
	}

	@Test
	public void collectsMethodsThenFieldsLeavingIgnoredOnesOut() throws Exception {
		List<Object> procedures = AnnotationLoader.getProcedures(Misto.class);

		assertEquals(2, procedures.size());
		assertEquals(Misto.class.getMethod("metodo"), procedures.get(0));
		assertEquals(Misto.class.getDeclaredField("campo"), procedures.get(1));
		assertEquals(1, AnnotationLoader.getPrecondition(Misto.class).size());
		// An empty postcondition list is accepted, whereas a class without any procedure fails, as
		// the next test shows.
		assertEquals(0, AnnotationLoader.getPostcondition(Misto.class).size());
	}

	@Test
	public void rejectsStepsThatBreakTheSequenceRules() {
		try {
			AnnotationLoader.getProcedures(SemProcedure.class);
			fail();
		} catch (IntegrityException e) {
			assertEquals("No procedure declared in class '" + SemProcedure.class.getName() + "'", e.getMessage());
		}
		try {
			AnnotationLoader.getProcedures(CampoInvalido.class);
			fail();
		} catch (IntegrityException e) {
			assertEquals("'String' class must implement interface Procedure", e.getMessage());
		}
		try {
			AnnotationLoader.getPrecondition(SequenciaZero.class);
			fail();
		} catch (IntegrityException e) {
			assertEquals("String value entered in @Procedure, @Precondition or @Postcondition must be greater than or equal to 1 without repeats", e.getMessage());
		}
		try {
			AnnotationLoader.getPostcondition(SequenciaRepetida.class);
			fail();
		} catch (IntegrityException e) {
			assertEquals("When declaring methods and attributes such as @Procedure, @Precondition or @Postcondition, the execution sequence must be entered for this annotation", e.getMessage());
		}
	}

}
