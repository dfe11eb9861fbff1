/*
 * Exercises the SQL support against the test datasource. The first test runs a script whose suite
 * and script both carry @SQL, through BehaviorRunner, and checks that the setup files ran before
 * the procedure read the table. The second test drives OperacaoSQL directly: statements, batches
 * and queries, with collection mode suppressing them, plus a DbUnit read through Conexao. The
 * third test checks that database errors surface as FailureException and that a bad password fails
 * the connection check.
 */
package br.com.elvalio.api.engine.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.elvalio.Ambiente;
import br.com.elvalio.api.engine.db.sql.OperacaoSQL;
import br.com.elvalio.api.engine.holder.ExecutionHolder;
import br.com.elvalio.api.engine.junit.BehaviorRunner;
import br.com.elvalio.api.engine.junit.Test;
import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.annotation.SQL;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.annotation.Suite;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.dto.Datasource;
import br.com.elvalio.model.exception.FailureException;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dbunit.dataset.ITable;
import org.junit.Before;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;

/**
 * Against the MariaDB of .ci/run (datasource "teste" of the test configuration).
 */
public class SqlTest {

	/**
	 * Static because the runner creates the Ler instance. ler fills it, and the test that runs it
	 * clears it first.
	 */
	private static final List<String> NOMES = new ArrayList<>();

	@Suite(id = "SQL", name = "SQL")
	@SQL(datasource = "teste", scriptFile = "sql/criar.sql")
	public static class SuiteSql {
	}

	/**
	 * The glob takes every file under sql/dados for this script. Together with the suite's
	 * criar.sql, these must have run before ler, which expects exactly two rows.
	 */
	@Script(suite = SuiteSql.class, id = "LER", name = "Ler as pessoas")
	@SQL(datasource = "teste", scriptFile = "sql/dados/*")
	public static class Ler implements ScriptClass {
		@Procedure
		public void ler() throws Exception {
			// Looks up the datasource by name. The null check covers collection mode, where
			// consultar returns null.
			ResultSet rs = new OperacaoSQL().consultar("teste", "SELECT nome FROM pessoa ORDER BY id");
			while (rs != null && rs.next()) {
				NOMES.add(rs.getString("nome"));
			}
		}
	}

	/**
	 * Started only through JUnitCore below. Its empty method just names Ler for BehaviorRunner.
	 */
	@RunWith(BehaviorRunner.class)
	public static class Executor {
		@Test(Ler.class)
		public void ler() {
		}
	}

	private Datasource teste;

	@Before
	public void preparar() {
		teste = Ambiente.configuracao().getDatasources().get("teste");
		// Clears collection mode and any recorded actions left by other tests.
		ExecutionHolder.clean();
	}

	@org.junit.Test
	public void runsTheSetUpFilesBeforeTheProcedures() throws Exception {
		// preparar gives a new tempDir, so the results hold only this run's file.
		File tempDir = Ambiente.preparar();
		NOMES.clear();

		org.junit.runner.Result result = JUnitCore.runClasses(Executor.class);
		// The failure list is the assertion message, so a broken step shows up in the report.
		assertEquals(result.getFailures().toString(), 0, result.getFailureCount());

		assertEquals(Arrays.asList("Ana", "Bia"), NOMES);
		// The result JSON records the suite's SQL file as a one-element array.
		assertEquals("[\"sql/criar.sql\"]", Ambiente.resultados(tempDir).get(0).get("suiteSqlPath").toString());
	}

	@org.junit.Test
	public void runsStatementsBatchesAndQueries() throws Exception {
		OperacaoSQL operacao = new OperacaoSQL();
		operacao.executarSQL(teste, "CREATE DATABASE IF NOT EXISTS elvalio_teste");
		operacao.executarSQL(teste, "CREATE TABLE IF NOT EXISTS cidade (nome VARCHAR(50))");
		// The batch resets the table to a single row, so the checks below do not depend on earlier
		// runs.
		operacao.executarSQLBatch(teste, Arrays.asList("DELETE FROM elvalio_teste.cidade", "INSERT INTO elvalio_teste.cidade VALUES ('Recife')"));

		// In collection mode the insert does not run and consultar returns null.
		ExecutionHolder.onCollectionMode();
		operacao.executarSQL(teste, "INSERT INTO cidade VALUES ('Natal')");
		assertNull(operacao.consultar(teste, "SELECT nome FROM cidade"));
		ExecutionHolder.offCollectionMode();

		ResultSet rs = operacao.consultar(teste, "SELECT nome FROM cidade");
		assertTrue(rs.next());
		assertEquals("Recife", rs.getString(1));
		// Exactly one row confirms the collection-mode insert never reached the table.
		assertFalse(rs.next());

		// Reads the same table again through the DbUnit tester that Conexao builds for the
		// datasource.
		ITable tabela = Conexao.getJDBDatabaseTester(teste).getConnection().createQueryTable("cidade", "SELECT nome FROM elvalio_teste.cidade");
		assertEquals(1, tabela.getRowCount());
		assertEquals("Recife", tabela.getValue(0, "nome"));
	}

	@org.junit.Test
	public void reportsDatabaseErrors() {
		try {
			new OperacaoSQL().consultar("nenhum", "SELECT 1");
			fail();
		} catch (FailureException e) {
			// An unknown datasource name is wrapped in FailureException, with a fixed prefix
			// joined directly to the inner message.
			assertEquals("Failed while executing SQL operationDatasoruce 'nenhum' not found", e.getMessage());
		}
		try {
			new OperacaoSQL().executarSQLBatch(teste, Arrays.asList("SELEC 1"));
			fail();
		} catch (FailureException e) {
			// The server's syntax error text survives the wrapping.
			assertTrue(e.getMessage(), e.getMessage().contains("You have an error in your SQL syntax"));
		}
		// The configured datasource passes the check. A copy with a wrong password makes it return
		// false rather than throw.
		assertTrue(Conexao.isDadosConexaoOk(ConfigurationLoader.getDatasource("teste")));
		Datasource errado = new Datasource();
		errado.setDriver(teste.getDriver());
		errado.setUrl(teste.getUrl());
		errado.setUsername(teste.getUsername());
		errado.setPassword("errada");
		assertFalse(Conexao.isDadosConexaoOk(errado));
	}

}
