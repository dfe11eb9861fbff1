package br.com.elvalio.api.engine.inicializer;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.api.engine.loader.ParamsLoader;
import br.com.elvalio.api.engine.loader.TestLoader;
import br.com.elvalio.model.design.ScriptClass;

/**
 * Execucao pelo console: cada argumento "chave=valor" substitui uma chave do configuration.yml, e
 * todos os scripts do class path sao executados.
 * 
 * <blockquote><pre>
 * 	java ConsoleInicializer tempDir=/tmp/qa browsers&gt;[0].headless=true
 * </pre></blockquote>
 */
public class ConsoleInicializer {

	private ConsoleInicializer() {}

	public static void main(String[] args) {
		ConfigurationLoader.loadConfiguration(ConsoleInicializer.class);
		for (String param : args) {
			ParamsLoader.read(param);
		}
		ConfigurationLoader.validate();
		for (Class<? extends ScriptClass> clazz : TestLoader.load().values()) {
			new ExecutionInicializer(clazz).run();
		}
	}

}
