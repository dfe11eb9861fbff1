package br.com.elvalio.model.dto;

/**
 * Secao project: url inicial dos navegadores e versao registrada nos resultados.
 */
public class Project {

	private String url;
	private String version;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
