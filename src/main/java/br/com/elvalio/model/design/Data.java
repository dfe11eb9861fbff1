package br.com.elvalio.model.design;

/**
 * Uma linha do dataset.
 */
public interface Data {

	String getDatasetId();

	String getHeader();

	String getLine();

	/**
	 * Valor da coluna pelo nome em maiusculas: um String, ou um String[] para "[a, b]".
	 */
	Object get(String coluna);

}
