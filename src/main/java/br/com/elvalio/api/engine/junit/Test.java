package br.com.elvalio.api.engine.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Abstração que define um método de teste perceptível pelo JUNIT.
 * 
 * <p>
 * <blockquote><pre>
 * 	//Fonte do projeto
 * 	public static Collection<Object[]> browsers() {
 * 		return Arrays.asList(new Object[][] { 
 * 			{ Browser.IE11 },
 * 			{ Browser.FIREFOX }, 
 * 			{ Browser.CHROME },
 *          { Browser.EDGE },
 * 			{ Browser.OPERA } 
 * 		});
 * 	}
 * 
 * 	&#64Test(value = Script.class)
 * 	public void runScript() throws Throwable {
 * 		BehaviorExecutor.run();
 * 	}
 * </pre></blockquote>
 * <p>
 * 
 * @see Script
 * @see BehaviorExecutor
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Test {
	/**
	 * Refere o script que sera testado.
	 * 
	 * <p>
     * <b>Main.java</b>
     * <blockquote><pre>
     *    &#64;Test(value = Script.class)
     * </pre></blockquote>
	 * <p>
	 * <b>Script.java</b>
     * <blockquote><pre>
     *    &#64;Script
     * </pre></blockquote>
	 * @return Class<?>
	 */
	Class<?> value();
}
