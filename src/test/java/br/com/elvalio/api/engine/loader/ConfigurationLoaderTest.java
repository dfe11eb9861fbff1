/*
 * Checks that ConfigurationLoader reads the test configuration from the class path and that
 * validate reports, by exact message, the first property that is absent or inconsistent. Each
 * failing case runs on a copy of the shared configuration made the active one, and the original is
 * installed again after every test.
 */
package br.com.elvalio.api.engine.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.elvalio.Ambiente;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.dto.Execution;
import br.com.elvalio.model.exception.LoadProjectException;
import br.com.elvalio.model.type.BrowserType;
import br.com.elvalio.model.type.DimensionMode;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;

public class ConfigurationLoaderTest {

	private Configuration original = Ambiente.configuracao();

	@After
	public void restaurar() throws Exception {
		Ambiente.usar(original);
	}

	@Test
	public void loadsConfigurationFromTheClassPath() {
		Configuration configuration = ConfigurationLoader.getConfiguration();
		assertEquals("1.0.0-test", configuration.getProject().getVersion());
		assertEquals(Integer.valueOf(3000), configuration.getDelay().getWaitingTimeout());
		assertEquals(BrowserType.CHROME, configuration.getBrowsers()[0].getType());
		assertEquals(DimensionMode.MAXIMIZED, configuration.getBrowsers()[0].getDimension().getMode());
		// The datasource is looked up by its name in the loaded configuration.
		assertEquals("elvalio_teste", ConfigurationLoader.getDatasource("teste").getSchema());
	}

	@Test
	public void validatesWithoutSubmitAndScreen() throws Exception {
		// An empty Execution leaves submit and screen unset; validation still passes and screen
		// comes back as 1.
		Configuration configuration = Ambiente.copia();
		configuration.setExecution(new Execution());
		Ambiente.usar(configuration);
		ConfigurationLoader.validate();
		assertEquals(Integer.valueOf(1), configuration.getExecution().getScreen());
	}

	@Test
	public void reportsTheFirstMissingProperty() throws Exception {
		// Submit on makes execution.app and then execution.token required; the second case sets
		// app so the token check is reached, which shows app is checked first.
		falha(c -> c.getExecution().setSubmit(true), "Property 'execution.app' not declared in configuration.yml file");
		falha(c -> {
			c.getExecution().setSubmit(true);
			c.getExecution().setApp("app");
		}, "Property 'execution.token' not declared in configuration.yml file");
		// An empty url counts as not declared, the same as a null one.
		falha(c -> c.getProject().setUrl(""), "Property 'project.url' not declared in configuration.yml file");
		falha(c -> c.getProject().setVersion(null), "Property 'project.version' not declared in configuration.yml file");
		falha(c -> c.getDelay().setClickTimeout(null), "Property 'delay.clickTimeout' not declared in configuration.yml file");
		falha(c -> c.getDelay().setWritingTimeout(null), "Property 'delay.writingTimeout' not declared in configuration.yml file");
		falha(c -> c.getDelay().setCheckTimeout(null), "Property 'delay.checkTimeout' not declared in configuration.yml file");
		falha(c -> c.getDelay().setWaitingTimeout(null), "Property 'delay.waitingTimeout' not declared in configuration.yml file");
		falha(c -> c.setBrowsers(new Browser[0]), "Property 'browsers' not declared or empty in configuration.yml file");
		falha(c -> c.getBrowsers()[0].setType(null), "Property 'browsers > [0].type' not declared in configuration.yml file");
		falha(c -> c.getBrowsers()[0].setDriver(null), "Property 'browsers > [0].driver' not declared in configuration.yml file");
		// A driver path that names no file gives a different message from a null driver.
		falha(c -> c.getBrowsers()[0].setDriver("drivers/nenhum"), "Property 'browsers > [0].driver' declared in configuration.yml file, serve file not found in path 'drivers/nenhum'");
		falha(c -> c.getBrowsers()[0].getDimension().setMode(null), "Property browsers > [0].dimension.mode should be declared in configuration.yml file");
		falha(c -> c.getBrowsers()[0].getDimension().setMode(DimensionMode.CUSTOM), "Property 'browsers > [0].dimension.height' and/or browsers > [0].dimension.width'\n should be declared in configuration.yml file when browsers > [0].dimension.mode\nequals CUSTOM");
		// This case relies on headless being on, which falha sets on every copy before applying
		// the change.
		falha(c -> c.getBrowsers()[0].setType(BrowserType.INTERNET_EXPLORER), "'INTERNET_EXPLORER' browser unsuported 'headless' mode");
		falha(c -> c.setTempDir(null), "Property 'tempDir' not declared in configuration.yml file");
		// A null change makes falha install a null configuration instead of a copy.
		falha(null, "Configuration is null or empty");
	}

	/**
	 * Builds a copy with browser 0 headless, applies the change, installs it and expects validate
	 * to throw LoadProjectException with exactly the given text; the fail call is not caught here,
	 * since it throws AssertionError.
	 */
	private void falha(Consumer<Configuration> alteracao, String mensagem) throws Exception {
		Configuration configuration = null;
		if (alteracao != null) {
			configuration = Ambiente.copia();
			configuration.getBrowsers()[0].setHeadless(true);
			alteracao.accept(configuration);
		}
		Ambiente.usar(configuration);
		try {
			ConfigurationLoader.validate();
			fail("no error for: " + mensagem);
		} catch (LoadProjectException e) {
			assertEquals(mensagem, e.getMessage());
		}
	}

}
