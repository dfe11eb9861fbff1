/*
 * Unchecked exception outside the ExecutionException and LoadProjectException hierarchies; the
 * copy constructor reuses only the given exception's message.
 */
package br.com.elvalio.model.exception;

public class IntegrityException extends RuntimeException {

	private static final long serialVersionUID = 7192333857588316203L;

	public IntegrityException(String mensagem) {
		super(mensagem);
	}
	
	public IntegrityException(IntegrityException e) {
		super(e.getMessage());
	}
	
}
