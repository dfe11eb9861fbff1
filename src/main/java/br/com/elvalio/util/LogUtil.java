package br.com.elvalio.util;

public class LogUtil {
	
	private LogUtil() {}

	/**
	 * Exibe a mensagem exatamente da forma que esta.
	 * 
	 * @param mensagem Mensagem que sera exibida em tela.
	 */
	public static void log(String mensagem) {
		System.out.println(mensagem);
	}
	
	/**
	 * Exibe a mensagem formatada.
	 * 
	 * @param mensagem Mensagem que sera exibida em tela.
	 * @param params Parametros que deverão ser inseridos no inicio, meio e final da String.
	 */
	public static void log(String mensagem, Object...params) {
		// params are applied with String.format, so a literal '%' in mensagem must be written as
		// "%%".
		System.out.println(String.format(mensagem, params));
	}
	
	public static void log(Throwable e) {
		// Only the message goes to stderr, with no stack trace; a null message prints "null".
		System.err.println(e.getMessage());
	}
	
}
