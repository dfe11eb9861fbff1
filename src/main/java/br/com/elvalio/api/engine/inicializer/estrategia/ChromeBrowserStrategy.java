package br.com.elvalio.api.engine.inicializer.estrategia;

import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.exception.ExecutionException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.RemoteWebDriver;

public class ChromeBrowserStrategy extends BrowserStrategy {

	/**
	 * Static, so every instance in the JVM shares one chromedriver service, and it is built only
	 * once.
	 */
	private static ChromeDriverService service = null;
	public ChromeBrowserStrategy(Browser browser) {
		super(browser);
	}
	@Override
	public final WebDriver execute() {
    	WebDriver retorno = null;
		try {
			Logger.getLogger("org.openqa.selenium").setLevel(Level.OFF);
			loadService();
			service.start();
			ChromeOptions options = new ChromeOptions();
			options.setHeadless(getBrowser().getHeadless());
			// These machines run as root, where Chromium refuses to start inside its sandbox.
			options.addArguments("--no-sandbox");
			retorno = new RemoteWebDriver(service.getUrl(), options);
			setConfiguration(retorno);
		} catch (IOException e) {
			throw new ExecutionException(e.getMessage());
		}
		return retorno;
	}
	
	private void loadService() {
		if (service == null) {
			service =
			    new ChromeDriverService.Builder()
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
