/*
 * Turns a configured Browser into a running WebDriver by choosing a strategy from the browser type
 * (Chrome, Firefox or Internet Explorer) and asking it to execute. destroy later makes the same
 * choice to tear the browser down. Every failure in get reaches the caller as an
 * ExecutionException.
 */
package br.com.elvalio.api.engine.inicializer;

import br.com.elvalio.api.engine.inicializer.estrategia.BrowserInicializerStratery;
import br.com.elvalio.api.engine.inicializer.estrategia.ChromeBrowserStrategy;
import br.com.elvalio.api.engine.inicializer.estrategia.FirefoxBrowserStrategy;
import br.com.elvalio.api.engine.inicializer.estrategia.InternetExplorerBrowserStrategy;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.exception.ExecutionException;
import br.com.elvalio.model.type.BrowserType;
import br.com.elvalio.util.ObjectUtil;

import org.openqa.selenium.WebDriver;

public class BrowserInicializer {

	private BrowserInicializer() {
	}

	public static WebDriver get(Browser browser) {
		WebDriver driver = null;
		try {
			BrowserInicializerStratery browserStratery = null;
			// A null browser fails before any strategy is built, and a type outside the three
			// handled ones fails the same way in the else branch.
			if (!ObjectUtil.isNotNull(browser)) {
				throw new ExecutionException("Browser not informed or inconsistent. Check your configurations");
			}
			if (BrowserType.CHROME.equals(browser.getType())) {
				browserStratery = new ChromeBrowserStrategy(browser);
			} else if (BrowserType.FIREFOX.equals(browser.getType())) {
				browserStratery = new FirefoxBrowserStrategy(browser);
			} else if (BrowserType.INTERNET_EXPLORER.equals(browser.getType())) {
				browserStratery = new InternetExplorerBrowserStrategy(browser);
			} else {
				throw new ExecutionException("Browser not informed or inconsistent. Check your configurations");
			}
			driver = browserStratery.execute();
			// A strategy may hand back no driver, and that is turned into an exception with a
			// configuration hint instead of returning null.
			if(ObjectUtil.isNull(driver)) {
				throw new ExecutionException("Could not get browser. Please check in the settings file if the default browser and path for the binary of the same have been defined");
			}
			return driver;
		} catch (ExecutionException e) {
			// ExecutionExceptions pass through unchanged, while any other exception is rewrapped
			// keeping only its message.
			throw e;
		} catch (Exception e) {
			throw new ExecutionException(e.getMessage());
		}
	}

	/**
	 * Builds a fresh strategy for the browser's type and calls its destroy; a null browser or an
	 * unhandled type does nothing.
	 */
	public static void destroy(Browser browser) {
		if (ObjectUtil.isNotNull(browser)) {
			if (BrowserType.CHROME.equals(browser.getType())) {
				new ChromeBrowserStrategy(browser).destroy();
			} else if (BrowserType.INTERNET_EXPLORER.equals(browser.getType())) {
				new InternetExplorerBrowserStrategy(browser).destroy();
			} else if (BrowserType.FIREFOX.equals(browser.getType())) {
				new FirefoxBrowserStrategy(browser).destroy();
			}
		}
	}
}
