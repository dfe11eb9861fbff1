/*
 * Runs a one-procedure script through ExecutionInicializer on browser settings built by browser().
 * The procedure records the page url and the window size in static fields. The tests check four
 * things: each browser type opens project.url and stops its strategy's static driver service
 * afterwards; each DimensionMode gives the expected window size and browserName in the results; a
 * driver under a folder whose name has a space still starts; a missing browser or driver is
 * refused. Tests that clear a strategy's cached service restore it in finally.
 */
package br.com.elvalio.api.engine.inicializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import br.com.elvalio.Ambiente;
import br.com.elvalio.CadastroPage;
import br.com.elvalio.api.engine.holder.ExecutionHolder;
import br.com.elvalio.api.engine.inicializer.estrategia.ChromeBrowserStrategy;
import br.com.elvalio.api.engine.inicializer.estrategia.FirefoxBrowserStrategy;
import br.com.elvalio.api.engine.inicializer.estrategia.InternetExplorerBrowserStrategy;
import br.com.elvalio.api.engine.loader.CsvLoader;
import br.com.elvalio.model.annotation.Page;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.exception.ExecutionException;
import br.com.elvalio.model.type.BrowserType;
import br.com.elvalio.model.type.DimensionMode;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.remote.service.DriverService;

/**
 * Chromium for CHROME; FIREFOX and INTERNET_EXPLORER through stubs/webdriver-standin.
 */
public class BrowserInicializerTest {

	/**
	 * Written by Janela.medir on an instance the framework creates, hence static; executar resets
	 * url before each run.
	 */
	private static String url;
	private static Dimension tamanho;

	@Script(id = "JANELA", name = "Janela")
	public static class Janela implements ScriptClass {
		@Page
		private CadastroPage page;

		@Procedure
		public void medir() {
			// Skipped in collection mode, so only the real pass records what the browser shows.
			if (!ExecutionHolder.isCollectionMode()) {
				url = page.getCurrentUrl();
				tamanho = page.getDriver().manage().window().getSize();
			}
		}
	}

	private File tempDir;

	@Before
	public void preparar() throws Exception {
		// Each test gets a new tempDir, so the result counts and indexes below cover only that
		// test's runs.
		tempDir = Ambiente.preparar();
	}

	@Test
	public void opensEachBrowserTypeAndStopsItsService() throws Exception {
		// After each run the strategy's static driver service must no longer be running. Three
		// runs write three result files.
		executar(BrowserType.CHROME, "drivers/chromedriver", DimensionMode.MAXIMIZED, true);
		assertFalse(servico(ChromeBrowserStrategy.class).isRunning());
		executar(BrowserType.FIREFOX, "drivers/geckodriver", DimensionMode.MAXIMIZED, true);
		assertFalse(servico(FirefoxBrowserStrategy.class).isRunning());
		executar(BrowserType.INTERNET_EXPLORER, "drivers/IEDriverServer", DimensionMode.MAXIMIZED, false);
		assertFalse(servico(InternetExplorerBrowserStrategy.class).isRunning());

		assertEquals(3, Ambiente.resultados(tempDir).size());
	}

	@Test
	public void givesTheWindowItsMode() throws Exception {
		executar(BrowserType.CHROME, "drivers/chromedriver", DimensionMode.MAXIMIZED, false);
		// MAXIMIZED and FULLSCREEN both expect 1280x1024, the screen size this test assumes;
		// CUSTOM takes the 800x600 set in browser().
		assertEquals(new Dimension(1280, 1024), tamanho);
		executar(BrowserType.CHROME, "drivers/chromedriver", DimensionMode.FULLSCREEN, false);
		assertEquals(new Dimension(1280, 1024), tamanho);
		executar(BrowserType.CHROME, "drivers/chromedriver", DimensionMode.CUSTOM, false);
		assertEquals(new Dimension(800, 600), tamanho);

		// Results are listed oldest first, so indexes 0 to 2 match the three runs in order.
		// browserName joins type, mode and the resulting size.
		assertEquals("CHROME - MAXIMIZED (1280X1024)", Ambiente.resultados(tempDir).get(0).get("browserName").getAsString());
		assertEquals("CHROME - FULLSCREEN (1280X1024)", Ambiente.resultados(tempDir).get(1).get("browserName").getAsString());
		assertEquals("CHROME - CUSTOM (800X600)", Ambiente.resultados(tempDir).get(2).get("browserName").getAsString());
	}

	@Test
	public void startsADriverWhoseFolderHasASpace() throws Exception {
		// Clearing the cached service forces a new driver service from the path with the space
		// instead of reusing a running one; finally puts the old one back.
		Field service = ChromeBrowserStrategy.class.getDeclaredField("service");
		service.setAccessible(true);
		Object anterior = service.get(null);
		service.set(null, null);
		try {
			executar(BrowserType.CHROME, "drivers/com espaco/chromedriver", DimensionMode.MAXIMIZED, true);
		} finally {
			service.set(null, anterior);
		}
	}

	@Test
	public void refusesAMissingBrowserOrDriver() throws Exception {
		try {
			// A null browser and a Browser with neither type nor driver both give the same
			// ExecutionException.
			BrowserInicializer.get(null);
			fail();
		} catch (ExecutionException e) {
			assertEquals("Browser not informed or inconsistent. Check your configurations", e.getMessage());
		}
		try {
			BrowserInicializer.get(new Browser());
			fail();
		} catch (ExecutionException e) {
			assertEquals("Browser not informed or inconsistent. Check your configurations", e.getMessage());
		}
		Field service = FirefoxBrowserStrategy.class.getDeclaredField("service");
		service.setAccessible(true);
		Object anterior = service.get(null);
		// With no cached service, a missing driver file must fail and leave the service null
		// rather than half-started.
		service.set(null, null);
		try {
			BrowserInicializer.get(browser(BrowserType.FIREFOX, "drivers/nenhum", DimensionMode.MAXIMIZED, true));
			fail();
		} catch (ExecutionException e) {
			assertEquals(null, service.get(null));
		} finally {
			service.set(null, anterior);
		}
	}

	private void executar(BrowserType type, String driver, DimensionMode mode, boolean headless) throws Exception {
		// Cleared so the assertion below cannot pass on a value left by an earlier run.
		url = null;
		// Runs Janela once with the empty dataset on the given settings, writing one result file.
		new ExecutionInicializer(Janela.class, CsvLoader.emptyDataset()).run(browser(type, driver, mode, headless));
		// The browser must have opened project.url, which Ambiente.preparar points at the local
		// index.html.
		assertEquals(Ambiente.configuracao().getProject().getUrl(), url);
	}

	private Browser browser(BrowserType type, String driver, DimensionMode mode, boolean headless) {
		Browser browser = new Browser();
		browser.setType(type);
		browser.setDriver(driver);
		browser.setHeadless(headless);
		// Width and height are set for every mode, but only the CUSTOM check expects them to
		// apply.
		browser.getDimension().setMode(mode);
		browser.getDimension().setWidth(800);
		browser.getDimension().setHeight(600);
		return browser;
	}

	private DriverService servico(Class<?> strategy) throws Exception {
		// Each strategy keeps its driver service in a static field named service, read here by
		// reflection with a null target.
		Field field = strategy.getDeclaredField("service");
		field.setAccessible(true);
		return (DriverService) field.get(null);
	}

}
