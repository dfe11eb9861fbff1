package br.com.elvalio.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Leitura dos arquivos SQL.
 */
public class SqlUtil {

	private SqlUtil() {}

	/**
	 * Os comandos dos arquivos, separados por ';', sem os vazios.
	 */
	public static List<String> getQueries(File[] files) throws IOException {
		List<String> retorno = new ArrayList<>();
		for (File file : files) {
			for (String query : FileUtil.getContent(file).split(";")) {
				if (!query.trim().isEmpty()) {
					retorno.add(query.trim());
				}
			}
		}
		return retorno;
	}

}
