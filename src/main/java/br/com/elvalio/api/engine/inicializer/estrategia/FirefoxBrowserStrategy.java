/*
 * Starts a local geckodriver process and opens a Firefox session on it, then hands the session to
 * the shared window and URL setup in BrowserStrategy. The driver service sits in a static field,
 * so it is built once and shared by every instance of this class; execute must run before destroy,
 * which stops that shared service.
 */
package br.com.elvalio.api.engine.inicializer.estrategia;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.exception.ExecutionException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.firefox.GeckoDriverService;
import org.openqa.selenium.remote.RemoteWebDriver;

public class FirefoxBrowserStrategy extends BrowserStrategy {

	private static GeckoDriverService service = null;
	public FirefoxBrowserStrategy(Browser browser) {
		super(browser);
	}
	@Override
	public final WebDriver execute() {
    	WebDriver retorno = null;
		try {
			Logger.getLogger("org.openqa.selenium").setLevel(Level.OFF);
			System.setProperty("webdriver.firefox.marionette", "true");
			System.setProperty("webdriver.firefox.logfile", ConfigurationLoader.getConfiguration().getTempDir() + "/firefox.log");
			loadService();
			service.start();
			FirefoxOptions options = new FirefoxOptions();
			options.setHeadless(getBrowser().getHeadless());
			retorno = new RemoteWebDriver(service.getUrl(), options);
			setConfiguration(retorno);
		} catch (IOException e) {
			throw new ExecutionException(e.getMessage());
		}
		return retorno;
	}
	
	private void loadService() {
		// Built only on the first call; later instances reuse this service and the driver file of
		// the first Browser that created it.
		if (service == null) {
			service =
			    new GeckoDriverService.Builder()
		        .usingDriverExecutable(getServeFile(getBrowser()))
		        .usingAnyFreePort()
			    .build();
		}		
	}

	@Override
	public void destroy() {
		service.stop();
	}
}
