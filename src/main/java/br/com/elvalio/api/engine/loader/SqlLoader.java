package br.com.elvalio.api.engine.loader;

import br.com.elvalio.api.engine.db.sql.OperacaoSQL;
import br.com.elvalio.model.dto.Datasource;
import br.com.elvalio.model.exception.FailureException;
import br.com.elvalio.util.FileUtil;
import br.com.elvalio.util.ObjectUtil;
import br.com.elvalio.util.SqlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Classe responsável por executar os arquivos SQL de inicialização da base de dados
 */
public class SqlLoader {

	private SqlLoader() {

	}

	/**
	 * Retorna os caminhos dos arquivos SQL agrupados por datasource
	 */
	public static Map<String, List<String>> getSqlPaths(Class<?> classe) {
		return AnnotationLoader.getSqlPaths(classe);
	}

	/**
	 * Executar os arquivos SQL de inicialização da base de dados
	 */
	public static void load(Class<?> classe) {
		Map<String, List<String>> sqlpaths = AnnotationLoader.getSqlPaths(classe);
		if (ObjectUtil.isNotNullOrEmpty(sqlpaths)) {
			for (Map.Entry<String, List<String>> item : sqlpaths.entrySet()) {
				Datasource datasource = ConfigurationLoader.getDatasource(item.getKey());
				executeSqlFile(datasource, item.getValue());
			}
		}
	}

	public static void executeSqlFile(Datasource datasource, List<String> paths) {
		try {
			List<String> queries = new ArrayList<>();
			for (String path : paths) {
				File[] files = FileUtil.getFilesInResources(path);
				queries.addAll(SqlUtil.getQueries(files));
			}

			OperacaoSQL operacaoSQL = new OperacaoSQL();
			operacaoSQL.executarSQLBatch(datasource, queries);

		} catch (FailureException e) {
			throw new FailureException(e);

		} catch (Exception e) {
			throw new FailureException("An error occurred while executing SQL");

		}

	}

}
