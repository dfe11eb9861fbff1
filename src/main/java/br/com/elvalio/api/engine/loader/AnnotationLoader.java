package br.com.elvalio.api.engine.loader;

import br.com.elvalio.api.engine.junit.Test;
import br.com.elvalio.model.annotation.Action;
import br.com.elvalio.model.annotation.Dataset;
import br.com.elvalio.model.annotation.Ignore;
import br.com.elvalio.model.annotation.Page;
import br.com.elvalio.model.annotation.Postcondition;
import br.com.elvalio.model.annotation.Precondition;
import br.com.elvalio.model.annotation.Procedure;
import br.com.elvalio.model.annotation.SQL;
import br.com.elvalio.model.annotation.SQLs;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.annotation.Suite;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.exception.IntegrityException;
import br.com.elvalio.model.type.Complexity;
import br.com.elvalio.model.type.Flow;
import br.com.elvalio.model.type.Relevance;
import br.com.elvalio.util.ObjectUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;

/**
 * Classe reponsável por carregar os annotations da aplicação.
 */
public class AnnotationLoader {
	/**
	 * Construtor privado
	 */
	private AnnotationLoader() {}
	/**
	 * Recupera a anotação {@link Test} definida no método.
	 * @param method FrameworkMethod
	 */
	public static Test getTest(FrameworkMethod method) {
		// Returns null when the method has no @Test, so callers must check before reading value().
		return method.getAnnotation(Test.class);
	}
	/**
	 * Verifica se a classe possui a anotação {@link Suite}.
	 * @param clazz Class<?>
	 * @return boolean
	 */
	public static boolean isSuite(Class<?> clazz) {
		return isAnnotationPresent(clazz, Suite.class);
	}
	/**
	 * Recupera o anotation da classe.
	 * @param clazz Class<?>
	 */
	public static Suite getSuite(Class<?> clazz) {
		// Returns null for a class without @Suite. The getSuite* accessors below assume isSuite
		// was checked first.
		return clazz.getAnnotation(Suite.class);
	}
	/**
	 * Verifica se existe a anotação {@link Script} na classe.
	 * @param clazz Class<?>
	 * @return boolean
	 * @see Script
	 */
	public static boolean isScript(Class<?> clazz) {
		return isAnnotationPresent(clazz, Script.class);
	}
	/**
	 * Verifica se contém a anotação to tipo {@link Ignore} na classe.
	 * @param clazz Class<?>
	 * @return boolean
	 */
	public static boolean isIgnore(Class<?> clazz) {
		return isAnnotationPresent(clazz, Ignore.class);
	}
	/**
	 * Verifica se contém a anotação a anotação to tipo {@link Precondition} no atributo.
	 * @param field Field
	 * @return boolean
	 */
	public static boolean isPrecondition(Field field) {
		return isAnnotationPresent(field, Precondition.class);
	}
	/**
	 * Verifica se contém a anotação a anotação to tipo {@link Precondition} no método.
	 * @param method Method
	 * @return boolean
	 */
	public static boolean isPrecondition(Method method) {
		return isAnnotationPresent(method, Precondition.class);
	}
	/**
	 * Verifica se contém a anotação a anotação to tipo {@link Postcondition} no atributo.
	 * @param field Field
	 * @return boolean
	 */
	public static boolean isPostcondition(Field field) {
		return isAnnotationPresent(field, Postcondition.class);
	}
	/**
	 * Verifica se contém a anotação a anotação to tipo {@link Postcondition} no método.
	 * @param method Method
	 * @return boolean
	 */
	public static boolean isPostcondition(Method method) {
		return isAnnotationPresent(method, Postcondition.class);
	}
	/**
	 * Verifica se contém a anotação a anotação to tipo {@link Procedure} no atributo.
	 * @param field Field
	 * @return boolean
	 */
	public static boolean isProcedure(Field field) {
		return isAnnotationPresent(field, Procedure.class);
	}
	/**
	 * Verifica se contém a anotação a anotação to tipo {@link Procedure} no método.
	 * @param method Method
	 * @return boolean
	 */
	public static boolean isProcedure(Method method) {
		return isAnnotationPresent(method, Procedure.class);
	}
	/**
	 * Recupera o id da Suite que esta sendo analizado.
	 * @param suite Class<?>
	 */
	public static String getSuiteId(Class<?> suite) {
		// Requires @Suite on the class, otherwise getSuite returns null and this throws. The id is
		// upper-cased, so "login" and "Login" both give "LOGIN".
		return getSuite(suite).id().toUpperCase();
	}
	/**
	 * Recupera o nome da Suite que esta sendo analizado.
	 * @param suite Class<?>
	 */
	public static String getSuiteName(Class<?> suite) {
		return getSuite(suite).name();
	}
	/**
	 * Recupera a descrição da suite.
	 * @param suite Class<?>
	 */
	public static String getSuiteDescription(Class<?> suite) {
		return getSuite(suite).description();
	}
	/**
	 * Recupera o script que esta sendo analizado.
	 * @param test Class<?>
	 */
	public static Script getScript(Class<?> test) {
		return test.getAnnotation(Script.class);
	}
	/**
	 * Recupera o id do script que esta sendo analizado.
	 * @param test Class<?>
	 */
	public static String getScriptId(Class<?> test) {
		// As with the suite id, @Script must be present and the id comes back upper-cased.
		return getScript(test).id().toUpperCase();
	}
	/**
	 * Recupera o name do script que esta sendo analizado.
	 * @param test Class<?>
	 */
	public static String getScriptName(Class<?> test) {
		return getScript(test).name();
	}
	/**
	 * Recupera o desciptor do Script.
	 * @param test Class<?>
	 */
	public static String getScriptDescription(Class<?> test) {
		return getScript(test).description();
	}
	/**
	 * Recupera a relevancia do Script.
	 * @param test Class<?>
	 */
	public static Relevance getScriptRelevance(Class<?> test) {
		// Like every getScript* accessor, this requires @Script on the class. getRelevance is the
		// null-tolerant variant.
		return getScript(test).relevance();
	}
	/**
	 * Recupera a complexidade do Script.
	 * @param test Class<?>
	 */
	public static Complexity getScriptComplexity(Class<?> test) {
		return getScript(test).complexity();
	}
	/**
	 * Recupera o fluxo do script.
	 * @param test Class<?>
	 */
	public static Flow getScriptFlow(Class<?> test) {
		return getScript(test).flow();
	}
	/**
	 * Verifica se o script possui a anotação {@link Dataset}.
	 * @param clazz Class<? extends ScriptClass>
	 */
	public static boolean hasDataset(Class<? extends ScriptClass> clazz) {
		return isAnnotationPresent(clazz, Dataset.class);
	}
	/**
	 * Recupera a chave do dataset
	 * @param clazz Class<? extends ScriptClass>
	 */
	public static String getValueDataset(Class<? extends ScriptClass> clazz) {
		// Call hasDataset first: without @Dataset the lookup returns null and this throws.
		return clazz.getAnnotation(Dataset.class).value();
	}
	/**
	 * Recupera o valor da anotação {@link Action} do método.
	 * @param method Method
	 */
	public static String getValueAction(Method method) {
		// Requires @Action on the method for the same reason.
		return method.getAnnotation(Action.class).value();
	}
	/**
	 * Verifica se o parâmetro possui a anotação.
	 * @param parameter Parameter
	 * @param annotation Class<? extends Annotation> 
	 */
	public static boolean isAnnotationPresent(Parameter parameter, Class<? extends Annotation> annotation) {
		return parameter.isAnnotationPresent(annotation);
	}
	/**
	 * Verifica se o atributo possui a anotação.
	 * @param field Field
	 * @param annotation Class<? extends Annotation> 
	 */
	public static boolean isAnnotationPresent(Field field, Class<? extends Annotation> annotation) {
		return field.isAnnotationPresent(annotation);
	}
	/**
	 * Verifica se o método possui a anotação.
	 * @param method Method
	 * @param annotation Class<? extends Annotation> 
	 */
	public static boolean isAnnotationPresent(Method method, Class<? extends Annotation> annotation) {
		return method.isAnnotationPresent(annotation);
	}
	/**
	 * Verifica se a classe possui a anotação.
	 * @param clazz Class<?>
	 * @param annotation Class<? extends Annotation> 
	 */
	public static boolean isAnnotationPresent(Class<?> clazz, Class<? extends Annotation> annotation) {
		return clazz.isAnnotationPresent(annotation);
	}
	/**
	 * Recupera o caminho dos scripts da classe.
	 * @param clazz Class<?>
	 */
	public static Map<String, List<String>> getSqlPaths(Class<?> clazz) {
		// Collects script files per datasource from both single @SQL and @SQLs containers. The
		// LinkedHashMap keeps datasources in first-seen order: @SQL(a:{x}) followed by
		// @SQLs{a:{y}, b:{z}} gives {a=[x, y], b=[z]}.
		Map<String, List<String>> retorno = new LinkedHashMap<>();
		Annotation [] annotations = clazz.getAnnotations();
		for (Annotation annotation : annotations) {
			if (annotation instanceof SQL) {
				SQL sql = (SQL) annotation;
				getSqlPaths(retorno, sql);
			}
			else if (annotation instanceof SQLs) {
				SQLs sqLs = (SQLs) annotation;
				getSqlPaths(retorno, sqLs);
			}
		}
		return retorno;
	}
	private static void getSqlPaths(Map<String, List<String>> retorno, SQLs sqLs) {
		for (SQL sql : sqLs.value()) {
			getSqlPaths(retorno, sql);
		}
	}
	private static void getSqlPaths(Map<String, List<String>> retorno, SQL sql) {
		if (retorno.containsKey(sql.datasource())) {
			// Files for a datasource already in the map are appended after the earlier ones, and
			// repeats are kept.
			retorno.get(sql.datasource()).addAll(Arrays.asList(sql.scriptFile()));
		}
		else {
			// Wrapped in a new ArrayList because Arrays.asList is fixed-size, and the addAll above
			// would throw on it.
			retorno.put(sql.datasource(), new ArrayList<>(Arrays.asList(sql.scriptFile())));
		}
	}
	/**
	 * Recupera a chave do dataSource.
	 * @param clazz Class<?>
	 */
	public static String[] getSqlDatasource(Class<?> clazz) {
		// Returns datasource keys in annotation order. The array is empty when the class has
		// neither @SQL nor @SQLs.
		List<String> retorno = new ArrayList<>();
		Annotation [] annotations = clazz.getAnnotations();
		for (Annotation annotation : annotations) {
			if (annotation instanceof SQL) {
				SQL sql = (SQL) annotation;
				retorno.add(sql.datasource());
			}
			else if (annotation instanceof SQLs) {
				SQLs sqLs = (SQLs) annotation;
				for (SQL sql : sqLs.value()) {
					if (!retorno.contains(sql.datasource())) {
						retorno.add(sql.datasource());
					}
				}
			}
		}
		return retorno.toArray(new String[retorno.size()]);
	}
	/**
	 * Recupera todos os procedimentos do tipo {@link br.com.elvalio.model.annotation.Procedure}
	 * @param scriptClass Class<?>
	 * @return List<Object>
	 */
	public static List<Object> getProcedures(Class<?> scriptClass) {
		// Gathers the @Procedure methods and fields of one script class, leaving out ignored ones.
		// Unlike preconditions and postconditions, a class with no procedure at all is rejected.
		List<Object> retorno = new ArrayList<>();
		//Recupera os metodos com a anotation Procedure
		List<Method> methods = getProcedureMethods(scriptClass, Procedure.class);
		//Recupera os atributos com a anotation Procedure
		List<Field> fields = getProcedureFields(scriptClass, Procedure.class);
		//Valida se não possui procedures
		if (methods.isEmpty() && fields.isEmpty()) {
			// A script must declare at least one procedure, either as a method or as a field.
			throw new IntegrityException("No procedure declared in class '" + scriptClass.getName() + "'");
		}
		// With only methods or only fields, sequence values are neither checked nor used, and
		// items are returned as collected.
		if (methods.isEmpty() || fields.isEmpty()) {
			retorno.addAll(methods);
			retorno.addAll(fields);
		}
		else {
			//Não permite usar procedimento com a mesma indentificacao de execução
			Map<Integer, Object> map = new LinkedHashMap<>();
			// The map only detects sequence values repeated across methods and fields. The
			// returned list still holds all methods before all fields, not sequence order.
			for (Method item : methods) {
				Procedure procedure = getProcedure(item);
				int sequence = procedure.value();
				//Valida sequencia
				if (sequence <= 0) {
					// Sequences start at 1, so 0 and negative values stop here.
					throw new IntegrityException("String value entered in @Procedure, @Precondition or @Postcondition must be greater than or equal to 1 without repeats");
				}
				// A value taken by a method cannot be reused by a field: method 1 together with
				// field 1 fails.
				if (map.containsKey(sequence)) {
					throw new IntegrityException("When declaring methods and attributes such as @Procedure, @Precondition or @Postcondition, the execution sequence must be entered for this annotation");
				}
				map.put(sequence, item);
				retorno.add(item);
			}
			for (Field item : fields) {
				// A procedure field's type must implement the design Procedure interface, not the
				// annotation of the same name.
				if (!br.com.elvalio.model.design.Procedure.class.isAssignableFrom(item.getType())) {
					throw new IntegrityException("'" + item.getType().getSimpleName() + "' class must implement interface Procedure");
				}
				Procedure procedure = getProcedure(item);
				int sequence = procedure.value();
				//Valida sequencia
				if (sequence <= 0) {
					throw new IntegrityException("String value entered in @Procedure, @Precondition or @Postcondition must be greater than or equal to 1 without repeats");
				}
				if (map.containsKey(sequence)) {
					throw new IntegrityException("When declaring methods and attributes such as @Procedure, @Precondition or @Postcondition, the execution sequence must be entered for this annotation");
				}
				map.put(sequence, item);
				retorno.add(item);
			}
		}
		return retorno;
	}
	/**
	 * Recupera todos os procedimentos do tipo {@link br.com.elvalio.model.annotation.Precondition}
	 * @param scriptClass Class<?>
	 * @return List<Object>
	 */
	public static List<Object> getPrecondition(Class<?> scriptClass) {
		// Same collection rules as getProcedures, but an empty result is allowed because a script
		// need not have preconditions.
		List<Object> retorno = new ArrayList<>();
		//Recupera os metodos com a anotation Precondition
		List<Method> methods = getProcedureMethods(scriptClass, Precondition.class);
		//Recupera os atributos com a anotation Precondition
		List<Field> fields = getProcedureFields(scriptClass, Precondition.class);
		if (methods.isEmpty() || fields.isEmpty()) {
			retorno.addAll(methods);
			retorno.addAll(fields);
		}
		else {
			//Não permite usar procedimento com a mesma indentificacao de execução
			Map<Integer, Object> map = new LinkedHashMap<>();
			for (Method item : methods) {
				Precondition precondition = getPrecondition(item);
				int sequence = precondition.value();
				//Valida sequencia
				if (sequence <= 0) {
					throw new IntegrityException("String value entered in @Procedure, @Precondition or @Postcondition must be greater than or equal to 1 without repeats");
				}
				if (map.containsKey(sequence)) {
					throw new IntegrityException("When declaring methods and attributes such as @Procedure, @Precondition or @Postcondition, the execution sequence must be entered for this annotation");
				}
				map.put(sequence, item);
				retorno.add(item);
			}
			for (Field item : fields) {
				if (!br.com.elvalio.model.design.Procedure.class.isAssignableFrom(item.getType())) {
					throw new IntegrityException("'" + item.getType().getSimpleName() + "' class must implement interface Procedure");
				}
				Precondition precondition = getPrecondition(item);
				int sequence = precondition.value();
				//Valida sequencia
				if (sequence <= 0) {
					throw new IntegrityException("String value entered in @Procedure, @Precondition or @Postcondition must be greater than or equal to 1 without repeats");
				}
				if (map.containsKey(sequence)) {
					throw new IntegrityException("When declaring methods and attributes such as @Procedure, @Precondition or @Postcondition, the execution sequence must be entered for this annotation");
				}
				map.put(sequence, item);
				retorno.add(item);
			}
		}
		return retorno;
	}
	/**
	 * Recupera todos os procedimentos do tipo {@link br.com.elvalio.model.annotation.Postcondition}
	 * @param scriptClass Class<?>
	 * @return List<Object>
	 */
	public static List<Object> getPostcondition(Class<?> scriptClass) {
		// Same rules for @Postcondition. An empty list comes back when none are declared.
		List<Object> retorno = new ArrayList<>();
		//Recupera os metodos com a anotation Postcondition
		List<Method> methods = getProcedureMethods(scriptClass, Postcondition.class);
		//Recupera os atributos com a anotation Postcondition
		List<Field> fields = getProcedureFields(scriptClass, Postcondition.class);
		if (methods.isEmpty() || fields.isEmpty()) {
			retorno.addAll(methods);
			retorno.addAll(fields);
		}
		else {
			//Não permite usar procedimento com a mesma indentificacao de execução
			Map<Integer, Object> map = new LinkedHashMap<>();
			for (Method item : methods) {
				Postcondition postcondition = getPostcondition(item);
				int sequence = postcondition.value();
				//Valida sequencia
				if (sequence <= 0) {
					throw new IntegrityException("String value entered in @Procedure, @Precondition or @Postcondition must be greater than or equal to 1 without repeats");
				}
				if (map.containsKey(sequence)) {
					throw new IntegrityException("When declaring methods and attributes such as @Procedure, @Precondition or @Postcondition, the execution sequence must be entered for this annotation");
				}
				map.put(sequence, item);
				retorno.add(item);
			}
			for (Field item : fields) {
				if (!br.com.elvalio.model.design.Procedure.class.isAssignableFrom(item.getType())) {
					throw new IntegrityException("'" + item.getType().getSimpleName() + "' class must implement interface Procedure");
				}
				Postcondition postcondition = getPostcondition(item);
				int sequence = postcondition.value();
				//Valida sequencia
				if (sequence <= 0) {
					throw new IntegrityException("String value entered in @Procedure, @Precondition or @Postcondition must be greater than or equal to 1 without repeats");
				}
				if (map.containsKey(sequence)) {
					throw new IntegrityException("When declaring methods and attributes such as @Procedure, @Precondition or @Postcondition, the execution sequence must be entered for this annotation");
				}
				map.put(sequence, item);
				retorno.add(item);
			}
		}
		return retorno;
	}
	/**
	 * Recupera o auxiliar Procedure.
	 * @param method Method
	 */
	public static Procedure getProcedure(Method method) {
		return method.getAnnotation(Procedure.class);
	}
	/**
	 * Recupera o auxiliar Procedure.
	 * @param field Field
	 */
	public static Procedure getProcedure(Field field) {
		return field.getAnnotation(Procedure.class);
	}
	/**
	 * Recupera o auxiliar Precondition.
	 * @param method Method
	 */
	public static Precondition getPrecondition(Method method) {
		return method.getAnnotation(Precondition.class);
	}
	/**
	 * Recupera o auxiliar Precondition.
	 * @param field Field
	 */
	public static Precondition getPrecondition(Field field) {
		return field.getAnnotation(Precondition.class);
	}
	/**
	 * Recupera o auxiliar Postcondition.
	 * @param method Method
	 */
	public static Postcondition getPostcondition(Method method) {
		return method.getAnnotation(Postcondition.class);
	}
	/**
	 * Recupera o auxiliar Postcondition.
	 * @param field Field
	 */
	public static Postcondition getPostcondition(Field field) {
		return field.getAnnotation(Postcondition.class);
	}
	/**
	 * Recupera a relevancia do script se existir.
	 * @param clazz Class<?>
	 * @return Relevance
	 * @see Script
	 */
	public static Relevance getRelevance(Class<?> clazz) {
		// Null-tolerant counterpart of getScriptRelevance: it returns null instead of throwing
		// when the class has no @Script.
		Relevance retorno = null;
		Script test = clazz.getAnnotation(Script.class);
		if (ObjectUtil.isNotNull(test)) {
			retorno = test.relevance();
		}
		return retorno;
	}
	/**
	 * Recupera a complexidade do script se existir.
	 * @param clazz Class<?>
	 * @return Complexity
	 * @see Script
	 */
	public static Complexity getComplexity(Class<?> clazz) {
		// Returns null when the class has no @Script.
		Complexity retorno = null;
		Script test = clazz.getAnnotation(Script.class);
		if (ObjectUtil.isNotNull(test)) {
			retorno = test.complexity();
		}
		return retorno;
	}
	/**
	 * Recupera todos os atributos que possui a anotação.
	 * @param scriptClass Class<?>
	 * @param clazzProcedure Class<? extends Annotation>
	 */
	private static List<Field> getProcedureFields(Class<?> scriptClass, Class<? extends Annotation> clazzProcedure) {
		// Scans only fields declared directly in scriptClass, not inherited ones. A field is
		// skipped when it or its type carries @Ignore, so ignoring a procedure class disables
		// every field of that type.
		List<Field> retorno = new ArrayList<>();
		Field [] fields = scriptClass.getDeclaredFields();
		for (Field field : fields) {
			if (AnnotationLoader.isAnnotationPresent(field, clazzProcedure) && 
				!AnnotationLoader.isAnnotationPresent(field, Ignore.class) && 
				!AnnotationLoader.isAnnotationPresent(field.getType(), Ignore.class)) {
				// Checked here too, so a class whose steps are all fields is held to the same rule.
				if (!br.com.elvalio.model.design.Procedure.class.isAssignableFrom(field.getType())) {
					throw new IntegrityException("'" + field.getType().getSimpleName() + "' class must implement interface Procedure");
				}
				retorno.add(field);
			}
		}
		return retorno;
	}
	/**
	 * Recupera todos os métodos que possui a anotação.
	 * @param scriptClass Class<?>
	 * @param clazzProcedure Class<? extends Annotation>
	 */
	private static List<Method> getProcedureMethods(Class<?> scriptClass, Class<? extends Annotation> clazzProcedure) {
		List<Method> retorno = new ArrayList<>();
		// Scans only methods declared in scriptClass itself. Their declaring class is therefore
		// scriptClass, so an @Ignore on the script class drops all of its methods.
		Method [] methods = scriptClass.getDeclaredMethods();
		for (Method method : methods) {
			if (AnnotationLoader.isAnnotationPresent(method, clazzProcedure) && 
				!AnnotationLoader.isAnnotationPresent(method, Ignore.class) && 
				!AnnotationLoader.isAnnotationPresent(method.getDeclaringClass(), Ignore.class)) {
				retorno.add(method);
			}
		}
		return retorno;		
	}
	/**
	 * Recupera os atributos da classe com a anotação {@link Page}.
	 * @param scriptClazz Class<?>
	 * @return List<Field> 
	 */
	public static List<Field> getPages(Class<?> scriptClazz) {
		// Pages disregard @Ignore and carry no sequence; only directly declared fields are
		// returned.
		List<Field> retorno = new ArrayList<>();
		Field [] fields = scriptClazz.getDeclaredFields();
		for (Field field : fields) {
			if (AnnotationLoader.isAnnotationPresent(field, Page.class)) {
				retorno.add(field);
			}
		}
		return retorno;
	}
}
