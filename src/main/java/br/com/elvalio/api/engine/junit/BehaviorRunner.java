/*
 * A JUnit runner that turns the test class into one child test per script, dataset row and
 * configured browser. The constructor loads the configuration for the class, gets the scripts from
 * TestLoader, reads each script's dataset and pairs an InvokeBehavior with a Description for every
 * combination. JUnit then runs each child as a leaf statement. Any problem found while loading is
 * thrown as one InitializationError, and then no test runs.
 */
package br.com.elvalio.api.engine.junit;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.api.engine.loader.CsvLoader;
import br.com.elvalio.api.engine.loader.TestLoader;
import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.dto.Browser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.ParentRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runner JUnit das classes com metodos {@link Test}: um teste por script, linha do dataset e
 * navegador configurado.
 * 
 * <blockquote><pre>
 * 	&#64;RunWith(BehaviorRunner.class)
 * 	public class Executor {
 * 		&#64;Test(Script.class)
 * 		public void script() {}
 * 	}
 * </pre></blockquote>
 */
public class BehaviorRunner extends ParentRunner<InvokeBehavior> {

	/**
	 * Insertion order is kept, so tests are listed and run by script, then by row, then by
	 * browser.
	 */
	private Map<InvokeBehavior, Description> children = new LinkedHashMap<>();

	public BehaviorRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		List<Throwable> errors = new ArrayList<>();
		try {
			ConfigurationLoader.loadConfiguration(testClass);
			Map<String, Class<? extends ScriptClass>> scripts = TestLoader.load(getTestClass(), errors);
			// Scripts are expanded only when TestLoader reported no problems; otherwise its errors
			// are thrown together below.
			if (errors.isEmpty()) {
				Browser[] browsers = ConfigurationLoader.getConfiguration().getBrowsers();
				for (Map.Entry<String, Class<? extends ScriptClass>> script : scripts.entrySet()) {
					for (Data data : CsvLoader.read(script.getValue())) {
						for (int i = 0; i < browsers.length; i++) {
							// A script key X, dataset id 1 and the first browser, of type T, give
							// "X [DATASET_ID 1] T #0". The index keeps two browsers of the same
							// type apart.
							String nome = script.getKey() + " [DATASET_ID " + data.getDatasetId() + "] " + browsers[i].getType() + " #" + i;
							children.put(new InvokeBehavior(script.getValue(), data, browsers[i]), Description.createTestDescription(testClass, nome));
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures from loading the configuration, the scripts or the CSV are collected
			// instead of escaping, and then reported together with the others.
			errors.add(e);
		}
		if (!errors.isEmpty()) {
			throw new InitializationError(errors);
		}
	}

	@Override
	protected List<InvokeBehavior> getChildren() {
		// Returns a new list on each call, so the map itself is never handed to JUnit.
		return new ArrayList<>(children.keySet());
	}

	@Override
	protected Description describeChild(InvokeBehavior child) {
		return children.get(child);
	}

	@Override
	protected void runChild(InvokeBehavior child, RunNotifier notifier) {
		// runLeaf marks the test as started and finished and reports any exception from the child
		// statement as a failure.
		runLeaf(child, describeChild(child), notifier);
	}

}
