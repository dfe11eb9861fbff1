package br.com.elvalio.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Passo do tipo Postcondition: um metodo do script ou um atributo cujo tipo implementa design.Procedure.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface Postcondition {
	/**
	 * Sequencia de execucao, a partir de 1.
	 */
	int value() default 1;
}
