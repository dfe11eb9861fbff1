package br.com.elvalio.api.engine.inicializer.estrategia;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.exception.ExecutionException;
import br.com.elvalio.model.type.DimensionMode;
import br.com.elvalio.util.FileUtil;
import br.com.elvalio.util.ImageUtil;
import br.com.elvalio.util.ObjectUtil;

import java.awt.Rectangle;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;

/**
 * Shared setup for browser strategies: a subclass starts its driver and then calls
 * setConfiguration on it.
 */
public abstract class BrowserStrategy implements BrowserInicializerStratery {
	private Browser browser;
	protected BrowserStrategy(Browser browser) {
		this.browser = browser;
	}

	/**
	 * Recupera o caminho do arquivo seleciondo.
	 * @param browser Browser
	 * @return File
	 */
	protected File getServeFile(Browser browser) {
		// The driver executable is a classpath resource named by browser.getDriver() and must be a
		// plain file on disk, its path decoded (a space is %20 in the URL). A missing resource makes
		// getResource return null, and this line then throws.
		return FileUtil.toFile(BrowserStrategy.class.getClassLoader().getResource(browser.getDriver()));
	}
	/**
	 * Aplica as configurações da seção do navegador.
	 * @param driver WebDriver
	 */
	protected void setConfiguration(WebDriver driver) {
		try {
			// Silences Selenium's java.util.logging output.
			Logger.getLogger("org.openqa.selenium").setLevel(Level.OFF);
			Configuration configuration = ConfigurationLoader.getConfiguration();
			Integer tela = configuration.getExecution().getScreen();
			// The configured screen number is decremented before lookup, so screen 1 becomes index
			// 0.
			Rectangle screenBounds = ImageUtil.getScreen(--tela);
			
			driver.manage().timeouts()
            .implicitlyWait(configuration.getDelay().getWaitingTimeout(), TimeUnit.MILLISECONDS);
			driver.get(configuration.getProject().getUrl());
			if (ObjectUtil.isNotNull(screenBounds)) {
				// When no screen bounds come back, the window keeps its default position.
				driver.manage().window().setPosition(new Point(screenBounds.getLocation().x, screenBounds.getLocation().y));
			}
            // The window is placed on the chosen screen first, so the mode below applies there.
            // Any mode not listed leaves the size unchanged.
            DimensionMode mode = browser.getDimension().getMode();
			if (DimensionMode.FULLSCREEN.equals(mode)) {
	            driver.manage().window().fullscreen();
			}
            else if (DimensionMode.MAXIMIZED.equals(mode)) {
	            driver.manage().window().maximize();
			}
            else if (DimensionMode.CUSTOM.equals(mode)) {
            	Dimension d = new Dimension(browser.getDimension().getWidth(), browser.getDimension().getHeight());
	            driver.manage().window().setSize(d);
			}
		}
		catch (Exception e) {
			// Any failure above, including a missing configuration value, ends as this one
			// exception.
			throw new ExecutionException("An error occurred while applying browser settings");
		}
		
	}
	/**
	 * Recupera o navegador
	 * @return the browser
	 */
	protected Browser getBrowser() {
		return this.browser;
	}

}
