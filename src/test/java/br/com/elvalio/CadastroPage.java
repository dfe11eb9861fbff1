/*
 * Page object with three Action steps: type a name into the nome field, click the botao button,
 * and check the text of mensagem. Each step's %s takes the method's argument.
 */
package br.com.elvalio;

import br.com.elvalio.api.engine.PageObject;
import br.com.elvalio.model.annotation.Action;

/**
 * Page object of src/test/resources/pages/index.html.
 */
public class CadastroPage extends PageObject {

	@Action("Escrever o nome %s")
	public void escrever(String nome) {
		clearAndSendKeysById("nome", nome);
	}

	@Action("Saudar")
	public void saudar() {
		clickById("botao");
	}

	@Action("Conferir a mensagem %s")
	public void conferir(String mensagem) {
		validateMessageById("mensagem", mensagem);
	}

}
