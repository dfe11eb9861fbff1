/*
 * The engine passes in a mixed list of step methods and Procedure-typed fields and receives them
 * back in order of their annotation numbers, run with the dataset row. Script and step classes are
 * built through their no-arg constructors, even private ones. Their @Page fields receive ByteBuddy
 * subclasses of the page type, generated once per type, whose @Action calls go through
 * ActionInterceptor. An exception thrown inside a step reaches the caller unwrapped.
 */
package br.com.elvalio.api.engine;

import br.com.elvalio.api.engine.holder.ExecutionHolder;
import br.com.elvalio.api.engine.loader.AnnotationLoader;
import br.com.elvalio.model.annotation.Action;
import br.com.elvalio.model.annotation.Postcondition;
import br.com.elvalio.model.annotation.Precondition;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.design.Data;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperCall;
import net.bytebuddy.matcher.ElementMatchers;

import org.openqa.selenium.WebDriver;

/**
 * Executa os passos de uma fase (metodos do script e atributos do tipo Procedure) na ordem da
 * sequencia das suas anotacoes. Os atributos @Page recebem um PageObject cujos metodos @Action
 * sao registrados no ExecutionHolder e, no modo de coleta, nao executam. Cada chamada de execute
 * cria uma instancia do script, com seus @Page, e executa nela todos os metodos da fase; cada
 * atributo do tipo Procedure recebe uma instancia propria.
 */
public class ProcedureExecution {

	/**
	 * Maps each page type to its generated subclass; it is read and written only inside the
	 * synchronized getPageClass, so each type is subclassed at most once per JVM.
	 */
	private static final Map<Class<?>, Class<?>> PAGES = new HashMap<>();

	private ProcedureExecution() {}

	public static void execute(WebDriver driver, Data data, List<Object> items) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		ExecutionHolder.cleanActions();
		// The copy keeps the caller's list in its order. List.sort is stable, so items that share
		// a sequence number keep their given order.
		List<Object> ordenados = new ArrayList<>(items);
		// For example, @Procedure(2) saudar and @Procedure(1) informarNome run as informarNome and
		// then saudar.
		ordenados.sort(Comparator.comparingInt(item -> getSequence((AnnotatedElement) item)));
		// Built lazily from the first method and reused for every later method, so those methods
		// share its fields and pages; a list of fields alone never builds it.
		Object script = null;
		try {
			for (Object item : ordenados) {
				if (item instanceof Method) {
					Method method = (Method) item;
					if (script == null) {
						script = newInstance(method.getDeclaringClass(), driver);
					}
					// Each parameter of a Data-assignable type receives the row, and every other
					// parameter is passed as null.
					Object[] args = new Object[method.getParameterCount()];
					for (int i = 0; i < args.length; i++) {
						if (Data.class.isAssignableFrom(method.getParameterTypes()[i])) {
							args[i] = data;
						}
					}
					// Allows private step methods to be invoked.
					method.setAccessible(true);
					method.invoke(script, args);
				} else {
					// Each field step gets a new instance of the field's declared type, not the
					// value held in the field. That type needs a no-arg constructor and must
					// implement design.Procedure.
					Field field = (Field) item;
					((br.com.elvalio.model.design.Procedure) newInstance(field.getType(), driver)).execute(data);
				}
			}
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so that the step's own exception, including a checked
			// one or an AssertionError, is what the caller sees.
			ProcedureExecution.<RuntimeException>lancar(e.getCause());
		}
	}

	/**
	 * When several annotations are present, Precondition takes precedence over Postcondition,
	 * which takes precedence over Procedure.
	 */
	private static int getSequence(AnnotatedElement item) {
		int retorno;
		if (item.isAnnotationPresent(Precondition.class)) {
			retorno = item.getAnnotation(Precondition.class).value();
		} else if (item.isAnnotationPresent(Postcondition.class)) {
			retorno = item.getAnnotation(Postcondition.class).value();
		} else {
			retorno = item.getAnnotation(Procedure.class).value();
		}
		return retorno;
	}

	/**
	 * Nova instancia da classe com os atributos @Page preenchidos.
	 */
	private static Object newInstance(Class<?> clazz, WebDriver driver) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Object retorno = construct(clazz);
		for (Field field : AnnotationLoader.getPages(clazz)) {
			// The field's declared type is the one subclassed. Each @Page field gets its own page
			// object, and all of them share the same driver.
			PageObject page = (PageObject) construct(getPageClass(field.getType()));
			page.setDriver(driver);
			field.setAccessible(true);
			field.set(retorno, page);
		}
		return retorno;
	}

	private static Object construct(Class<?> clazz) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Constructor<?> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/**
	 * Subclasse do PageObject, criada uma vez por tipo, que intercepta os metodos @Action.
	 */
	private static synchronized Class<?> getPageClass(Class<?> type) throws IllegalAccessException {
		Class<?> retorno = PAGES.get(type);
		if (retorno == null) {
			// Only @Action methods are overridden. The private lookup into the page type defines
			// the subclass in the page's own package and class loader.
			retorno = new ByteBuddy().subclass(type)
					.method(ElementMatchers.isAnnotatedWith(Action.class))
					.intercept(MethodDelegation.to(ActionInterceptor.class))
					.make()
					.load(type.getClassLoader(), ClassLoadingStrategy.UsingLookup.of(MethodHandles.privateLookupIn(type, MethodHandles.lookup())))
					.getLoaded();
			PAGES.put(type, retorno);
		}
		return retorno;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void lancar(Throwable e) throws T {
		// The cast is erased at run time, so any Throwable is thrown unchanged while the compiler
		// treats it as the unchecked T.
		throw (T) e;
	}

	/**
	 * Registra o passo e executa o metodo original fora do modo de coleta.
	 */
	public static class ActionInterceptor {

		private ActionInterceptor() {}

		@RuntimeType
		public static Object intercept(@Origin Method method, @AllArguments Object[] args, @SuperCall Callable<?> original) throws Exception {
			// The step text is formatted with the call's arguments: "Informar o nome %s" called
			// with "abc" records "Informar o nome abc". The unformatted text is recorded as well.
			String texto = AnnotationLoader.getValueAction(method);
			ExecutionHolder.addAction(String.format(texto, args));
			ExecutionHolder.addDefaultAction(texto);
			Object retorno = null;
			// In collection mode the page method is skipped, so steps are gathered without
			// touching the browser.
			if (!ExecutionHolder.isCollectionMode()) {
				retorno = original.call();
			} else if (method.getReturnType().isPrimitive() && !void.class.equals(method.getReturnType())) {
				retorno = Array.get(Array.newInstance(method.getReturnType(), 1), 0);
			}
			return retorno;
		}

	}

}
