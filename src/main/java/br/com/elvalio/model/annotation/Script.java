/*
 * Describes a script class by its id and name, with optional suite, description, relevance,
 * complexity and flow. Any optional element left unset takes the default declared here.
 */
package br.com.elvalio.model.annotation;

import br.com.elvalio.model.type.Complexity;
import br.com.elvalio.model.type.Flow;
import br.com.elvalio.model.type.Relevance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Classe de script de teste (implementa ScriptClass).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Script {
	/**
	 * Classe anotada com {@link Suite}.
	 */
	Class<?> suite() default Object.class;

	/**
	 * Required, as name is; every other element has a default.
	 */
	String id();

	String name();

	String description() default "";

	Relevance relevance() default Relevance.AVERAGE;

	Complexity complexity() default Complexity.AVERAGE;

	Flow flow() default Flow.MAIN;
}
