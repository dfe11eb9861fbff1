/*
 * Unchecked ExecutionException subtype; the copy constructor keeps only the given exception's
 * message, not the exception as cause.
 */
package br.com.elvalio.model.exception;

public class ErrorException extends ExecutionException {

	private static final long serialVersionUID = -1423443109005714494L;

	public ErrorException(String mensagem) {
		super(mensagem);
	}
	
	public ErrorException(ExecutionException e) {
		super(e.getMessage());
	}
	
}
