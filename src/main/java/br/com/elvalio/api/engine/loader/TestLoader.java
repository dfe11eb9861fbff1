/*
 * Collects test script classes into a map keyed by suite id plus script id, in the order they are
 * found. Candidates come from the classes passed in, from the values of @Test annotations on a
 * JUnit TestClass's methods, or from a scan of every class file on the classpath. analyze applies
 * the rules the entries must meet: skips ignored scripts and ignored suites, enforces length
 * limits, requires a suite and rejects duplicate ids. The classpath scan uses the context class
 * loader's URLs when it is a URLClassLoader, and otherwise builds them from java.class.path.
 */
package br.com.elvalio.api.engine.loader;

import br.com.elvalio.api.engine.junit.Test;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.exception.LoadProjectException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.runners.model.TestClass;

import sun.net.www.ParseUtil;

/**
 * Classe responsável por realizar a leitura dos testes
 */
public class TestLoader {

	private TestLoader() {

	}

	/**
	 * Realizar leitura dos testes nas classes informadas ou, se nenhuma for informada, no projeto
	 */
	public static Map<String, Class<? extends ScriptClass>> load(Class<?>... testClass) {
		// A null or empty argument list switches to scanning the whole classpath.
		List<Class<?>> clazzList = testClass == null || testClass.length <= 0 ? loadTestInProject()
				: Arrays.asList(testClass);

		Map<String, Class<? extends ScriptClass>> tests = analyze(clazzList);
		if (tests.isEmpty()) {
			throw new LoadProjectException("No test found in this project");
		}
		return tests;
	}

	/**
	 * Realizar leitura dos testes declarados nos métodos anotados com @Test, acumulando os erros
	 */
	public static Map<String, Class<? extends ScriptClass>> load(TestClass testClass, List<Throwable> errors) {
		// Stays null when anything fails; the failure goes into errors instead of being thrown, so
		// callers must check both.
		Map<String, Class<? extends ScriptClass>> tests = null;
		try {

			List<Class<?>> clazzList = Arrays.asList(testClass.getJavaClass().getDeclaredMethods()).stream()
					.filter(c -> c.isAnnotationPresent(Test.class)).map(c -> c.getAnnotation(Test.class).value())
					.collect(Collectors.toList());

			tests = analyze(clazzList);
			if (tests.isEmpty()) {
				throw new LoadProjectException("No test found in this project");
			}

		} catch (Exception e) {
			errors.add(e);

		}

		return tests;
	}

	/**
	 * Analisar as classes informadas em parâmetro
	 */
	public static Map<String, Class<? extends ScriptClass>> analyze(List<Class<?>> clazzList) {
		// LinkedHashMap keeps the map in the order of clazzList.
		Map<String, Class<? extends ScriptClass>> retorno = new LinkedHashMap<>();
		for (Class<?> clazz : clazzList) {
			if (AnnotationLoader.isScript(clazz) && !AnnotationLoader.isIgnore(clazz)) {
				Script script = AnnotationLoader.getScript(clazz);

				// A script whose suite is ignored is skipped before any length checks, so its
				// limits are not enforced.
				if (AnnotationLoader.isSuite(script.suite()) && AnnotationLoader.isIgnore(script.suite())) {
					continue;
				}

				String id = AnnotationLoader.getScriptId(clazz);
				// The script id is checked alone here and again after the suite id is prefixed, so
				// both parts must fit.
				if (id.length() > 40) {
					throw new LoadProjectException(
							"Test ID: Maximum length is 40 characters: \n'" + clazz.getName() + "'");
				}

				if (!AnnotationLoader.isSuite(script.suite())) {
					throw new LoadProjectException("Suite class not declared to the test '" + id + "' in class '"
							+ clazz.getName() + "'");
				}

				String name = AnnotationLoader.getScriptName(clazz);
				if (name.length() > 255) {
					throw new LoadProjectException(
							"Test name: Maximum length is 255 characters: \n'" + clazz.getName() + "'");
				}

				String description = AnnotationLoader.getScriptDescription(clazz);
				if (description.length() > 65535) {
					throw new LoadProjectException(
							"Test description: Maximum length is 65535 characters: \n'" + clazz.getName() + "'");
				}

				// The key combines both ids, e.g. suite "S01" and script "T001" give "S01T001";
				// the 40 limit applies to this joined form.
				id = AnnotationLoader.getSuiteId(script.suite()) + id;
				if (id.length() > 40) {
					throw new LoadProjectException(
							"Suite ID: Maximum length is 40 characters: \n'" + script.suite() + "'");
				}

				// Duplicates are detected on the combined id, so the same script id can appear
				// under different suites.
				if (retorno.containsKey(id)) {
					Class<?> atual = retorno.get(id);
					throw new LoadProjectException("Duplicate identifier '" + id + "' in classes '" + atual.getName()
							+ "' and '" + clazz.getName() + "'");
				}

				name = AnnotationLoader.getSuiteName(script.suite());
				if (name.length() > 255) {
					throw new LoadProjectException(
							"Suite name: Maximum length is 255 characters: \n'" + script.suite() + "'");
				}

				description = AnnotationLoader.getSuiteDescription(script.suite());
				if (description.length() > 65535) {
					throw new LoadProjectException(
							"Suite description: Maximum length is 65535 characters: \n'" + script.suite() + "'");
				}

				Class<? extends ScriptClass> scriptClass = converterToScriptClass(clazz);
				retorno.put(id, scriptClass);
			}
		}
		return retorno;
	}

	private static Class<? extends ScriptClass> converterToScriptClass(Class<?> clazz) {
		return (Class<? extends ScriptClass>) clazz;
	}

	private static List<Class<?>> loadTestInProject() {
		List<Class<?>> retorno = new ArrayList<>();
		URLClassLoader urlClassLoader = getURLClassLoader();

		for (URL url : urlClassLoader.getURLs()) {
			File local = loadFile(url);

			if (local.isDirectory()) {
				// Starts with an empty package prefix so top-level directories become the first
				// package segment.
				loadClassInDirectory("", local, retorno);

			} else if (local.getName().endsWith(".class")) {
				try {
					retorno.add(Class.forName(local.getName()));
				} catch (ClassNotFoundException e) {
					// ignore
				}
			}
		}
		return retorno;
	}

	/**
	 * Retorna o ClassLoader que por padrão interpreta as classes da aplicação
	 */
	private static URLClassLoader getURLClassLoader() {
		URLClassLoader urlClassLoader = null;
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		if (classLoader instanceof URLClassLoader) {
			urlClassLoader = (URLClassLoader) classLoader;
		} else {
			String cp = System.getProperty("java.class.path");
			ArrayList<URL> path = new ArrayList<>();
			// Splits the class path on the platform separator by hand; e.g. "a.jar::b" yields
			// "a.jar", "" and "b", and the empty element is skipped.
			int off = 0;
			int next;

			do {
				next = cp.indexOf(File.pathSeparator, off);
				String element = next == -1 ? cp.substring(off) : cp.substring(off, next);

				if (!element.isEmpty()) {
					URL url = toFileURL(element);
					if (url != null) {
						path.add(url);
					}
				}
				// Moves past the separator; when next is -1 this value is unused because the loop
				// ends.
				off = next + 1;
			} while (next != -1);

			urlClassLoader = new URLClassLoader(path.toArray(new URL[path.size()]));
		}

		return urlClassLoader;
	}

	private static URL toFileURL(String s) {
		try {
			// Entries whose canonical path cannot be resolved return null and are dropped from the
			// URL list.
			File f = new File(s).getCanonicalFile();
			return ParseUtil.fileToEncodedURL(f);
		} catch (IOException e) {
			return null;
		}
	}

	private static void loadClassInDirectory(String directoryPath, File local, List<Class<?>> clazzList) {
		for (File file : local.listFiles()) {
			String path = getPath(directoryPath, file);

			if (file.isDirectory()) {
				loadClassInDirectory(path, file, clazzList);

			} else if (file.getName().endsWith(".class")) {
				// Nested class files map to their outer class name, so "a.B$C.class" loads "a.B",
				// which is added once however many nested classes it has. Classes that fail to load
				// are skipped.
				int p = path.indexOf("$");
				if (p != -1) {
					path = path.substring(0, p);
				}
				try {
					Class<?> encontrada = Class.forName(path.replace(".class", ""));
					if (!clazzList.contains(encontrada)) {
						clazzList.add(encontrada);
					}
				} catch (ClassNotFoundException e) {
					// ignore
				}
			}

		}
	}

	/**
	 * Builds the dotted class name while descending, e.g. "" and "com" give "com", then "com" and
	 * "Foo.class" give "com.Foo.class"; ".class" is removed by the caller.
	 */
	private static String getPath(String directoryPath, File file) {
		StringBuilder builder = new StringBuilder();
		builder.append(directoryPath).append(".").append(file.getName());

		return "".equals(directoryPath) ? file.getName() : builder.toString();
	}

	private static File loadFile(URL url) {
		File retorno = null;
		try {
			retorno = new File(url.toURI());

		} catch (URISyntaxException e) {
			// A URL that cannot become a URI stops the whole scan instead of being skipped.
			throw new LoadProjectException("An error occurred while trying to load the project");
		}
		return retorno;
	}

}
