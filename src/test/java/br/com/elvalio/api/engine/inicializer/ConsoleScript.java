package br.com.elvalio.api.engine.inicializer;

import br.com.elvalio.CadastroPage;
import br.com.elvalio.model.annotation.Dataset;
import br.com.elvalio.model.annotation.Page;
import br.com.elvalio.model.annotation.Postcondition;
import br.com.elvalio.model.annotation.Precondition;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.annotation.Suite;
import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.design.ScriptClass;

/**
 * The only top-level script of the tests, so the one that a class-path scan finds (every other
 * test script is a nested class); BehaviorRunnerTest runs it too.
 */
@Script(suite = ConsoleScript.class, id = "CONSOLE", name = "Console")
@Suite(id = "CON", name = "Console")
@Dataset("datasets/saudar.csv")
public class ConsoleScript implements ScriptClass {

	@Page
	private CadastroPage page;

	/**
	 * A nested type has its own class file, which a class-path scan must not take for this script
	 * a second time.
	 */
	private interface Coluna {
		String NOME = "NOME";
		String MENSAGEM = "MENSAGEM";
	}

	@Precondition
	public void limpar() {
		page.escrever("");
	}

	@Procedure
	public void saudar(Data data) {
		page.escrever((String) data.get(Coluna.NOME));
		page.saudar();
	}

	@Postcondition
	public void conferir(Data data) {
		page.conferir((String) data.get(Coluna.MENSAGEM));
	}

}
