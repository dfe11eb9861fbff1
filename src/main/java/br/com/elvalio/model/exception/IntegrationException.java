/*
 * Unchecked LoadProjectException subtype; it is not an ExecutionException, so handlers catching
 * only ExecutionException will not catch it.
 */
package br.com.elvalio.model.exception;

public class IntegrationException extends LoadProjectException {

	private static final long serialVersionUID = 4899764441675296822L;

	public IntegrationException(String mensagem) {
		super(mensagem);
	}
	
	public IntegrationException(LoadProjectException e) {
		super(e.getMessage());
	}
	
}
