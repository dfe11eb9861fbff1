package br.com.elvalio.model.type;

/**
 * Chooses between plain terminal runs and runs with a results interface.
 */
public enum ExecutionMode {

	/** Modo de execução no terminal do sistema operacional (CMD para windows e console comum para Unix, Linux, Mac OS) */
	CONSOLE,
	
	/** Modo de execução do sistema com interface de visualização de resultados */
	APP_SUBMIT;
	
}
