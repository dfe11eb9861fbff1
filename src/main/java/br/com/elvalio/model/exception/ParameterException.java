/*
 * Standalone unchecked exception holding a message; copying another ParameterException takes its
 * message text but sets no cause.
 */
package br.com.elvalio.model.exception;

public class ParameterException extends RuntimeException {

	private static final long serialVersionUID = -6453434008739149537L;

	public ParameterException(String mensagem) {
		super(mensagem);
	}
	
	public ParameterException(ParameterException e) {
		super(e.getMessage());
	}
	
}
