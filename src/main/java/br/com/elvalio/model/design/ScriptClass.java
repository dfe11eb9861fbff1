package br.com.elvalio.model.design;

/**
 * Marcador das classes de script anotadas com {@link br.com.elvalio.model.annotation.Script}.
 */
public interface ScriptClass {

}
