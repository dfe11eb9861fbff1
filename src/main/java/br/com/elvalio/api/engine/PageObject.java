/*
 * Wraps a Selenium WebDriver with helpers that page classes extend to wait for page states, act on
 * elements and read element text as typed values. Each operation has one variant per locator
 * strategy (class name, CSS selector, id, link text, name, partial link text, tag name, XPath),
 * and each variant builds a By and delegates to a core method taking a By; many operations also
 * have a WebElement overload. Waits go through waiting(), which builds a fresh FluentWait with the
 * configured timeout. Actions and lookups instead first sleep a fixed configured delay through the
 * shared WaitUntil instance. A driver must be supplied with setDriver before any call that touches
 * the page, and many failures are rethrown as FailureException carrying only the original message.
 */
package br.com.elvalio.api.engine;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.exception.FailureException;
import br.com.elvalio.util.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.openqa.selenium.By;
import org.openqa.selenium.InvalidSelectorException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

/**
 * Abstract base for page classes; subclasses reach the page only through these protected helpers
 * and the public driver accessors.
 */
public abstract class PageObject {
	
	/**
	 * Driver that every page operation runs against. It stays null until setDriver is called, so
	 * any helper used before that fails with a NullPointerException, which catch-all helpers such
	 * as click report as a FailureException.
	 */
	private WebDriver driver;
	
	/**
	 * Shared by all instances because it is static. Since WaitUntil is an inner class, the object
	 * stored here is bound to whichever PageObject created it first, and its sleeps read the
	 * delays from that instance's configuration.
	 */
	private static WaitUntil wait;
	
	/**
	 * Loaded once per instance at construction; its delay section supplies the wait timeout and
	 * the three fixed sleeps read by the private getters at the bottom.
	 */
	private Configuration configuration = ConfigurationLoader.getConfiguration();
	
	/**
	 * Creates the shared WaitUntil only when none exists yet, so later instances reuse the first
	 * one instead of replacing it.
	 */
	public PageObject() {
		if(wait == null) {
			wait = new WaitUntil();
		}
	}
	
	/**
	 * Must be called before any page helper; the driver is not checked here, and passing null
	 * leaves the object unusable.
	 */
	public void setDriver(final WebDriver driver) {
		this.driver = driver;
	}
	
	public WebDriver getDriver() {
		return this.driver;
	}
	
	public String getCurrentUrl() {
		return driver.getCurrentUrl();
	}
	
	
	/**
	 * Exposes the driver's target locator so callers can move into frames, windows or alerts;
	 * afterwards every helper acts on whatever context the driver was switched to.
	 */
	public WebDriver.TargetLocator switchTo(){
		return driver.switchTo();
	}
	
	public String getPageSource() {
		return driver.getPageSource();
	}
	
	public String getWindowHandle() {
		return driver.getWindowHandle();
	}
	
	/**
	 * Set of all open window handles; combined with switchTo, it lets a page move into a window
	 * opened by a click.
	 */
	public Set<String> getWindowHandles() {
		return driver.getWindowHandles();
	}
	
	/**
	 * Blocks until the page title equals the given text exactly, up to the configured waiting
	 * timeout. A timeout propagates as Selenium's own exception, because only
	 * waitVisibilityOfElementLocated wraps every failure.
	 */
	protected void waitTitleIs(String titulo) {
		waiting().until(ExpectedConditions.titleIs(titulo));
	}
	
	/**
	 * Same as waitTitleIs but succeeds once the title contains the text anywhere, so "Login"
	 * matches a title of "Login - Portal".
	 */
	protected void waitTitleContains(String titulo) {
		waiting().until(ExpectedConditions.titleContains(titulo));
	}
	
	/**
	 * The presence waits below all delegate to waitPresenceOfElementLocated; the CSS selector and
	 * name variants discard the located element and return nothing.
	 */
	protected WebElement waitPresenceOfElementLocatedByClassName(String className) {
		return waitPresenceOfElementLocated(By.className(className));
	}
	
	protected void waitPresenceOfElementLocatedByCssSelector(String selector) {
		waitPresenceOfElementLocated(By.cssSelector(selector));
	}
	
	protected WebElement waitPresenceOfElementLocatedByLinkText(String linkText) {
		return waitPresenceOfElementLocated(By.linkText(linkText));
	}
	
	protected WebElement waitPresenceOfElementLocatedByPartialLinkText(String linkText) {
		return waitPresenceOfElementLocated(By.partialLinkText(linkText));
	}

	protected WebElement waitPresenceOfElementLocatedByTagName(String name) {
		return waitPresenceOfElementLocated(By.tagName(name));
	}
	
	protected WebElement waitPresenceOfElementLocatedByXPathExpression(String xpathExpression) {
		return waitPresenceOfElementLocated(By.xpath(xpathExpression));
	}
	
	protected WebElement waitPresenceOfElementLocatedById(String id) {
		return waitPresenceOfElementLocated(By.id(id));
	}

	protected void waitPresenceOfElementLocatedByName(String name) {
		waitPresenceOfElementLocated(By.name(name));
	}

	/**
	 * Waits until an element matching the locator is in the DOM, not necessarily visible, and
	 * returns it. Only a malformed selector is converted to FailureException; a timeout leaves as
	 * the wait's own exception.
	 */
	protected WebElement waitPresenceOfElementLocated(final By localizador) {
		WebElement element = null;
		try {
			element = waiting().until(ExpectedConditions.presenceOfElementLocated(localizador));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	/**
	 * The clickable variants repeat the InvalidSelectorException handler that
	 * waitElementToBeClickable already applies, so an invalid selector surfaces as a
	 * FailureException either way.
	 */
	protected WebElement waitElementToBeClickableByClassName(String className) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.className(className));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	protected WebElement waitElementToBeClickableByCssSelector(String selector) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.cssSelector(selector));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	protected WebElement waitElementToBeClickableById(String id) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.id(id));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	protected WebElement waitElementToBeClickableByLinkText(String linkText) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.linkText(linkText));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	protected WebElement waitElementToBeClickableByName(String name) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.name(name));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	protected WebElement waitElementToBeClickableByPartialLinkText(String linkText) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.partialLinkText(linkText));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	protected WebElement waitElementToBeClickableByTagName(String name) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.tagName(name));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	protected WebElement waitElementToBeClickableByXPathExpression(String xpathExpression) {
		WebElement element = null;
		try {
			element = waitElementToBeClickable(By.xpath(xpathExpression));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	/**
	 * Returns the element once it is both visible and enabled, as judged by
	 * ExpectedConditions.elementToBeClickable, polling every 2 ms until the configured timeout.
	 */
	protected WebElement waitElementToBeClickable(final By localizador) {
		WebElement element = null;
		try {
			element = waiting().until(ExpectedConditions.elementToBeClickable(localizador));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	/**
	 * Element overload: the element is already located, so the wait only rechecks its visibility
	 * and enabled state rather than searching the page again.
	 */
	protected WebElement waitElementToBeClickable(final WebElement elemento) {
		WebElement element = null;
		try {
			element = waiting().until(ExpectedConditions.elementToBeClickable(elemento));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	/**
	 * The selected-state waits below build a locator from the string and delegate to
	 * waitElementToBeSelected; they return nothing, so callers that need the element must look it
	 * up again.
	 */
	protected void waitElementToBeSelectedByClassName(String className) {
		waitElementToBeSelected(By.className(className));
	}
	
	protected void waitElementToBeSelectedByCssSelector(String selector) {
		waitElementToBeSelected(By.cssSelector(selector));
	}
	
	protected void waitElementToBeSelectedById(String id) {
		waitElementToBeSelected(By.id(id));
	}
	
	protected void waitElementToBeSelectedByLinkText(String linkText) {
		waitElementToBeSelected(By.linkText(linkText));
	}
	
	protected void waitElementToBeSelectedByName(String name) {
		waitElementToBeSelected(By.name(name));
	}
	
	protected void waitElementToBeSelectedByPartialLinkText(String linkText) {
		waitElementToBeSelected(By.partialLinkText(linkText));
	}
	
	protected void waitElementToBeSelectedByTagName(String name) {
		waitElementToBeSelected(By.tagName(name));
	}
	
	protected void waitElementToBeSelectedByXPathExpression(String xpathExpression) {
		waitElementToBeSelected(By.xpath(xpathExpression));
	}
	
	/**
	 * Blocks until the located element reports isSelected, as for a checked checkbox or a chosen
	 * option. For the opposite state, callers can use waitElementSelectionStateToBe with false.
	 */
	protected void waitElementToBeSelected(final By localizador) {
		try {
			waiting().until(ExpectedConditions.elementToBeSelected(localizador));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	protected void waitElementToBeSelected(final WebElement elemento) {
		try {
			waiting().until(ExpectedConditions.elementToBeSelected(elemento));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * The selecionado flag is passed through unchanged: true waits for the element to become
	 * selected, and false waits for it to become unselected.
	 */
	protected void waitElementSelectionStateToBeByClassName(String className, boolean selecionado) {
		waitElementSelectionStateToBe(By.className(className), selecionado);
	}
	
	protected void waitElementSelectionStateToBeByCssSelector(String selector, boolean selecionado) {
		waitElementSelectionStateToBe(By.cssSelector(selector), selecionado);
	}
	
	protected void waitElementSelectionStateToBeById(String id, boolean selecionado) {
		waitElementSelectionStateToBe(By.id(id), selecionado);
	}
	
	protected void waitElementSelectionStateToBeByLinkText(String linkText, boolean selecionado) {
		waitElementSelectionStateToBe(By.linkText(linkText), selecionado);
	}
	
	protected void waitElementSelectionStateToBeByName(String name, boolean selecionado) {
		waitElementSelectionStateToBe(By.name(name), selecionado);
	}
	
	protected void waitElementSelectionStateToBeByPartialLinkText(String linkText, boolean selecionado) {
		waitElementSelectionStateToBe(By.partialLinkText(linkText), selecionado);
	}
	
	protected void waitElementSelectionStateToBeByTagName(String name, boolean selecionado) {
		waitElementSelectionStateToBe(By.tagName(name), selecionado);
	}
	
	protected void waitElementSelectionStateToBeByXPathExpression(String xpathExpression, boolean selecionado) {
		waitElementSelectionStateToBe(By.xpath(xpathExpression), selecionado);
	}
	
	
	/**
	 * Core of the selection-state waits; it polls until the located element's isSelected equals
	 * selecionado, so passing false for an already unselected checkbox returns on the first poll.
	 */
	protected void waitElementSelectionStateToBe(final By by, final boolean selecionado) {
		try {
			waiting().until(ExpectedConditions.elementSelectionStateToBe(by, selecionado));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	protected void waitElementSelectionStateToBe(final WebElement elemento, final boolean selecionado) {
		try {
			waiting().until(ExpectedConditions.elementSelectionStateToBe(elemento, selecionado));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * The invisibility waits below delegate to waitInvisibilityOfElementLocated with a locator
	 * built from the string.
	 */
	protected void waitInvisibilityOfElementLocatedByClassName(String className) {
		waitInvisibilityOfElementLocated(By.className(className));
	}
	
	protected void waitInvisibilityOfElementLocatedByCssSelector(String selector) {
		waitInvisibilityOfElementLocated(By.cssSelector(selector));
	}
	
	protected void waitInvisibilityOfElementLocatedById(String id) {
		waitInvisibilityOfElementLocated(By.id(id));
	}
	
	protected void waitInvisibilityOfElementLocatedByLinkText(String linkText) {
		waitInvisibilityOfElementLocated(By.linkText(linkText));
	}
	
	protected void waitInvisibilityOfElementLocatedByName(String name) {
		waitInvisibilityOfElementLocated(By.name(name));
	}
	
	protected void waitInvisibilityOfElementLocatedByPartialLinkText(String linkText) {
		waitInvisibilityOfElementLocated(By.partialLinkText(linkText));
	}
	
	protected void waitInvisibilityOfElementLocatedByTagName(String name) {
		waitInvisibilityOfElementLocated(By.tagName(name));
	}
	
	protected void waitInvisibilityOfElementLocatedByXPathExpression(String xpathExpression) {
		waitInvisibilityOfElementLocated(By.xpath(xpathExpression));
	}
	
	/**
	 * Succeeds when the located element is hidden or absent from the DOM, so a locator that never
	 * matched anything returns at once rather than timing out.
	 */
	protected void waitInvisibilityOfElementLocated(final By localizador) {
		try {
			waiting().until(ExpectedConditions.invisibilityOfElementLocated(localizador));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	protected void waitInvisibilityOfElementWithTextByClassName(String className,String texto) {
		waitInvisibilityOfElementWithText(By.className(className), texto);
	}
	
	protected void waitInvisibilityOfElementWithTextByCssSelector(String selector, String texto) {
		waitInvisibilityOfElementWithText(By.cssSelector(selector), texto);
	}

	protected void waitInvisibilityOfElementWithTextById(String id, String texto) {
		waitInvisibilityOfElementWithText(By.id(id), texto);
	}
	
	protected void waitInvisibilityOfElementWithTextByLinkText(String linkText, String texto) {
		waitInvisibilityOfElementWithText(By.linkText(linkText), texto);
	}	
	
	protected void waitInvisibilityOfElementWithTextByName(String name, String texto) {
		waitInvisibilityOfElementWithText(By.name(name), texto);
	}	
	
	protected void waitInvisibilityOfElementWithTextByPartialLinkText(String linkText, String texto) {
		waitInvisibilityOfElementWithText(By.partialLinkText(linkText), texto);
	}
	
	protected void waitInvisibilityOfElementWithTextByTagName(String name, String texto) {
		waitInvisibilityOfElementWithText(By.tagName(name), texto);
	}	
	
	protected void waitInvisibilityOfElementWithTextByXPathExpression(String xpathExpression, String texto) {
		waitInvisibilityOfElementWithText(By.xpath(xpathExpression), texto);
	}
	
	/**
	 * Succeeds when the element matching the locator no longer shows the given text; the element
	 * vanishing or its text changing both end the wait.
	 */
	protected void waitInvisibilityOfElementWithText(final By localizador, final String texto) {
		try {
			waiting().until(ExpectedConditions.invisibilityOfElementWithText(localizador, texto));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * The text-presence waits delegate to waitTextToBePresentInElementLocated, which matches on
	 * the element's visible text.
	 */
	protected void waitTextToBePresentInElementLocatedByClassName(String className, String texto) {
		waitTextToBePresentInElementLocated(By.className(className), texto);
	}
	
	protected void waitTextToBePresentInElementLocatedByCssSelector(String selector, String texto) {
		waitTextToBePresentInElementLocated(By.cssSelector(selector), texto);
	}

	protected void waitTextToBePresentInElementLocatedById(String id, String texto) {
		waitTextToBePresentInElementLocated(By.id(id), texto);
	}
	
	protected void waitTextToBePresentInElementLocatedByLinkText(String linkText, String texto) {
		waitTextToBePresentInElementLocated(By.linkText(linkText), texto);
	}	
	
	protected void waitTextToBePresentInElementLocatedByName(String name, String texto) {
		waitTextToBePresentInElementLocated(By.name(name), texto);
	}	
	
	protected void waitTextToBePresentInElementLocatedByPartialLinkText(String linkText, String texto) {
		waitTextToBePresentInElementLocated(By.partialLinkText(linkText), texto);
	}
	
	protected void waitTextToBePresentInElementLocatedByTagName(String name, String texto) {
		waitTextToBePresentInElementLocated(By.tagName(name), texto);
	}	
	
	protected void waitTextToBePresentInElementLocatedByXPathExpression(String xpathExpression, String texto) {
		waitTextToBePresentInElementLocated(By.xpath(xpathExpression), texto);
	}
	
	/**
	 * Polls until the located element's visible text contains texto as a substring; for example, a
	 * wait for "Saved" succeeds on "Record Saved".
	 */
	protected void waitTextToBePresentInElementLocated(final By localizador, final String texto) {
		try {
			waiting().until(ExpectedConditions.textToBePresentInElementLocated(localizador, texto));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * Element overload: checks the text of the element passed in rather than locating it again on
	 * each poll.
	 */
	protected void waitTextToBePresentInElement(final WebElement elemento, final String texto) {
		try {
			waiting().until(ExpectedConditions.textToBePresentInElement(elemento, texto));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * These variants check the element's value attribute instead of its visible text, which is
	 * where input fields hold what the user typed.
	 */
	protected void waitTextToBePresentInElementValueByClassName(String className, String texto) {
		waitTextToBePresentInElementValue(By.className(className), texto);
	}
	
	protected void waitTextToBePresentInElementValueByCssSelector(String selector, String texto) {
		waitTextToBePresentInElementValue(By.cssSelector(selector), texto);
	}

	protected void waitTextToBePresentInElementValueById(String id, String texto) {
		waitTextToBePresentInElementValue(By.id(id), texto);
	}
	
	protected void waitTextToBePresentInElementValueByLinkText(String linkText, String texto) {
		waitTextToBePresentInElementValue(By.linkText(linkText), texto);
	}	
	
	protected void waitTextToBePresentInElementValueByName(String name, String texto) {
		waitTextToBePresentInElementValue(By.name(name), texto);
	}	
	
	protected void waitTextToBePresentInElementValueByPartialLinkText(String linkText, String texto) {
		waitTextToBePresentInElementValue(By.partialLinkText(linkText), texto);
	}
	
	protected void waitTextToBePresentInElementValueByTagName(String name, String texto) {
		waitTextToBePresentInElementValue(By.tagName(name), texto);
	}	
	
	protected void waitTextToBePresentInElementValueByXPathExpression(String xpathExpression, String texto) {
		waitTextToBePresentInElementValue(By.xpath(xpathExpression), texto);
	}
	
	/**
	 * Polls until the value attribute of the located element contains texto; a field holding
	 * "abc123" satisfies a wait for "abc".
	 */
	protected void waitTextToBePresentInElementValue(final By localizador, final String texto) {
		try {
			waiting().until(ExpectedConditions.textToBePresentInElementValue(localizador, texto));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	protected void waitTextToBePresentInElementValue(final WebElement elemento, final String texto) {
		try {
			waiting().until(ExpectedConditions.textToBePresentInElementValue(elemento, texto));
		} catch (InvalidSelectorException e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * The visibility waits delegate to waitVisibilityOfElementLocated and return nothing.
	 */
	protected void waitVisibilityOfElementLocatedByClassName(String className) {
		waitVisibilityOfElementLocated(By.className(className));
	}
	
	protected void waitVisibilityOfElementLocatedByCssSelector(String selector) {
		waitVisibilityOfElementLocated(By.cssSelector(selector));
	}
	
	protected void waitVisibilityOfElementLocatedById(String id) {
		waitVisibilityOfElementLocated(By.id(id));
	}
	
	protected void waitVisibilityOfElementLocatedByLinkText(String linkText) {
		waitVisibilityOfElementLocated(By.linkText(linkText));
	}	
	
	protected void waitVisibilityOfElementLocatedByName(String name) {
		waitVisibilityOfElementLocated(By.name(name));
	}
	
	protected void waitVisibilityOfElementLocatedByPartialLinkText(String linkText) {
		waitVisibilityOfElementLocated(By.partialLinkText(linkText));
	}
	
	protected void waitVisibilityOfElementLocatedByTagName(String name) {
		waitVisibilityOfElementLocated(By.tagName(name));
	}	
	
	protected void waitVisibilityOfElementLocatedByXPathExpression(String xpathExpression) {
		waitVisibilityOfElementLocated(By.xpath(xpathExpression));
	}
	
	/**
	 * Unlike the other locator waits, this one wraps every exception, including a timeout, into
	 * FailureException, so callers see one failure type whatever went wrong.
	 */
	protected void waitVisibilityOfElementLocated(By localizador) {
		try {
			waiting().until(ExpectedConditions.visibilityOfElementLocated(localizador));
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * Waits for an already located element to be displayed; it has no exception handling, so any
	 * failure reaches the caller unchanged.
	 */
	protected void waitVisibilityOf(WebElement elemento) {
		waiting().until(ExpectedConditions.visibilityOf(elemento));
	}

	/**
	 * Any driver failure while reading the title becomes FailureException. There is no wait, so
	 * the title read is whatever the page shows at this instant.
	 */
	protected String getTitle() {
		String retorno = null;
		try {
			retorno = driver.getTitle();
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
		return retorno;
	}

	/**
	 * Navigates the driver to the url; navigation errors are rethrown as FailureException with the
	 * driver's message.
	 */
	protected void get(String url) {
		try {
			driver.get(url);
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
		
	/**
	 * The click variants delegate to click(By).
	 */
	protected void clickByClassName(String className) {
		click(By.className(className));
	}
	
	protected void clickByCssSelector(String selector) {
		click(By.cssSelector(selector));
	}
	
	protected void clickById(String id) {
		click(By.id(id));
	}
	
	protected void clickByLinkText(String linkText) {
		click(By.linkText(linkText));
	}	
	
	protected void clickByName(String name) {
		click(By.name(name));
	}	
	
	protected void clickByPartialLinkText(String linkText) {
		click(By.partialLinkText(linkText));
	}	
	
	protected void clickByTagName(String name) {
		click(By.tagName(name));
	}	
	
	protected void clickByXPathExpression(String xpathExpression) {
		click(By.xpath(xpathExpression));
	}
	
	/**
	 * Sleeps the configured click delay first, then looks the element up once with findElement and
	 * clicks it. There is no explicit wait, so the element must already exist when the delay ends;
	 * a missing element, like any other error, surfaces as FailureException. With a click delay of
	 * 500, each call takes at least 500 ms before the click.
	 */
	protected void click(By localizador) {
		try {
			waitUntil().delayClickTimeout();
			driver.findElement(localizador).click();
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * Same delay and wrapping as click(By), applied to an element the caller already holds.
	 */
	protected void click(WebElement element) {
		try {
			waitUntil().delayClickTimeout();
			element.click();
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * The submit variants delegate to submit(By).
	 */
	protected void submitByClassName(String className) {
		submit(By.className(className));
	}
	
	protected void submitByCssSelector(String selector) {
		submit(By.cssSelector(selector));
	}
	
	protected void submitById(String id) {
		submit(By.id(id));
	}
	
	protected void submitByLinkText(String linkText) {
		submit(By.linkText(linkText));
	}	
	
	protected void submitByName(String name) {
		submit(By.name(name));
	}	
	
	protected void submitByPartialLinkText(String linkText) {
		submit(By.partialLinkText(linkText));
	}	
	
	protected void submitByTagName(String name) {
		submit(By.tagName(name));
	}	
	
	protected void submitByXPathExpression(String xpathExpression) {
		submit(By.xpath(xpathExpression));
	}
	
	/**
	 * Uses the click delay, not a separate one, before finding the element and submitting it;
	 * Selenium submits the form that contains the element.
	 */
	protected void submit(By localizador) {
		try {
			waitUntil().delayClickTimeout();
			driver.findElement(localizador).submit();
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * Element form of submit with the same click delay and exception wrapping.
	 */
	protected void submit(WebElement element) {
		try {
			waitUntil().delayClickTimeout();
			element.submit();
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * The clear variants delegate to clear(By).
	 */
	protected void clearByClassName(String className) {
		clear(By.className(className));
	}	
	
	protected void clearByCssSelector(String selector) {
		clear(By.cssSelector(selector));
	}	
	
	protected void clearByLinkText(String linkText) {
		clear(By.linkText(linkText));
	}	
	
	protected void clearByName(String name) {
		clear(By.name(name));
	}	
	
	protected void clearByPartialLinkText(String linkText) {
		clear(By.partialLinkText(linkText));
	}	
	
	protected void clearByTagName(String name) {
		clear(By.tagName(name));
	}	
	
	protected void clearByXPathExpression(String xpathExpression) {
		clear(By.xpath(xpathExpression));
	}
	
	protected void clearById(String id) {
		clear(By.id(id));
	}
	
	/**
	 * Empties the located field after the click delay; errors become FailureException.
	 */
	protected void clear(By localizador) {
		try {
			waitUntil().delayClickTimeout();
			driver.findElement(localizador).clear();
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * Unlike clear(By), this overload has no try block, so Selenium exceptions from the element
	 * reach the caller unwrapped.
	 */
	protected void clear(WebElement element) {
		waitUntil().delayClickTimeout();
		element.clear();
	}
	
	/**
	 * The typing variants delegate to sendKeys(By, String).
	 */
	protected void sendKeysByClassName(String className, String input) {
		sendKeys(By.className(className),input);
	}
	
	protected void sendKeysByCssSelector(String selector, String input) {
		sendKeys(By.cssSelector(selector),input);
	}
	
	protected void sendKeysById(String id, String input) {
		sendKeys(By.id(id),input);
	}
	
	protected void sendKeysByLinkText(String linkText, String input) {
		sendKeys(By.linkText(linkText),input);
	}	
	
	protected void sendKeysByName(String name, String input) {
		sendKeys(By.name(name),input);
	}	
	
	protected void sendKeysByPartialLinkText(String linkText, String input) {
		sendKeys(By.partialLinkText(linkText),input);
	}	
	
	protected void sendKeysByTagName(String name, String input) {
		sendKeys(By.tagName(name),input);
	}	
	
	protected void sendKeysByXPathExpression(String xpathExpression, String input) {
		sendKeys(By.xpath(xpathExpression),input);
	}

	/**
	 * Sleeps the writing delay, not the click delay, then types input into the located element.
	 * The text is appended to any existing content, which is why the clearAndSendKeys helpers
	 * clear first.
	 */
	protected void sendKeys(By localizador, String input) {
		try {
			waitUntil().delayWritingTimeout();
			driver.findElement(localizador).sendKeys(input);
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * Element form of sendKeys with the same writing delay and wrapping.
	 */
	protected void sendKeys(WebElement element, String input) {
		try {
			waitUntil().delayWritingTimeout();
			element.sendKeys(input);
		} catch (Exception e) {
			throw new FailureException(e.getMessage());
		}
	}
	
	/**
	 * Each clearAndSendKeys helper locates the element twice, once to clear and once to type, so
	 * both delays apply: with a click delay of 300 and a writing delay of 100, typing starts after
	 * at least 400 ms.
	 */
	protected void clearAndSendKeysByClassName(String className, String input) {
		clearByClassName(className);
		sendKeysByClassName(className, input);
	}
	
	protected void clearAndSendKeysByCssSelector(String selector, String input) {
		clearByCssSelector(selector);
		sendKeysByCssSelector(selector, input);
	}
	
	protected void clearAndSendKeysById(String id, String input) {
		clearById(id);
		sendKeysById(id, input);
	}
	
	protected void clearAndSendKeysByLinkText(String linkText, String input) {
		clearByLinkText(linkText);
		sendKeysByLinkText(linkText, input);
	}	
	
	protected void clearAndSendKeysByName(String name, String input) {
		clearByName(name);
		sendKeysByName(name, input);
	}	
	
	protected void clearAndSendKeysByPartialLinkText(String linkText, String input) {
		clearByPartialLinkText(linkText);
		sendKeysByPartialLinkText(linkText, input);
	}	
	
	protected void clearAndSendKeysByTagName(String name, String input) {
		clearByTagName(name);
		sendKeysByTagName(name, input);
	}	
	
	protected void clearAndSendKeysByXPathExpression(String xpathExpression, String input) {
		clearByXPathExpression(xpathExpression);
		sendKeysByXPathExpression(xpathExpression, input);
	}
	
	/**
	 * Order matters, because clearing after typing would erase the input. The element is looked up
	 * separately for each step, so a node re-rendered between them is found fresh by the second
	 * lookup.
	 */
	protected void clearAndSendKeys(By localizador, String input) {
		clear(localizador);
		sendKeys(localizador,input);
	}
	
	/**
	 * Clears then types into the same held element; the clear step here is the unwrapped
	 * clear(WebElement), so its errors are not converted.
	 */
	protected void clearAndSendKeys(WebElement element, String input) {
		clear(element);
		sendKeys(element,input);
	}
	
	/**
	 * Sleeps the check delay, then reports whether findElement succeeds. Only
	 * NoSuchElementException yields false, while other driver errors propagate.
	 */
	protected boolean exists(By localizador) {
		try {
			waitUntil().delayCheckTimeout();
			driver.findElement(localizador);
			return true;
		} catch (NoSuchElementException e) {
			return false;
		}
	}
	
	/**
	 * Sleeps the check delay and then compares with obj1.equals. obj1 must not be null, or a
	 * NullPointerException is thrown; a null obj2 is simply passed to equals.
	 */
	protected boolean compare(Object obj1, Object obj2) {
		waitUntil().delayCheckTimeout();
		return obj1.equals(obj2);
	}
	
	/**
	 * The message checks delegate to validateMessage(By, String).
	 */
	protected void validateMessageByClassName(String className, String mensagem) {
		validateMessage(By.className(className), mensagem);
	}
	
	protected void validateMessageByCssSelector(String selector, String mensagem) {
		validateMessage(By.cssSelector(selector), mensagem);
	}
	
	protected void validateMessageById(String id, String mensagem) {
		validateMessage(By.id(id), mensagem);
	}
	
	protected void validateMessageByLinkText(String linkText, String mensagem) {
		validateMessage(By.linkText(linkText), mensagem);
	}	
	
	protected void validateMessageByName(String name, String mensagem) {
		validateMessage(By.name(name), mensagem);
	}	
	
	protected void validateMessageByPartialLinkText(String linkText, String mensagem) {
		validateMessage(By.partialLinkText(linkText), mensagem);
	}	
	
	protected void validateMessageByTagName(String name, String mensagem) {
		validateMessage(By.tagName(name), mensagem);
	}	
	
	protected void validateMessageByXPathExpression(String xpathExpression, String mensagem) {
		validateMessage(By.xpath(xpathExpression), mensagem);
	}	
	
	/**
	 * Asserts, after the check delay, that the located element's visible text equals mensagem
	 * exactly. A mismatch raises JUnit's assertion failure, which is not wrapped in
	 * FailureException.
	 */
	protected void validateMessage(By localizador, String mensagem) {
		waitUntil().delayCheckTimeout();
		Assert.assertEquals(mensagem, driver.findElement(localizador).getText());
	}
	
	protected void validateMessage(WebElement element, String mensagem) {
		waitUntil().delayCheckTimeout();
		Assert.assertEquals(mensagem, element.getText());
	}
	
	/**
	 * Argument order differs from the other overloads: the actual text comes first and the
	 * expected text second. They are passed to assertEquals in expected-then-actual order, so
	 * failure messages label them correctly.
	 */
	protected void validateMessage(String atual, String esperada) {
		waitUntil().delayCheckTimeout();
		Assert.assertEquals(esperada, atual);
	}
	
	/**
	 * The string readers delegate to getStringValue(By).
	 */
	protected String getStringValueByClassName(String className) {
		return getStringValue(By.className(className));
	}

	protected String getStringValueByCssSelector(String selector) {
		return getStringValue(By.cssSelector(selector));
	}

	protected String getStringValueById(String id) { 
		return getStringValue(By.id(id));
	}

	protected String getStringValueByLinkText(String linkText) {
		return getStringValue(By.linkText(linkText));
	}

	protected String getStringValueByName(String name) {
		return getStringValue(By.name(name));
	}	
	
	protected String getStringValueByPartialLinkText(String linkText) {
		return getStringValue(By.partialLinkText(linkText));
	}

	protected String getStringValueByTagName(String name) {
		return getStringValue(By.tagName(name));
	}

	protected String getStringValueByXPathExpression(String xpathExpression) {
		return getStringValue(By.xpath(xpathExpression));
	}

	
	/**
	 * Returns the visible text with no delay, no wait and no exception wrapping, so a missing
	 * element raises NoSuchElementException directly.
	 */
	protected String getStringValue(By localizador) {
		return driver.findElement(localizador).getText();
	}
	
	protected String getStringValue(WebElement element) {
		return element.getText();
	}
	
	/**
	 * Parses the element text as a decimal int: "42" gives 42 and "-7" gives -7, while "", " 42",
	 * "1.5", "1,000" or a value beyond the int range throw NumberFormatException.
	 */
	protected Integer getIntegerValue(WebElement element) {
		return Integer.parseInt(element.getText());
	}
	
	protected Integer getIntegerValueByClassName(String className) {
		return getIntegerValue(By.className(className));
	}

	protected Integer getIntegerValueByCssSelector(String selector) {
		return getIntegerValue(By.cssSelector(selector));
	}

	protected Integer getIntegerValueById(String id) {
		return getIntegerValue(By.id(id));
	}

	protected Integer getIntegerValueByLinkText(String linkText) {
		return getIntegerValue(By.linkText(linkText));
	}

	protected Integer getIntegerValueByName(String name) {
		return getIntegerValue(By.name(name));
	}

	protected Integer getIntegerValueByPartialLinkText(String linkText) {
		return getIntegerValue(By.partialLinkText(linkText));
	}

	protected Integer getIntegerValueByTagName(String name) {
		return getIntegerValue(By.tagName(name));
	}

	protected Integer getIntegerValueByXPathExpression(String xpathExpression) {
		return getIntegerValue(By.xpath(xpathExpression));
	}

	/**
	 * Same parsing as the element overload, after a single findElement with no delay.
	 */
	protected Integer getIntegerValue(By localizador) {
		return Integer.parseInt(driver.findElement(localizador).getText());
	}
	
	/**
	 * The double readers delegate to getDoubleValue(By).
	 */
	protected Double getDoubleValueByClassName(String className) {
		return  getDoubleValue(By.className(className));
	}

	protected Double getDoubleValueByCssSelector(String selector) {
		return  getDoubleValue(By.cssSelector(selector));
	}

	protected Double getDoubleValueById(String id) { 
		return  getDoubleValue(By.id(id));
	}

	protected Double getDoubleValueByLinkText(String linkText) {
		return  getDoubleValue(By.linkText(linkText));
	}

	protected Double getDoubleValueByName(String name) {
		return  getDoubleValue(By.name(name));
	}	
	
	protected Double getDoubleValueByPartialLinkText(String linkText) {
		return  getDoubleValue(By.partialLinkText(linkText));
	}

	protected Double getDoubleValueByTagName(String name) {
		return  getDoubleValue(By.tagName(name));
	}

	protected Double getDoubleValueByXPathExpression(String xpathExpression) {
		return  getDoubleValue(By.xpath(xpathExpression));
	}
	
	/**
	 * Double.parseDouble accepts a dot decimal and exponent forms, so "3.5" gives 3.5 and "1e3"
	 * gives 1000.0, while a comma decimal such as "3,5" throws NumberFormatException; surrounding
	 * whitespace is ignored.
	 */
	protected Double getDoubleValue(By localizador) {
		return Double.parseDouble(driver.findElement(localizador).getText());
	}
	
	protected Double getDoubleValue(WebElement element) {
		return Double.parseDouble(element.getText());
	}
	
	protected Float getFloatValueByClassName(String className) {
		return  getFloatValue(By.className(className));
	}

	protected Float getFloatValueByCssSelector(String selector) {
		return  getFloatValue(By.cssSelector(selector));
	}

	protected Float getFloatValueById(String id) { 
		return  getFloatValue(By.id(id));
	}

	protected Float getFloatValueByLinkText(String linkText) {
		return  getFloatValue(By.linkText(linkText));
	}

	protected Float getFloatValueByName(String name) {
		return  getFloatValue(By.name(name));
	}	
	
	protected Float getFloatValueByPartialLinkText(String linkText) {
		return  getFloatValue(By.partialLinkText(linkText));
	}

	protected Float getFloatValueByTagName(String name) {
		return  getFloatValue(By.tagName(name));
	}

	protected Float getFloatValueByXPathExpression(String xpathExpression) {
		return  getFloatValue(By.xpath(xpathExpression));
	}
	
	/**
	 * Float parsing keeps about seven significant digits, so "1234567.89" comes back rounded to
	 * 1234567.9; otherwise the rules match getDoubleValue.
	 */
	protected Float getFloatValue(By localizador) {
		return Float.parseFloat(driver.findElement(localizador).getText());
	}
	
	protected Float getFloatValue(WebElement element) {
		return Float.parseFloat(element.getText());
	}
	
	/**
	 * The date readers pass the format string through unchanged to getDateValue.
	 */
	protected Date getDateValueByClassName(String className, String format) {
		return  getDateValue(By.className(className),format);
	}

	protected Date getDateValueByCssSelector(String selector, String format) {
		return  getDateValue(By.cssSelector(selector),format);
	}

	protected Date getDateValueById(String id, String format) { 
		return  getDateValue(By.id(id), format);
	}

	protected Date getDateValueByLinkText(String linkText, String format) {
		return  getDateValue(By.linkText(linkText),format);
	}

	protected Date getDateValueByName(String name, String format) {
		return  getDateValue(By.name(name),format);
	}	
	
	protected Date getDateValueByPartialLinkText(String linkText, String format) {
		return  getDateValue(By.partialLinkText(linkText),format);
	}

	protected Date getDateValueByTagName(String name, String format) {
		return  getDateValue(By.tagName(name),format);
	}

	protected Date getDateValueByXPathExpression(String xpathExpression, String format) {
		return  getDateValue(By.xpath(xpathExpression),format);
	}
	
	/**
	 * Reads the text through getStringValue and hands it, with format, to
	 * DateUtil.converterEmDate. Only a ParseException is converted to FailureException; a missing
	 * element propagates as NoSuchElementException.
	 */
	protected Date getDateValue(final By localizador, final String format) {
		Date data = null;
		try {
			data = DateUtil.converterEmDate(this.getStringValue(localizador), format);
		} catch (ParseException e) {
			throw new FailureException(e.getMessage());
		}
		return data;
	}
	
	/**
	 * Element form of getDateValue with the same conversion and ParseException handling.
	 */
	protected Date getDateValue(WebElement elemento, String format) {
		Date data = null;
		try {
			data = DateUtil.converterEmDate(elemento.getText(), format);
		} catch (ParseException e) {
			throw new FailureException(e.getMessage());
		}
		return data;
	}
	
	/**
	 * The single-element finders delegate to find(By).
	 */
	protected WebElement findByClassName(String className) {
		return find(By.className(className));
	}
	
	protected WebElement findByCssSelector(String selector) {
		return find(By.cssSelector(selector));
	}
	
	protected WebElement findById(String id) {
		return find(By.id(id));
	}
	
	protected WebElement findByLinkText(String linkText) {
		return find(By.linkText(linkText));
	}	
	
	protected WebElement findByName(String name) {
		return find(By.name(name));
	}	
	
	protected WebElement findByPartialLinkText(String linkText) {
		return find(By.partialLinkText(linkText));
	}	
	
	protected WebElement findByTagName(String name) {
		return find(By.tagName(name));
	}	
	
	protected WebElement findByXPathExpression(String xpathExpression) {
		return find(By.xpath(xpathExpression));
	}
	

	/**
	 * Sleeps the check delay, then returns the first element matching the locator; a missing
	 * element becomes FailureException instead of NoSuchElementException.
	 */
	protected WebElement find(By by) {
		WebElement element = null;
		try {
			waitUntil().delayCheckTimeout();
			element = driver.findElement(by);
		} catch (NoSuchElementException e) {
			throw new FailureException(e.getMessage());
		}
		return element;
	}
	
	/**
	 * The list finders delegate to finds(By) and return every match for the locator.
	 */
	protected List<WebElement> findsByClassName(String className) {
		return finds(By.className(className));
	}
	
	protected List<WebElement> findsByCssSelector(String selector) {
		return finds(By.cssSelector(selector));
	}
	
	protected List<WebElement> findsById(String id) {
		return finds(By.id(id));
	}
	
	protected List<WebElement> findsByLinkText(String linkText) {
		return finds(By.linkText(linkText));
	}	
	
	protected List<WebElement> findsByName(String name) {
		return finds(By.name(name));
	}	
	
	protected List<WebElement> findsByPartialLinkText(String linkText) {
		return finds(By.partialLinkText(linkText));
	}	
	
	protected List<WebElement> findsByTagName(String name) {
		return finds(By.tagName(name));
	}	
	
	protected List<WebElement> findsByXPathExpression(String xpathExpression) {
		return finds(By.xpath(xpathExpression));
	}
	

	/**
	 * Sleeps the check delay and returns all matches. When nothing matches, findElements gives an
	 * empty list rather than throwing, so callers should test the size.
	 */
	protected List<WebElement> finds(By by) {
		List<WebElement> elements = null;
		try {
			waitUntil().delayCheckTimeout();
			elements = driver.findElements(by);
		} catch (NoSuchElementException e) {
			throw new FailureException(e.getMessage());
		}
		return elements;
	}

	/**
	 * Holds the fixed pauses taken before actions and checks; as an inner class, it reads the
	 * delays through the enclosing PageObject that constructed it.
	 */
	protected class WaitUntil {
		
		/**
		 * Pauses the thread for the configured click delay in milliseconds. Thread.sleep rejects a
		 * negative value with IllegalArgumentException, and an interrupt is rethrown as
		 * FailureException.
		 */
		private void delayClickTimeout() {
			try {
				Thread.sleep(getDelayClickTimeout());
			} catch (InterruptedException e) {
				throw new FailureException(e.getMessage());
			}
		}
		
		/**
		 * Same as delayClickTimeout but uses the writing delay, applied before typing.
		 */
		private void delayWritingTimeout() {
			try {
				Thread.sleep(getDelayWritingTimeout());
			} catch (InterruptedException e) {
				throw new FailureException(e.getMessage());
			}
		}
		
		/**
		 * Same pause using the check delay, applied before lookups, comparisons and message
		 * assertions.
		 */
		private void delayCheckTimeout() {
			try {
				Thread.sleep(getDelayCheckTimeout());
			} catch (InterruptedException e) {
				throw new FailureException(e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the shared static WaitUntil created by the first constructor call.
	 */
	private WaitUntil waitUntil() {
		return wait;
	}
	
	/**
	 * Builds a new FluentWait on each call, so it always wraps the current driver. The timeout is
	 * in milliseconds and the condition is polled every 2 ms, so a timeout of 3000 allows up to
	 * about 1500 checks.
	 */
	private Wait<WebDriver> waiting() {
		Integer timeout = getWaitingTimeout();
		return new FluentWait<WebDriver>(driver).withTimeout(timeout, TimeUnit.MILLISECONDS).pollingEvery(2, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * The configured timeout is unboxed when passed as the FluentWait duration, so a missing value
	 * in the configuration causes a NullPointerException.
	 */
	private Integer getWaitingTimeout() {
		return this.configuration.getDelay().getWaitingTimeout();
	}
	
	/**
	 * Click delay in milliseconds, read from the configuration on every call, so each sleep uses
	 * the value held at that moment.
	 */
	private Integer getDelayClickTimeout() {
		return this.configuration.getDelay().getClickTimeout();
	}
	
	/**
	 * Writing delay in milliseconds, slept before every sendKeys.
	 */
	private Integer getDelayWritingTimeout() {
		return this.configuration.getDelay().getWritingTimeout();
	}
	
	/**
	 * Check delay in milliseconds, slept before exists, compare, find, finds and the
	 * validateMessage overloads.
	 */
	private Integer getDelayCheckTimeout() {
		return this.configuration.getDelay().getCheckTimeout();
	}
	
}
