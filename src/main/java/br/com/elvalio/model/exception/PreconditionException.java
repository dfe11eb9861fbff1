/*
 * Unchecked ExecutionException subtype with message-only constructors, so a handler catching
 * ExecutionException also catches this one.
 */
package br.com.elvalio.model.exception;

public class PreconditionException extends ExecutionException {

	private static final long serialVersionUID = 8321227141633917418L;

	public PreconditionException(String mensagem) {
		super(mensagem);
	}
	
	public PreconditionException(ExecutionException e) {
		super(e.getMessage());
	}
	
}
