/*
 * Greeting script run once per row of datasets/saudacao.csv. Procedure 1 types the row's NOME,
 * procedure 2 clicks the button, and the postcondition checks MENSAGEM, all through the page field
 * that the engine fills before these calls.
 */
package exemplo;

import br.com.elvalio.model.annotation.Dataset;
import br.com.elvalio.model.annotation.Page;
import br.com.elvalio.model.annotation.Postcondition;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.design.ScriptClass;

@Script(suite = SuiteSaudacao.class, id = "SAUDAR", name = "Saudar pelo nome")
@Dataset("datasets/saudacao.csv")
public class SaudacaoScript implements ScriptClass {

	@Page
	private SaudacaoPage page;

	@Procedure(1)
	public void informarNome(Data data) {
		// The cast holds only while the NOME cell is a single value, because a "[a, b]" cell comes
		// back as a String[].
		page.informarNome((String) data.get("NOME"));
	}

	@Procedure(2)
	public void saudar() {
		page.saudar();
	}

	@Postcondition
	public void conferir(Data data) {
		page.conferirMensagem((String) data.get("MENSAGEM"));
	}

}
