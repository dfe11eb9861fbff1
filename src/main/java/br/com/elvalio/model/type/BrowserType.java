package br.com.elvalio.model.type;

/**
 * Each constant carries a readable label, returned by getDescription.
 */
public enum BrowserType {

	FIREFOX("Mozilla Firefox"),
	CHROME("Google Chrome"),
	INTERNET_EXPLORER("MS Internet Explorer");
	
	private String description;

	private BrowserType(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
}
