/*
 * Unchecked ExecutionException subtype carrying only a message; wrapping another
 * ExecutionException copies its message text, not the exception itself.
 */
package br.com.elvalio.model.exception;

public class FailureException extends ExecutionException {

	private static final long serialVersionUID = 597691711053300348L;

	public FailureException(String mensagem) {
		super(mensagem);
	}
	
	public FailureException(ExecutionException e) {
		super(e.getMessage());
	}
	
}
