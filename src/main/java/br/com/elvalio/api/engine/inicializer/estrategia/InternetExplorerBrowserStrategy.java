/*
 * Starts a local Internet Explorer driver process and opens a session on it that begins at the
 * configured project URL, then runs the shared setup in BrowserStrategy. As with the Firefox
 * strategy, the service is a static field built once and shared by all instances, and destroy
 * stops it, so execute must come first.
 */
package br.com.elvalio.api.engine.inicializer.estrategia;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.exception.ExecutionException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.ie.InternetExplorerOptions;
import org.openqa.selenium.remote.RemoteWebDriver;

public class InternetExplorerBrowserStrategy extends BrowserStrategy {

	private static InternetExplorerDriverService service = null;
	public InternetExplorerBrowserStrategy(Browser browser) {
		super(browser);
	}
	@Override
	public final WebDriver execute() {
    	WebDriver retorno = null;
		try {
			Logger.getLogger("org.openqa.selenium").setLevel(Level.OFF);
			System.setProperty("silent", "true");
			System.setProperty("logFile", ConfigurationLoader.getConfiguration().getTempDir() + "/internetExplorer.log");
			loadService();
			service.start();
			Configuration configuration = ConfigurationLoader.getConfiguration();
			
			InternetExplorerOptions options = new InternetExplorerOptions();
			options.withInitialBrowserUrl(configuration.getProject().getUrl());
			// Skips the driver's check that every security zone has the same protected-mode
			// setting; without it the driver refuses to start a session when the zones differ.
			options.introduceFlakinessByIgnoringSecurityDomains();
			retorno = new RemoteWebDriver(service.getUrl(), options);
			setConfiguration(retorno);
		} catch (IOException e) {
			// Only the message of the I/O failure from starting the service is carried into the
			// ExecutionException.
			throw new ExecutionException(e.getMessage());
		}
		return retorno;
	}

	private void loadService() {
		if (service == null) {
			service =
				new InternetExplorerDriverService.Builder()
		        .usingDriverExecutable(getServeFile(getBrowser()))
		        .usingAnyFreePort()
		        .withSilent(true)
			    .build();
		}		
	}

	@Override
	public void destroy() {
		service.stop();
	}
}
