/*
 * Implements the SQL contract by delegating to Conexao, but skips every database call while
 * ExecutionHolder reports collection mode. In that mode writes do nothing and queries return null.
 * Any exception, including FailureException from Conexao, is rewrapped with one shared English
 * prefix.
 */
package br.com.elvalio.api.engine.db.sql;

import br.com.elvalio.api.engine.db.Conexao;
import br.com.elvalio.api.engine.db.SQL;
import br.com.elvalio.api.engine.holder.ExecutionHolder;
import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.dto.Datasource;
import br.com.elvalio.model.exception.FailureException;

import java.sql.ResultSet;
import java.util.List;

public class OperacaoSQL implements SQL {

    private static final String EXECUCAO_SQL_FALHA = "Failed while executing SQL operation";

    @Override
    public void executarSQL(Datasource datasource, String query) {
        try {
            if (!ExecutionHolder.isCollectionMode()) {
                Conexao.executarSQL(datasource, query);
            }
        } catch (Exception e) {
            throw new FailureException(EXECUCAO_SQL_FALHA + e.getMessage());
        }
    }

    @Override
    public void executarSQLBatch(Datasource datasource, List<String> querys) {
        try {
            if (!ExecutionHolder.isCollectionMode()) {
                Conexao.executarSQL(datasource, querys);
            }
        } catch (Exception e) {
            throw new FailureException(EXECUCAO_SQL_FALHA + e.getMessage());
        }
    }

    @Override
    public ResultSet consultar(String datasource, String query) {
        ResultSet retorno = null;
        try {
            if (!ExecutionHolder.isCollectionMode()) {
                // Resolves the name through ConfigurationLoader; an unknown name gives null and
                // leads to the failure thrown below.
                Datasource ds = ConfigurationLoader.getDatasource(datasource);
                if (ds == null) {
                    // This exception is caught by the catch block just below and rewrapped, so
                    // callers see it behind the shared prefix.
                    throw new FailureException("Datasoruce '" + datasource + "' not found");
                }
                retorno = Conexao.consultar(ds, query);
            }
        } catch (Exception e) {
            throw new FailureException(EXECUCAO_SQL_FALHA + e.getMessage());
        }
        // Stays null in collection mode, so callers must handle a null result.
        return retorno;
    }

    @Override
    public ResultSet consultar(Datasource datasource, String query) {
        ResultSet retorno = null;
        try {
            if (!ExecutionHolder.isCollectionMode()) {
                retorno = Conexao.consultar(datasource, query);
            }
        } catch (Exception e) {
            throw new FailureException(EXECUCAO_SQL_FALHA + e.getMessage());
        }

        return retorno;
    }
}
