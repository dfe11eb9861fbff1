package br.com.elvalio.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metodo do PageObject registrado como passo executado.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
	/**
	 * Texto do passo; os argumentos do metodo entram pelo String.format.
	 */
	String value();
}
