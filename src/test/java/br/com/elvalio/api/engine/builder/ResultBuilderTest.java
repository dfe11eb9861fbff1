/*
 * Checks how ResultBuilder turns a motive into an evaluation and a message. No motive gives
 * SUCCESS. FailureException and AssertionError give FAILURE with their own message. Other
 * throwables give ERROR.
 */
package br.com.elvalio.api.engine.builder;

import static org.junit.Assert.assertEquals;

import br.com.elvalio.model.design.Result;
import br.com.elvalio.model.exception.FailureException;
import br.com.elvalio.model.type.Evaluation;

import org.junit.Test;

public class ResultBuilderTest {

	@Test
	public void evaluatesByTheMotive() {
		assertEquals(Evaluation.SUCCESS, ResultBuilder.getInstance().build().getEvaluation());
		avalia(new FailureException("falhou"), Evaluation.FAILURE, "falhou");
		avalia(new AssertionError("diferente"), Evaluation.FAILURE, "diferente");
		// A throwable built only from a cause takes the cause's toString as its message, so the
		// motive keeps the class name.
		avalia(new IllegalStateException(new RuntimeException("causa")), Evaluation.ERROR, "java.lang.RuntimeException: causa");
		// With a null message of its own, the motive falls back to the cause's message alone.
		avalia(new RuntimeException(null, new RuntimeException("causa")), Evaluation.ERROR, "causa");
	}

	private void avalia(Throwable e, Evaluation evaluation, String motive) {
		ResultBuilder builder = ResultBuilder.getInstance();
		builder.setMotive(e);
		Result result = builder.build();
		assertEquals(evaluation, result.getEvaluation());
		assertEquals(motive, result.getMotive());
	}

}
