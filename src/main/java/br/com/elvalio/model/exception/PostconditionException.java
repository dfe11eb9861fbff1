/*
 * Unchecked ExecutionException subtype carrying only a message; the copy constructor accepts any
 * ExecutionException subtype and keeps its message.
 */
package br.com.elvalio.model.exception;

public class PostconditionException extends ExecutionException {

	private static final long serialVersionUID = 8321227141633917418L;

	public PostconditionException(String mensagem) {
		super(mensagem);
	}
	
	public PostconditionException(ExecutionException e) {
		super(e.getMessage());
	}
	
}
