/*
 * Runs a script class once for each dataset row against each configured browser and saves every
 * outcome as a JSON result file in the temp directory's results folder. Annotations are read once
 * in the constructor. Each execution resets the per-thread ExecutionHolder, fills a ResultBuilder
 * with script and suite details, opens a WebDriver and loads SQL. It then runs preconditions,
 * procedures and postconditions twice: first with collection mode on to record the steps, then
 * with it off. The driver field is shared by execute and the step methods, so one instance must
 * not run two executions at once.
 */
package br.com.elvalio.api.engine.inicializer;

import br.com.elvalio.api.common.LogExecution;
import br.com.elvalio.api.engine.ProcedureExecution;
import br.com.elvalio.api.engine.builder.ResultBuilder;
import br.com.elvalio.api.engine.holder.ExecutionHolder;
import br.com.elvalio.api.engine.loader.AnnotationLoader;
import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.api.engine.loader.CsvLoader;
import br.com.elvalio.api.engine.loader.SqlLoader;
import br.com.elvalio.model.annotation.Script;
import br.com.elvalio.model.annotation.Suite;
import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.design.Result;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Dimension;
import br.com.elvalio.model.exception.PreconditionException;
import br.com.elvalio.model.type.Complexity;
import br.com.elvalio.model.type.DimensionMode;
import br.com.elvalio.model.type.Evaluation;
import br.com.elvalio.model.type.Flow;
import br.com.elvalio.model.type.Relevance;
import br.com.elvalio.util.DateUtil;
import br.com.elvalio.util.FileUtil;
import br.com.elvalio.util.ImageUtil;
import br.com.elvalio.util.LogUtil;
import br.com.elvalio.util.ObjectUtil;
import br.com.elvalio.util.StringUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import junit.framework.AssertionFailedError;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.RemoteWebDriver;

public class ExecutionInicializer implements Runnable {
	
	/**
	 * The millisecond of the last result file name, shared by every run in the JVM.
	 */
	private static final AtomicLong ULTIMO_RESULTADO = new AtomicLong();

	/**
	 * Set by each execute from BrowserInicializer.get and used by the step methods, setBrowserData
	 * and finalizar of that execution.
	 */
	private WebDriver driver;
	private Script test;
	private Suite suite;
	private Class<? extends ScriptClass> clazz;
	private List<Object> procedures;
	private List<Object> precondition;
	private List<Object> postcondition;
	/**
	 * Holds one Data per CSV row read for the class, or only the single Data passed to the second
	 * constructor.
	 */
	private List<Data> datasets;
	/**
	 * Keys are not used here; initExecution flattens all value lists into the SQL paths recorded
	 * in the result.
	 */
	private Map<String, List<String>> mapSql;
	private Map<String, List<String>> mapSuiteSql;
	
	@SuppressWarnings("unchecked")
	public ExecutionInicializer(Class<? extends ScriptClass> clazz) {
		this.clazz = clazz;
		this.test = AnnotationLoader.getScript(clazz);
		this.suite = AnnotationLoader.getSuite(test.suite());
		procedures = AnnotationLoader.getProcedures(clazz);
		precondition = AnnotationLoader.getPrecondition(clazz);
		postcondition = AnnotationLoader.getPostcondition(clazz);
		mapSql = AnnotationLoader.getSqlPaths(clazz);
		mapSuiteSql = AnnotationLoader.getSqlPaths(test.suite());
		datasets = CsvLoader.read(clazz);
	}

	@SuppressWarnings("unchecked")
	public ExecutionInicializer(Class<? extends ScriptClass> clazz, Data data) {
		this.clazz = clazz;
		this.test = AnnotationLoader.getScript(clazz);
		this.suite = AnnotationLoader.getSuite(test.suite());
		procedures = AnnotationLoader.getProcedures(clazz);
		precondition = AnnotationLoader.getPrecondition(clazz);
		postcondition = AnnotationLoader.getPostcondition(clazz);
		mapSql = AnnotationLoader.getSqlPaths(clazz);
		mapSuiteSql = AnnotationLoader.getSqlPaths(test.suite());
		datasets = Arrays.asList(data);
	}

	@Override
	public void run() {
		// Rows are the outer loop and browsers the inner one, so two rows and three browsers give
		// six executions and six result files: row one on each browser, then row two.
		for (Data dataset : datasets) {
			for (Browser browser : getBrowsers()) {
				try {
					Result resultado = execute(browser, dataset);
					Timestamp timestamp = DateUtil.getTimestampAtual();
					// Named by the millisecond timestamp, moved past the last name given, so two
					// results saved in the same millisecond get different names.
					long millis = ULTIMO_RESULTADO.updateAndGet(ultimo -> Math.max(ultimo + 1, timestamp.getTime()));
					String name = "result-" + millis + ".json";
					String json = StringUtil.toJson(resultado);
					FileUtil.save(getTempDir()+"/results", name, json);
				} catch (Throwable e) {
					// Any Throwable, including a failure to save, is only logged, so the remaining
					// rows and browsers still run.
					LogUtil.log(e);
				}
			}
		}
	}
	
	/**
	 * Runs every row on the given browser only and saves each result before judging it, so a
	 * failing row's file is still written. The first row not evaluated SUCCESS stops the loop, as
	 * an Error when ERROR and as a JUnit AssertionFailedError otherwise.
	 */
	public void run(Browser browser) throws IOException {
		for (Data data : datasets) {
			Result resultado = execute(browser, data);
			
			Timestamp timestamp = DateUtil.getTimestampAtual();
			// Example: a last name of 1000 with the clock at 1000 gives 1001, while the clock at
			// 1005 gives 1005.
			long millis = ULTIMO_RESULTADO.updateAndGet(ultimo -> Math.max(ultimo + 1, timestamp.getTime()));
			String name = "result-" + millis + ".json";
			String json = StringUtil.toJson(resultado);
			FileUtil.save(getTempDir()+"/results", name, json);
			
			if(!Evaluation.SUCCESS.equals(resultado.getEvaluation())) {
				if(Evaluation.ERROR.equals(resultado.getEvaluation())) {
					throw new Error(resultado.getMotive());
				} else {
					throw new AssertionFailedError(resultado.getMotive());
				}
			}
		}
	}
	
	/**
	 * Always returns a Result. A Throwable from any stage is stored as the motive along with a
	 * screenshot, and finalizar in the finally block quits the driver whether or not the run
	 * succeeded.
	 */
	private Result execute(Browser browser, Data dataset) {
		// Runs before the browser opens, so the holder is reset and the start time recorded before
		// any step.
		ResultBuilder builder = initExecution(dataset);
		try {
			driver = BrowserInicializer.get(browser);
			// Needs the live driver, which reports the window size and the browser capabilities.
			setBrowserData(builder, driver, browser);
			builder.start(browser);
			// Before the collection pass, whose collection mode would make OperacaoSQL skip the files.
			loadSQL();
			collectSteps(builder, dataset);
			executeProcedures(builder, dataset);
			builder.stop(browser);
		} catch (Throwable e) {
			builder.setMotive(e);
			// The catch block runs before finally, so the screenshot is taken while the driver is
			// still open.
			builder.setScreenPath(ImageUtil.captureScreen(ConfigurationLoader.getConfiguration()));
			builder.stop(browser);
			return builder.build();
		} finally {
			finalizar(browser);
		}
		return builder.build();
	}

	private void collectSteps(ResultBuilder builder, Data dataset) throws Throwable {
		// First pass, with collection mode on: each phase's actions and default actions from the
		// holder are handed to the builder as that phase's listed steps.
		ExecutionHolder.onCollectionMode();
		
		LogExecution.collectedSteps();
		LogExecution.preconditions();
		executeStepsPreconditions(dataset);
		builder.addStepsPrecondition(ExecutionHolder.getActions());
		builder.addDefaultPreconditions(ExecutionHolder.getDefaultActions());
		
		LogExecution.procedures();
		executeStepsProcedures(dataset);
		builder.addStepsProcedure(ExecutionHolder.getActions());
		builder.addDefaultProcedures(ExecutionHolder.getDefaultActions());
		
		LogExecution.postconditions();
		executeStepsPostconditions(dataset);
		builder.addStepsPostcondition(ExecutionHolder.getActions());
		builder.addDefaultPostconditions(ExecutionHolder.getDefaultActions());
	}
	
	private void executeProcedures(ResultBuilder builder, Data dataset) throws Throwable {
		// Second pass, with collection mode off. Each finally records the phase's actions even
		// when it throws, so the result shows how far it got. A throwing phase skips the later
		// ones, and the Throwable goes on to execute's catch.
		ExecutionHolder.offCollectionMode();
		
		LogExecution.executedSteps();
		try {
			LogExecution.preconditions();
			executeStepsPreconditions(dataset);
		} finally {
			builder.addPrecondition(ExecutionHolder.getActions());
		}
		
		try {
			LogExecution.procedures();
			executeStepsProcedures(dataset);
		} finally {
			builder.addProcedure(ExecutionHolder.getActions());
		}
		
		try {
			LogExecution.postconditions();
			executeStepsPostconditions(dataset);
		} finally {
			builder.addPostcondition(ExecutionHolder.getActions());
		}
	}

	private void executeStepsPreconditions(Data dataset) {
		try {
			ProcedureExecution.execute(driver, dataset, precondition);
		} catch (Throwable e) {
			// Uses the cause's message when the exception has none. For example, a wrapper with a
			// null message around a failure saying "x" yields "x", and if both are null the
			// message is null. Only precondition failures are rewrapped as PreconditionException;
			// procedure and postcondition failures propagate as thrown.
			String msg = e.getMessage() != null ? e.getMessage() : (e.getCause() != null ? e.getCause().getMessage() : null);
			throw new PreconditionException(msg);
		}
	}

	private void executeStepsProcedures(Data dataset) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		ProcedureExecution.execute(driver, dataset, procedures);
	}
	
	private void executeStepsPostconditions(Data dataset) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		ProcedureExecution.execute(driver, dataset, postcondition);
	}

	private void loadSQL() {
		SqlLoader.load(this.test.suite());
		SqlLoader.load(this.clazz);
	}

	private void setBrowserData(ResultBuilder builder, WebDriver driver, Browser browser) {
		// Builds a label such as CHROME - CUSTOM (1024X768) - HEADLESS. CUSTOM mode shows the
		// configured width and height, and any other mode shows the window's actual size. The
		// driver must be a RemoteWebDriver for the capabilities cast.
		Dimension dimension = browser.getDimension();
		
		String dimensao = dimension.getMode().name();
		if(DimensionMode.CUSTOM.equals(dimension.getMode())) {
			dimensao += " ("+dimension.getWidth()+"X"+dimension.getHeight()+")";
		} else {
			org.openqa.selenium.Dimension dim = driver.manage().window().getSize();
			dimensao += " ("+dim.getWidth()+"X"+dim.getHeight() +")";
		}
		
		Capabilities cap = ((RemoteWebDriver)driver).getCapabilities();
		String browserName = cap.getBrowserName().toUpperCase() + " - " + dimensao + (browser.getHeadless() ? " - HEADLESS" : "");
		String browserVersion = cap.getVersion();
		builder.setBrowserName(browserName);
		builder.setBrowserVersion(browserVersion);
	}

	private ResultBuilder initExecution(Data dataset) {
		// Clears holder state left by an earlier execution on this thread and creates fresh action
		// lists before any step adds to them.
		ExecutionHolder.clean();
		
		ResultBuilder retorno = ResultBuilder.getInstance();
		String so = System.getProperty("os.name") + " (" + System.getProperty("os.arch") + ")";
		String csvPath = null;
		// csvPath stays null when the class declares no dataset.
		if (AnnotationLoader.hasDataset(clazz)) {
			csvPath = AnnotationLoader.getValueDataset(clazz);
		}
		
		Relevance relevance = AnnotationLoader.getScriptRelevance(clazz);
		Complexity complexity = AnnotationLoader.getScriptComplexity(clazz);
		Flow flow = AnnotationLoader.getScriptFlow(clazz);

		List<String> suiteSqlPath = new ArrayList<>();
		for(Map.Entry<String, List<String>> item : this.mapSuiteSql.entrySet()) {
			suiteSqlPath.addAll(item.getValue());
		}
		
		List<String> sqlPath = new ArrayList<>();
		for(Map.Entry<String, List<String>> item : this.mapSql.entrySet()) {
			sqlPath.addAll(item.getValue());
		}
		
		// Suite details and suite SQL paths are recorded only when the suite annotation was found.
		if (ObjectUtil.isNotNull(suite)) {
			retorno.setSuiteClass(test.suite().getName());
			retorno.setSuiteId(suite.id());
			retorno.setSuiteName(suite.name());
			retorno.setSuiteDescription(suite.description());
			retorno.addSuiteSqlPath(suiteSqlPath);
		}
		
		retorno.setTestClass(clazz.getName());
		retorno.setId(test.id());
		retorno.setName(test.name());
		retorno.setDescription(test.description());
		retorno.addSqlPath(sqlPath);
		retorno.setDatasetId(dataset.getDatasetId());
		retorno.setCsvPath(csvPath);
		retorno.setHeaderDataset(dataset.getHeader());
		retorno.setLineDataset(dataset.getLine());
		retorno.setStartTime(new Date());
		retorno.setRelevance(relevance);
		retorno.setComplexity(complexity);
		retorno.setFlow(flow);
		retorno.setSo(so);
		retorno.setProjectVersion(ConfigurationLoader.getConfiguration().getProject().getVersion());
		
		return retorno;
	}

	private void finalizar(Browser browser) {
		// Does nothing while the driver field is null; otherwise it quits the driver and then lets
		// the browser strategy do its own teardown.
		if (ObjectUtil.isNotNull(driver)) {
			driver.quit();
			BrowserInicializer.destroy(browser);
		}
	}

	private Browser[] getBrowsers() {
		return ConfigurationLoader.getConfiguration().getBrowsers();
	}
	
	private String getTempDir() {
		return ConfigurationLoader.getConfiguration().getTempDir();
	}
}
