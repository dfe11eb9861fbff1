package br.com.elvalio.api.engine.inicializer.estrategia;

import org.openqa.selenium.WebDriver;

/**
 * Strategy for one browser type: execute starts a driver session and destroy releases what execute
 * started.
 */
public interface BrowserInicializerStratery {
	/**
	 * Executa o navegador.
	 * @return WebDriver
	 */
	WebDriver execute();
	/**
	 * Destrói o navegador
	 */
	void destroy();
}
