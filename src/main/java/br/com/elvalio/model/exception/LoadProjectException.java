/*
 * Unchecked base of the project-loading exceptions, with IntegrationException beneath it; both
 * constructors store just a message string.
 */
package br.com.elvalio.model.exception;

public class LoadProjectException extends RuntimeException {

	private static final long serialVersionUID = -2188458047301309337L;

	public LoadProjectException(String mensagem) {
		super(mensagem);
	}
	
	public LoadProjectException(LoadProjectException e) {
		super(e.getMessage());
	}
	
}
