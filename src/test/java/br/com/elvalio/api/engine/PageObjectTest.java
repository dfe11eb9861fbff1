/*
 * Drives one real browser, opened once for the class, against the local test page, using a bare
 * PageObject. The first test covers navigation, waits, typing, clicking, submitting, the typed
 * value getters, finders, exists and compare. The second test pins down how each kind of failure
 * surfaces. JUnit assertion errors pass through unchanged. Lookups, failed waits and date parsing
 * are wrapped in FailureException. A missing element in waitPresence surfaces as Selenium's own
 * NoSuchElementException. Both tests share the static driver.
 */
package br.com.elvalio.api.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.elvalio.Ambiente;
import br.com.elvalio.api.engine.inicializer.BrowserInicializer;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.exception.FailureException;
import br.com.elvalio.util.DateUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;

import junit.framework.AssertionFailedError;

/**
 * Every kind of PageObject call on src/test/resources/pages/index.html in a real Chromium.
 */
public class PageObjectTest {

	private static Browser browser;
	private static WebDriver driver;
	/**
	 * An empty anonymous subclass gives a usable PageObject. JUnit creates a new test instance for
	 * each test, so each test must call setDriver first.
	 */
	private PageObject page = new PageObject() {};

	@BeforeClass
	public static void abrir() throws Exception {
		// Starts the local page server and points project.url at index.html before the browser
		// opens.
		Ambiente.preparar();
		browser = Ambiente.configuracao().getBrowsers()[0];
		driver = BrowserInicializer.get(browser);
	}

	@AfterClass
	public static void fechar() {
		// Quits the window before handing the browser to BrowserInicializer.destroy.
		driver.quit();
		BrowserInicializer.destroy(browser);
	}

	@Test
	public void drivesThePage() throws Exception {
		page.setDriver(driver);
		page.get(Ambiente.configuracao().getProject().getUrl());
		page.waitTitleIs("Cadastro");
		page.waitPresenceOfElementLocatedById("nome");
		// Passes only while oculto is hidden. The second test expects the visibility wait on the
		// same element to fail.
		page.waitInvisibilityOfElementLocatedById("oculto");

		page.clearById("nome");
		page.sendKeysById("nome", "Ana");
		page.clickById("botao");
		page.waitTextToBePresentInElementLocatedById("mensagem", "Ola Ana");
		page.validateMessageById("mensagem", "Ola Ana");

		// This second round finds the field by its name attribute and submits it. Submitting leads
		// to a different message than the button click did.
		page.clearAndSendKeysByName("nome", "Bia");
		page.submitById("nome");
		page.validateMessageById("mensagem", "Enviado: Bia");

		page.click(page.waitElementToBeClickableById("aceite"));
		page.waitElementToBeSelectedById("aceite");

		// Each typed getter converts the element's value text. The page supplies 42 and 3.5.
		assertEquals(Integer.valueOf(42), page.getIntegerValueById("inteiro"));
		assertEquals(Double.valueOf(3.5), page.getDoubleValueById("decimal"));
		assertEquals(Float.valueOf(3.5f), page.getFloatValueById("decimal"));
		// Compared as Date objects, with both sides parsed using the same dd/MM/yyyy pattern.
		assertEquals(DateUtil.converterEmDate("17/12/2026", "dd/MM/yyyy"), page.getDateValueById("data", "dd/MM/yyyy"));
		assertEquals("Ir ao fim", page.findByLinkText("Ir ao fim").getText());
		assertEquals(3, page.findsByClassName("item").size());
		assertTrue(page.exists(By.id("mensagem")));
		assertFalse(page.exists(By.id("nenhum")));
		assertTrue(page.compare(page.getStringValueById("inteiro"), "42"));
		assertFalse(page.compare("a", "b"));
	}

	@Test
	public void reportsWhatThePageDoesNotShow() {
		// Uses the shared driver as it stands; this test loads no page itself.
		page.setDriver(driver);
		try {
			page.validateMessageById("inteiro", "41");
			fail();
		} catch (AssertionFailedError e) {
			// A text mismatch is a JUnit comparison failure, not a FailureException. The brackets
			// mark the differing character: 1 expected, 2 found.
			assertEquals("expected:<4[1]> but was:<4[2]>", e.getMessage());
		}
		try {
			page.findById("nenhum");
			fail();
		} catch (FailureException e) {
			// Lookup failures arrive wrapped in FailureException, which keeps Selenium's message.
			assertTrue(e.getMessage().contains("no such element"));
		}
		try {
			page.waitVisibilityOfElementLocatedById("oculto");
			fail();
		} catch (FailureException e) {
			assertTrue(e.getMessage().contains("visibility of element"));
		}
		try {
			page.waitPresenceOfElementLocatedById("nenhum");
			fail();
		} catch (NoSuchElementException e) {
			// Unlike the other waits, a missing element here surfaces as Selenium's own exception,
			// unwrapped.
			assertTrue(e.getMessage().contains("no such element"));
		}
		try {
			page.getDateValueById("data", "yyyy-MM-dd");
			fail();
		} catch (FailureException e) {
			// The parse failure is wrapped in FailureException with its message unchanged.
			assertEquals("Unparseable date: \"17/12/2026\"", e.getMessage());
		}
	}

}
