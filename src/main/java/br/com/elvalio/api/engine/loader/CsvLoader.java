/*
 * Reads semicolon-separated CSV resources into lists of Data rows for script classes, and can
 * check that such a file is well formed. isValid and read both open the resource as UTF-8 and take
 * the header through getHeader, which adds a DATASET_ID column in front. They take each later line
 * through getLine, which adds its 1-based row number in front, so each row's DATASET_ID is its
 * position in the file. Cells wrapped in square brackets become trimmed String arrays and all
 * other cells become trimmed Strings, keyed by the upper-cased header names. read(Class) gives
 * classes without a dataset annotation the single row from emptyDataset.
 */
package br.com.elvalio.api.engine.loader;

import static br.com.elvalio.util.ObjectUtil.isNull;
import static br.com.elvalio.util.ObjectUtil.isNullOrEmpty;

import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.dto.DataLine;
import br.com.elvalio.model.exception.IntegrityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsvLoader {

	private static final String EXT_CSV_FILE = ".csv";
	private static final String EMPTY = "";
	private static final String SEPARATOR = ";";
	private static final String OPEN_LIST = "[";
	private static final String CLOSE_LIST = "]";
	private static final String SEPARATOR_LIST = ",";
	private static final String DATASET_ID = "DATASET_ID";
	private static final String MSG_FILE_READ = "There was an error reading the file: ";
	private static final String MSG_FILE_NOT_CSV = "The file must be a CSV file";
	private static final String MSG_FILE_NOT_FOUND = "The file was not found in the informed directory";
	private static final String MSG_INCONSISTENT_DATASET_FILE = "Dataset file '%s'\nhas number of keys different from the amount of values";

	private CsvLoader() {
	}

	/**
	 * Returns true only when at least one data line is read, so a file with only a header, or an
	 * empty file, gives false. It parses each row the same way read does, but returns only this
	 * flag.
	 */
	public static boolean isValid(String csvFile, Class<?> clazz) throws IntegrityException {
		Boolean retorno = Boolean.FALSE;
		// The resource check runs before the extension check, so a missing file named data.txt
		// reports not found rather than not CSV.
		if (isNullOrEmpty(csvFile) || isNull(clazz.getClassLoader().getResource(csvFile))) {
			throw new IntegrityException(MSG_FILE_NOT_FOUND);
		} else if (!csvFile.endsWith(EXT_CSV_FILE)) {
			throw new IntegrityException(MSG_FILE_NOT_CSV);
		}

		try (BufferedReader arquivoBuffer = new BufferedReader(
					new InputStreamReader(clazz.getClassLoader().getResourceAsStream(csvFile), "UTF-8"))) {

			String header = getHeader(arquivoBuffer).toUpperCase();

			String[] keys = header.split(SEPARATOR);
			for (int i = 0; i < keys.length; i++) {
				keys[i] = keys[i].trim();
			}
			int numberLine = 0;
			String line = null;
			String[] values = null;

			// Reads one line per pass for as long as the reader reports data ready.
			while (arquivoBuffer.ready()) {

				numberLine = numberLine + 1;
				line = getLine(arquivoBuffer, numberLine);
				// String.split drops trailing empty strings, so '1;Ana;' gives two values against
				// three keys and fails the count check below.
				values = line.split(SEPARATOR);

				if (isNullOrEmpty(keys) || isNullOrEmpty(values) | keys.length != values.length) {
					throw new IntegrityException(String.format(MSG_INCONSISTENT_DATASET_FILE, csvFile));
				}

				Map<String, Object> data = new HashMap<String, Object>();

				for (int i = 0; i < keys.length; i++) {
					// A cell counts as a list only if it both starts with '[' and ends with ']';
					// '[a, b]' becomes {"a","b"}, while '[a' stays the string '[a'.
					if (values[i].startsWith(OPEN_LIST) && values[i].endsWith(CLOSE_LIST)) {
						String temp = values[i].replace(OPEN_LIST, EMPTY).replace(CLOSE_LIST, EMPTY);
						String[] valuesList = temp.split(SEPARATOR_LIST);
						for (int j = 0; j < valuesList.length; j++) {
							valuesList[j] = valuesList[j].trim();
						}
						data.put(keys[i].toUpperCase().trim(), valuesList);
					} else {
						data.put(keys[i].toUpperCase().trim(), values[i].trim());
					}	
				}
				retorno = Boolean.TRUE;
			}
		} catch (IntegrityException e) {
			// Because this clause comes first, the IntegrityException keeps its type instead of
			// being turned into a RuntimeException by the next clause.
			throw new IntegrityException(e);
		} catch (Exception e) {
			throw new RuntimeException(MSG_FILE_READ + e.getMessage());
		}
		return retorno;
	}

	/**
	 * Uses the file named by the class's dataset annotation when there is one; otherwise returns a
	 * list holding only the row from emptyDataset.
	 */
	public static List<Data> read(Class<? extends ScriptClass> clazz) {
		List<Data> retorno = null;
		if (AnnotationLoader.hasDataset(clazz)) {
			String csvFile = AnnotationLoader.getValueDataset(clazz);
			retorno = read(csvFile, clazz);
		} else {
			retorno = new ArrayList<Data>();
			retorno.add(emptyDataset());
		}
		return retorno;
	}

	public static List<Data> read(String csvFile, Class<? extends ScriptClass> clazz) {
		List<Data> retorno = new ArrayList<Data>();

		// Runs the same checks as isValid, but failures are thrown as RuntimeException.
		if (isNullOrEmpty(csvFile) || isNull(clazz.getClassLoader().getResource(csvFile))) {
			throw new RuntimeException(MSG_FILE_NOT_FOUND);
		} else if (!csvFile.endsWith(EXT_CSV_FILE)) {
			throw new RuntimeException(MSG_FILE_NOT_CSV);
		}

		try (InputStreamReader isr = new InputStreamReader(clazz.getClassLoader().getResourceAsStream(csvFile), "UTF-8");
				BufferedReader arquivoBuffer = new BufferedReader(isr)) {

			String header = getHeader(arquivoBuffer).toUpperCase();

			String[] keys = header.split(SEPARATOR);
			for (int i = 0; i < keys.length; i++) {
				keys[i] = keys[i].trim();
			}
			int numberLine = 0;
			String line = null;
			String[] values = null;

			while (arquivoBuffer.ready()) {
				numberLine = numberLine + 1;
				Data dadosEntrada = null;
				line = getLine(arquivoBuffer, numberLine);
				values = line.split(SEPARATOR);
				Map<String, Object> data = new HashMap<String, Object>();

				// There is no count check here; a row with fewer cells than keys fails with an
				// index exception, which the catch below reports as a read error.
				for (int i = 0; i < keys.length; i++) {
					if (values[i].startsWith(OPEN_LIST) && values[i].endsWith(CLOSE_LIST)) {
						String temp = values[i].replace(OPEN_LIST, EMPTY).replace(CLOSE_LIST, EMPTY);
						String[] valuesList = temp.split(SEPARATOR_LIST);
						for (int j = 0; j < valuesList.length; j++) {
							valuesList[j] = valuesList[j].trim();
						}

						data.put(keys[i].toUpperCase().trim(), valuesList);
						// The DataLine is rebuilt for every column over the same map, so the last
						// one, which holds all the columns, is the one added.
						dadosEntrada = new DataLine(header, line, data);
					} else {
						data.put(keys[i].toUpperCase().trim(), values[i].trim());
						dadosEntrada = new DataLine(header, line, data);
					}
				}
				retorno.add(dadosEntrada);
			}
		} catch (Exception e) {
			throw new RuntimeException(MSG_FILE_READ + e.getMessage());
		}
		return retorno;
	}

	/**
	 * Builds one row whose only key, DATASET_ID, maps to "1", with header and line text that match
	 * that key and value.
	 */
	public static Data emptyDataset() {
		Data retorno = null;
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put(DATASET_ID, "1");
			retorno = new DataLine(DATASET_ID, "1", data);

		} catch (Exception e) {
			throw new RuntimeException(MSG_FILE_READ + e.getMessage());
		}
		return retorno;
	}

	private static String getHeader(BufferedReader arquivoBuffer) throws IOException {
		// Starting with DATASET_ID means the header always has at least one key; 'name;tags'
		// becomes 'DATASET_ID;name;tags', which the caller then upper-cases.
		String retorno = DATASET_ID;

		if (arquivoBuffer.ready()) {
			retorno += SEPARATOR + arquivoBuffer.readLine();
		}

		return retorno;
	}

	private static String getLine(BufferedReader arquivoBuffer, Integer numberLine) throws IOException {
		// The row number is added in front so it lines up with the DATASET_ID key: row 1 'Ana;[a,
		// b]' becomes '1;Ana;[a, b]'. If readLine returns null, only the number is returned.
		String retorno = numberLine + EMPTY;
		String lineValue = arquivoBuffer.readLine();
		if (lineValue != null) {
			retorno += SEPARATOR + lineValue;
		}
		return retorno;
	}

}
