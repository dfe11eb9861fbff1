package br.com.elvalio.model.type;

/**
 * Three execution outcomes plus PENDING, the state before a scenario runs.
 */
public enum Evaluation {

	/** Relaciona os BT e os cenários que deram certo durante a execução */
	SUCCESS,
	
	/** Relaciona os BT e os cenários que deram erro durante a execução, não gerando PO */
	ERROR,
	
	/** Relaciona os BT e os cenários que deram falha durante a execução, ou seja, os que geraram PO, ou deram erro na tela */
	FAILURE,
	
	/** Cenário ainda não executado */
	PENDING;
	
}
