package br.com.elvalio.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Dataset CSV (separado por ";") que executa o script uma vez por linha.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Dataset {
	/**
	 * Caminho do arquivo CSV no class path.
	 */
	String value();
}
