/*
 * Mutable bean for one datasource's connection settings: the driver, base url, schema and
 * credentials. Setters fill it and getters return the values unchanged, with no validation, so any
 * field may stay null.
 */
package br.com.elvalio.model.dto;

/**
 * Um item de datasources; url sem o schema, que a Conexao acrescenta com '/'.
 */
public class Datasource {

	private String driver;
	private String url;
	private String schema;
	private String username;
	private String password;

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
