/*
 * One entry of the browser list: browser type, driver path, headless flag and window dimension.
 * headless and dimension start with defaults, so an entry that omits them still yields false and
 * an empty Dimension.
 */
package br.com.elvalio.model.dto;

import br.com.elvalio.model.type.BrowserType;

/**
 * Um item da lista browsers; driver e o caminho do executavel no class path.
 */
public class Browser {

	private BrowserType type;
	private String driver;
	/**
	 * Passed to ChromeOptions.setHeadless when a Chrome session starts.
	 */
	private Boolean headless = false;
	private Dimension dimension = new Dimension();

	public BrowserType getType() {
		return type;
	}

	public void setType(BrowserType type) {
		this.type = type;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public Boolean getHeadless() {
		return headless;
	}

	public void setHeadless(Boolean headless) {
		this.headless = headless;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

}
