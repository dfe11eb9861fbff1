/*
 * Page object for the greeting page: each @Action method acts on the element with a fixed id, and
 * its text, formatted with the arguments, is recorded as the step.
 */
package exemplo;

import br.com.elvalio.api.engine.PageObject;
import br.com.elvalio.model.annotation.Action;

public class SaudacaoPage extends PageObject {

	@Action("Informar o nome %s")
	public void informarNome(String nome) {
		clearAndSendKeysById("nome", nome);
	}

	@Action("Clicar em Saudar")
	public void saudar() {
		clickById("saudar");
	}

	@Action("Conferir a mensagem '%s'")
	public void conferirMensagem(String mensagem) {
		validateMessageById("mensagem", mensagem);
	}

}
