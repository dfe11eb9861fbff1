/*
 * Checks how ParamsLoader applies key=value overrides to the active configuration. A fresh copy is
 * installed before each test, so read changes that copy, which the test then inspects directly.
 * Keys are dotted paths, with browsers indexed as browsers>[n] and datasources named as
 * datasources>[name].
 */
package br.com.elvalio.api.engine.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.elvalio.Ambiente;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.exception.ParameterException;
import br.com.elvalio.model.type.BrowserType;
import br.com.elvalio.model.type.DimensionMode;
import br.com.elvalio.model.type.Quality;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ParamsLoaderTest {

	private Configuration original = Ambiente.configuracao();
	private Configuration configuration = Ambiente.copia();

	@Before
	public void usarCopia() throws Exception {
		Ambiente.usar(configuration);
	}

	@After
	public void restaurar() throws Exception {
		Ambiente.usar(original);
	}

	@Test
	public void setsSimpleKeys() {
		// Only the first = splits key from value, so the value keeps its own = and becomes
		// /tmp/a=b.
		ParamsLoader.read("tempDir=/tmp/a=b");
		// Each value is converted to its property's type: 250 and 2027 as Integers, 7 as a Long,
		// HIGH as the Quality enum.
		ParamsLoader.read("delay.clickTimeout=250");
		ParamsLoader.read("video.quality=HIGH");
		ParamsLoader.read("execution.increment=7");
		ParamsLoader.read("execution.message=Versao 2");
		ParamsLoader.read("execution.timer.year=2027");

		assertEquals("/tmp/a=b", configuration.getTempDir());
		assertEquals(Integer.valueOf(250), configuration.getDelay().getClickTimeout());
		assertEquals(Quality.HIGH, configuration.getVideo().getQuality());
		assertEquals(Long.valueOf(7), configuration.getExecution().getIncrement());
		assertEquals("Versao 2", configuration.getExecution().getMessage());
		assertEquals(Integer.valueOf(2027), configuration.getExecution().getTimer().getYear());
	}

	@Test
	public void setsBrowsersAndPadsTheListPastItsEnd() {
		ParamsLoader.read("browsers>[0].headless=true");
		// Index 2 is past the one-browser list, so the array grows to three and browsers[1] is a
		// new browser with no type; lower-case firefox and custom still map to their enums.
		ParamsLoader.read("browsers>[2].type=firefox");
		ParamsLoader.read("browsers>[2].dimension.mode=custom");
		ParamsLoader.read("browsers>[2].dimension.width=800");

		Browser[] browsers = configuration.getBrowsers();
		assertEquals(3, browsers.length);
		assertEquals(Boolean.TRUE, browsers[0].getHeadless());
		// Setting headless on browser 0 leaves its other loaded properties as they were.
		assertEquals(BrowserType.CHROME, browsers[0].getType());
		assertEquals(null, browsers[1].getType());
		assertEquals(BrowserType.FIREFOX, browsers[2].getType());
		assertEquals(DimensionMode.CUSTOM, browsers[2].getDimension().getMode());
		assertEquals(Integer.valueOf(800), browsers[2].getDimension().getWidth());
	}

	@Test
	public void browserAddedWithoutHeadlessValidatesAndIsNotHeadless() {
		ParamsLoader.read("browsers>[1].type=CHROME");
		ParamsLoader.read("browsers>[1].driver=drivers/chromedriver");
		ParamsLoader.read("browsers>[1].dimension.mode=MAXIMIZED");

		ConfigurationLoader.validate();
		// The added browser never set headless, yet after validate it reads FALSE rather than
		// null.
		assertEquals(Boolean.FALSE, configuration.getBrowsers()[1].getHeadless());
	}

	@Test
	public void setsDatasourcesByName() {
		ParamsLoader.read("datasources>[teste].schema=outro");
		ParamsLoader.read("datasources>[novo].url=jdbc:mariadb://localhost:3307");

		assertEquals("outro", configuration.getDatasources().get("teste").getSchema());
		// Only the schema of the existing datasource changes; its username stays as loaded, and an
		// unknown name adds a new entry.
		assertEquals("elvalio", configuration.getDatasources().get("teste").getUsername());
		assertEquals("jdbc:mariadb://localhost:3307", configuration.getDatasources().get("novo").getUrl());
	}

	@Test
	public void rejectsWrongParameters() {
		// Each case breaks one rule: no =, an empty key, an unknown key or property, an empty
		// value, a non-numeric integer or browser index, an empty datasource name.
		rejeita("tempDir", "Invalid parameter: 'tempDir'");
		rejeita("=x", "Invalid key parameter: '=x'");
		rejeita("foo=1", "Key does not exist: 'foo'");
		rejeita("browsers>[0].color=red", "Key does not exist: 'browsers>[0].color'");
		rejeita("tempDir=", "Invalid value parameter: 'tempDir='");
		rejeita("delay.checkTimeout=abc", "Invalid integer value: 'abc'");
		rejeita("browsers>[x].type=CHROME", "Invalid browser postion: 'browsers>[x].type'");
		rejeita("datasources>[].url=x", "Invalid key parameter: 'datasources>[].url'");
	}

	private void rejeita(String param, String mensagem) {
		try {
			ParamsLoader.read(param);
			fail("accepted: " + param);
		} catch (ParameterException e) {
			assertEquals(mensagem, e.getMessage());
		}
	}

}
