/*
 * Holds one dataset row behind the Data interface: the raw header and line text are kept as given,
 * and column lookups, including the dataset id, are answered from the parsed column map.
 */
package br.com.elvalio.model.dto;

import br.com.elvalio.model.design.Data;

import java.util.Map;

/**
 * Linha do dataset montada pelo CsvLoader.
 */
public class DataLine implements Data {

	private static final String DATASET_ID = "DATASET_ID";

	private String header;
	private String line;
	private Map<String, Object> data;

	public DataLine(String header, String line, Map<String, Object> data) {
		this.header = header;
		this.line = line;
		this.data = data;
	}

	@Override
	public String getDatasetId() {
		// Returns null when the map has no DATASET_ID entry; any other value type fails the String
		// cast.
		return (String) data.get(DATASET_ID);
	}

	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public String getLine() {
		return line;
	}

	@Override
	public Object get(String coluna) {
		return data.get(coluna);
	}

}
