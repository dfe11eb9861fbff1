/*
 * Unchecked base exception extended by the error, failure, precondition and postcondition
 * exceptions; each constructor stores just a message.
 */
package br.com.elvalio.model.exception;

public class ExecutionException extends RuntimeException{

	private static final long serialVersionUID = 4443382796780426306L;

	public ExecutionException(String mensagem) {
		super(mensagem);
	}
	
	public ExecutionException(ExecutionException e) {
		super(e.getMessage());
	}
	
}
