/*
 * Opens short-lived JDBC connections from a Datasource to run queries, single statements and
 * batches, and also offers a connectivity probe and a cached DbUnit tester. Each database method
 * loads the driver class by name, builds a URL, connects and runs the SQL. It then closes the
 * statement and the connection in finally, and turns checked failures into a FailureException
 * whose message starts with a Portuguese prefix. The only shared state is the static DbUnit
 * tester, which is created on the first request and reused after that.
 */
package br.com.elvalio.api.engine.db;

import br.com.elvalio.model.dto.Datasource;
import br.com.elvalio.model.exception.FailureException;
import br.com.elvalio.util.ObjectUtil;

import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.dbunit.JdbcDatabaseTester;

public class Conexao {

	/**
	 * Created once by getJDBDatabaseTester and then shared by every later caller, whatever
	 * datasource that caller passes.
	 */
	private static JdbcDatabaseTester databaseTester;

	private Conexao() {}

	/**
	 * Prefixes joined to the underlying exception message to form the FailureException text raised
	 * by the catch blocks below.
	 */
	private static final String CONEXAO_BANCO_FALHA = "Ocorreu uma falha ao tentar obter conexao com o banco de dados. Erro: ";
	private static final String INSTANCIA_BANCO_FALHA = "N\u00e3o foi posss\u00edvel criar inst\u00e2ncia de conex\u00e3o com o banco de dados. Erro: ";
	private static final String AUTENTICACAO_BANCO_FALHA = "Ocorreu uma erro ao tentar autenticar conexao com o banco de dados. Erro: ";
	private static final String CLASSE_CONEXAO_BANCO_FALHA = "N\u00e3o foi encontrada biblioteca de conex\u00e3o com o banco de dados. Erro: ";
	private static final String SQL_FALHA = "Ocorreu um erro durante a execu\u00e7\u00e3o do SQL. Erro: ";
	private static final String FINALIZAR_RECURSOS_FALHA = "Ocorreu um erro durante a finaliza\u00e7\u00e3o dos recursos. Erro: ";

	/**
	 * Builds the DbUnit tester lazily: the first call publishes the datasource fields as dbunit.*
	 * system properties and constructs the tester. Later calls skip both steps and return that
	 * first tester, even when a different datasource is passed.
	 */
	public static JdbcDatabaseTester getJDBDatabaseTester(Datasource datasource) {
		try {
			if (ObjectUtil.isNull(databaseTester)) {
				// System.setProperty rejects a null value with NullPointerException, so a
				// datasource missing any of these five fields ends up in the catch below as a
				// FailureException.
				System.setProperty("dbunit.driverClass", datasource.getDriver());
				System.setProperty("dbunit.connectionUrl", datasource.getUrl());
				System.setProperty("dbunit.username", datasource.getUsername());
				System.setProperty("dbunit.password", datasource.getPassword());
				System.setProperty("dbunit.schema", datasource.getSchema());

				databaseTester = new JdbcDatabaseTester(datasource.getDriver(), datasource.getUrl(),
						datasource.getUsername(), datasource.getPassword(), datasource.getSchema());
			}
		} catch (Exception e) {
			throw new FailureException(CONEXAO_BANCO_FALHA + e.getMessage());
		}

		return databaseTester;
	}

	/**
	 * Runs a query and returns its rows detached from the database, so callers can still read them
	 * after this method has closed the connection.
	 */
	public static ResultSet consultar(Datasource datasource, String sql) {
		ResultSet rs = null;
		Connection conx = null;
		Statement statement = null;
		try {
			Class.forName(datasource.getDriver()).newInstance();

			// consultas SELECT conectam diretamente no schema configurado
			String url = datasource.getUrl();
			// Upper-casing makes the test case-insensitive, but the trailing space is required.
			// For example, "select id from t" connects to url + "/" + schema, while text without
			// "SELECT " (such as SELECT followed by a newline) uses the bare URL.
			if (sql.toUpperCase().contains("SELECT ")) {
				url = url + "/" + datasource.getSchema();
			}
			conx = DriverManager.getConnection(url, datasource.getUsername(), datasource.getPassword());
			statement = conx.createStatement();
			// The rows are copied before the statement and the connection are closed below.
			CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
			cache.populate(statement.executeQuery(sql));
			rs = cache;

		} catch (InstantiationException e) {
			throw new FailureException(INSTANCIA_BANCO_FALHA + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new FailureException(AUTENTICACAO_BANCO_FALHA + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new FailureException(CLASSE_CONEXAO_BANCO_FALHA + e.getMessage());
		} catch (SQLException e) {
			throw new FailureException(SQL_FALHA + e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
				if (conx != null) {
					conx.close();
				}
			} catch (SQLException e) {
				throw new FailureException(FINALIZAR_RECURSOS_FALHA + e.getMessage());
			}
		}
		return rs;
	}

	/**
	 * Runs one statement through a PreparedStatement with no parameters; any result or update
	 * count is discarded.
	 */
	public static void executarSQL(Datasource datasource, String sql) {
		Connection conx = null;
		PreparedStatement statement = null;

		try {
			Class.forName(datasource.getDriver()).newInstance();

			// criar/remover o banco exige conexao sem schema
			String url = datasource.getUrl();
			// For example, "drop database test" keeps the bare URL, while "insert into t values
			// (1)" connects to url + "/" + schema.
			if (!(sql.toUpperCase().contains("DROP DATABASE") || sql.toUpperCase().contains("CREATE DATABASE"))) {
				url = url + "/" + datasource.getSchema();
			}
			conx = DriverManager.getConnection(url, datasource.getUsername(),
					datasource.getPassword());
			statement = conx.prepareStatement(sql);
			statement.execute();

		} catch (InstantiationException e) {
			throw new FailureException(INSTANCIA_BANCO_FALHA + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new FailureException(AUTENTICACAO_BANCO_FALHA + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new FailureException(CLASSE_CONEXAO_BANCO_FALHA + e.getMessage());
		} catch (SQLException e) {
			throw new FailureException(SQL_FALHA + e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
				if (conx != null) {
					conx.close();
				}
			} catch (SQLException e) {
				throw new FailureException(FINALIZAR_RECURSOS_FALHA + e.getMessage());
			}
		}
	}

	/**
	 * Sends the whole list as one JDBC batch on the bare URL, with no schema appended, so
	 * statements that need a schema must name it themselves.
	 */
	public static void executarSQL(Datasource datasource, List<String> sqls) {
		Connection conx = null;
		Statement statement = null;

		try {
			Class.forName(datasource.getDriver()).newInstance();

			String url = datasource.getUrl();

			conx = DriverManager.getConnection(url, datasource.getUsername(), datasource.getPassword());
			// No explicit commit follows executeBatch, so auto-commit is what persists the
			// changes.
			conx.setAutoCommit(Boolean.TRUE);

			statement = conx.createStatement();
			for (String sql : sqls) {
				sql = new String(sql.getBytes(), Charset.defaultCharset());
				statement.addBatch(sql);
			}

			// An empty list skips executeBatch, so nothing is sent to the database.
			if (!sqls.isEmpty()) {
				statement.executeBatch();
			}
		} catch (InstantiationException e) {
			throw new FailureException(INSTANCIA_BANCO_FALHA + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new FailureException(AUTENTICACAO_BANCO_FALHA + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new FailureException(CLASSE_CONEXAO_BANCO_FALHA + e.getMessage());
		} catch (SQLException e) {
			throw new FailureException(SQL_FALHA + e.getMessage());
		} finally {
			try {
				if (ObjectUtil.isNotNull(statement)) {
					statement.close();
				}
				if (ObjectUtil.isNotNull(conx)) {
					conx.close();
				}
			} catch (SQLException e) {
				throw new FailureException(FINALIZAR_RECURSOS_FALHA + e.getMessage());
			}
		}
	}

	/**
	 * A call with exactly one String argument resolves to the single-statement overload above.
	 * This overload is therefore reached only with zero strings, two or more strings, or an
	 * explicit array.
	 */
	public static void executarSQL(Datasource datasource, String... sqls) {
		Statement statement = null;
		Connection conx = null;

		try {
			Class.forName(datasource.getDriver()).newInstance();

			String url = datasource.getUrl();

			conx = DriverManager.getConnection(url, datasource.getUsername(), datasource.getPassword());
			conx.setAutoCommit(Boolean.TRUE);

			statement = conx.createStatement();
			for (String sql : sqls) {
				sql = new String(sql.getBytes(), Charset.defaultCharset());
				statement.addBatch(sql);
			}

			// Unlike the List version, there is no empty check here, so executeBatch runs even
			// when no strings were passed.
			statement.executeBatch();
		} catch (InstantiationException e) {
			throw new FailureException(INSTANCIA_BANCO_FALHA + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new FailureException(AUTENTICACAO_BANCO_FALHA + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new FailureException(CLASSE_CONEXAO_BANCO_FALHA + e.getMessage());
		} catch (SQLException e) {
			throw new FailureException(SQL_FALHA + e.getMessage());
		} finally {
			try {
				if (ObjectUtil.isNotNull(statement)) {
					statement.close();
				}
				if (ObjectUtil.isNotNull(conx)) {
					conx.close();
				}
			} catch (SQLException e) {
				throw new FailureException(FINALIZAR_RECURSOS_FALHA + e.getMessage());
			}
		}
	}

	/**
	 * Verifica se os dados de conexão permitem conectar ao banco de dados.
	 *
	 * @param datasource
	 *            : Dados de conexão com o banco de dados.
	 * @return boolean: verdadeiro - conexão realizada com sucesso/ falso -
	 *         conexão não realizada.
	 */
	public static boolean isDadosConexaoOk(Datasource datasource) {

		// Uses the bare URL without appending the schema, unlike consultar and the
		// single-statement executarSQL.
		Connection conx = null;
		try {
			Class.forName(datasource.getDriver()).newInstance();
			conx = DriverManager.getConnection(datasource.getUrl(), datasource.getUsername(),
					datasource.getPassword());
			conx.close();
			return Boolean.TRUE;
		} catch (Exception e) {
			// Any failure, including a missing driver class or bad credentials, is reported as
			// false rather than thrown.
			return Boolean.FALSE;
		}
	}
}
