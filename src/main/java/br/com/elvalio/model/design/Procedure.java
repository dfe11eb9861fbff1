package br.com.elvalio.model.design;

/**
 * Tipo de um atributo anotado com @Precondition, @Procedure ou @Postcondition.
 */
public interface Procedure {

	/**
	 * Executa o passo com a linha do dataset.
	 */
	void execute(Data data);

}
