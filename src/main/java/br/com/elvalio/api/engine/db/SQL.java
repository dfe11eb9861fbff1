/*
 * Contract for running SQL against a datasource: single statements, batches, and queries addressed
 * either by a Datasource or by a String name.
 */
package br.com.elvalio.api.engine.db;

import br.com.elvalio.model.dto.Datasource;

import java.sql.ResultSet;
import java.util.List;

public interface SQL {

    public void executarSQL(Datasource datasource, String query);

    public void executarSQLBatch(Datasource datasource, List<String> querys);

    public ResultSet consultar(String datasource, String query);

    public ResultSet consultar(Datasource datasource, String query);
}
