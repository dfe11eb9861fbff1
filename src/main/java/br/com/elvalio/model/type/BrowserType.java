package br.com.elvalio.model.type;

/**
 * Each constant carries a readable label, returned by getDescritpion.
 */
public enum BrowserType {

	FIREFOX("Mozilla Firefox"),
	CHROME("Google Chrome"),
	INTERNET_EXPLORER("MS Internet Explorer");
	
	private String descritpion;

	private BrowserType(String descritpion) {
		this.descritpion = descritpion;
	}
	
	public String getDescritpion() {
		return descritpion;
	}
	
}
