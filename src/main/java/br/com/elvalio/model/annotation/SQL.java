package br.com.elvalio.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Arquivos SQL executados no datasource antes dos procedimentos.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SQL {
	/**
	 * Chave do datasource em configuration.yml.
	 */
	String datasource();

	/**
	 * Arquivos .sql do class path, ou "dir/*" para todos os .sql do diretorio.
	 */
	String[] scriptFile();
}
