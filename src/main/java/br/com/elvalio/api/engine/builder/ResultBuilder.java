/*
 * Gathers one execution's metadata, dataset row, browser, steps, timing, recording path and
 * outcome into a single Result. Callers may use the setters in any order. start and stop bracket
 * the run, setMotive classifies a failure, and build supplies SUCCESS only when no outcome was
 * set. getInstance returns a new builder on every call, so builders share no state.
 */
package br.com.elvalio.api.engine.builder;

import br.com.elvalio.api.engine.loader.ConfigurationLoader;
import br.com.elvalio.model.design.Result;
import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.exception.FailureException;
import br.com.elvalio.model.type.Complexity;
import br.com.elvalio.model.type.Evaluation;
import br.com.elvalio.model.type.Flow;
import br.com.elvalio.model.type.Relevance;
import br.com.elvalio.util.ImageUtil;
import br.com.elvalio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Monta o {@link Result} de uma execucao. Sem motivo informado, a avaliacao e SUCCESS.
 */
public class ResultBuilder {

	/**
	 * The one Result being filled. build returns this same object, so a setter called after build
	 * still changes it.
	 */
	private Result result = new Result();
	/**
	 * This list and sqlPath are attached to the Result in the constructor, so the add methods
	 * append straight into the Result and repeated calls accumulate.
	 */
	private List<String> suiteSqlPath = new ArrayList<>();
	private List<String> sqlPath = new ArrayList<>();
	/**
	 * True only between a start that began recording and the next stop, so stop ends a recording
	 * at most once and never ends one that was not started.
	 */
	private boolean gravando;

	private ResultBuilder() {
		result.setSuiteSqlPath(suiteSqlPath);
		result.setSqlPath(sqlPath);
	}

	public static ResultBuilder getInstance() {
		return new ResultBuilder();
	}

	/**
	 * Inicia a gravacao da tela quando video.enabled.
	 */
	public void start(Browser browser) {
		// Boolean.TRUE.equals treats a null enabled flag as off without unboxing it.
		Configuration configuration = ConfigurationLoader.getConfiguration();
		if (Boolean.TRUE.equals(configuration.getVideo().getEnabled())) {
			result.setVideoPath(ImageUtil.startScreenRecording(configuration, browser));
			gravando = true;
		}
	}

	/**
	 * Registra o fim e encerra a gravacao iniciada, uma unica vez.
	 */
	public void stop(Browser browser) {
		// The end time is stamped on every stop, with or without a recording. The browser argument
		// is not read.
		result.setEndTime(new Date());
		if (gravando) {
			gravando = false;
			ImageUtil.endScreenRecording();
		}
	}

	/**
	 * FAILURE para FailureException ou AssertionError (verificacoes do PageObject), ERROR para as
	 * demais. A mensagem da causa e usada quando a excecao nao tem uma.
	 */
	public void setMotive(Throwable e) {
		// For example, a wrapper with a null message whose cause says "element not found" records
		// "element not found"; if both messages are null, the motive stays null.
		String motivo = e.getMessage();
		if (ObjectUtil.isNull(motivo) && ObjectUtil.isNotNull(e.getCause())) {
			motivo = e.getCause().getMessage();
		}
		result.setMotive(motivo);
		// Every other Throwable counts as ERROR.
		if (e instanceof FailureException || e instanceof AssertionError) {
			result.setEvaluation(Evaluation.FAILURE);
		} else {
			result.setEvaluation(Evaluation.ERROR);
		}
	}

	public Result build() {
		// A prior setMotive always leaves FAILURE or ERROR, so only an untouched evaluation
		// becomes SUCCESS. Calling build twice returns the same instance.
		if (ObjectUtil.isNull(result.getEvaluation())) {
			result.setEvaluation(Evaluation.SUCCESS);
		}
		return result;
	}

	public void setScreenPath(String screenPath) {
		result.setScreenPath(screenPath);
	}

	public void setBrowserName(String browserName) {
		result.setBrowserName(browserName);
	}

	public void setBrowserVersion(String browserVersion) {
		result.setBrowserVersion(browserVersion);
	}

	public void setSuiteClass(String suiteClass) {
		result.setSuiteClass(suiteClass);
	}

	public void setSuiteId(String suiteId) {
		result.setSuiteId(suiteId);
	}

	public void setSuiteName(String suiteName) {
		result.setSuiteName(suiteName);
	}

	public void setSuiteDescription(String suiteDescription) {
		result.setSuiteDescription(suiteDescription);
	}

	/**
	 * Appends to the existing paths rather than replacing them.
	 */
	public void addSuiteSqlPath(List<String> paths) {
		suiteSqlPath.addAll(paths);
	}

	public void setTestClass(String testClass) {
		result.setTestClass(testClass);
	}

	public void setId(String id) {
		result.setId(id);
	}

	public void setName(String name) {
		result.setName(name);
	}

	public void setDescription(String description) {
		result.setDescription(description);
	}

	public void addSqlPath(List<String> paths) {
		sqlPath.addAll(paths);
	}

	public void setDatasetId(String datasetId) {
		result.setDatasetId(datasetId);
	}

	public void setCsvPath(String csvPath) {
		result.setCsvPath(csvPath);
	}

	public void setHeaderDataset(String header) {
		result.setHeaderDataset(header);
	}

	public void setLineDataset(String line) {
		result.setLineDataset(line);
	}

	public void setStartTime(Date startTime) {
		result.setStartTime(startTime);
	}

	public void setRelevance(Relevance relevance) {
		result.setRelevance(relevance);
	}

	public void setComplexity(Complexity complexity) {
		result.setComplexity(complexity);
	}

	public void setFlow(Flow flow) {
		result.setFlow(flow);
	}

	public void setSo(String so) {
		result.setSo(so);
	}

	public void setProjectVersion(String projectVersion) {
		result.setProjectVersion(projectVersion);
	}

	/**
	 * This method and each step method below it replace the Result's list with the given list
	 * object, so a second call discards the list from the first.
	 */
	public void addStepsPrecondition(List<String> steps) {
		result.setStepsPrecondition(steps);
	}

	public void addStepsProcedure(List<String> steps) {
		result.setStepsProcedure(steps);
	}

	public void addStepsPostcondition(List<String> steps) {
		result.setStepsPostcondition(steps);
	}

	public void addDefaultPreconditions(List<String> steps) {
		result.setDefaultPreconditions(steps);
	}

	public void addDefaultProcedures(List<String> steps) {
		result.setDefaultProcedures(steps);
	}

	public void addDefaultPostconditions(List<String> steps) {
		result.setDefaultPostconditions(steps);
	}

	public void addPrecondition(List<String> steps) {
		result.setPreconditions(steps);
	}

	public void addProcedure(List<String> steps) {
		result.setProcedures(steps);
	}

	public void addPostcondition(List<String> steps) {
		result.setPostconditions(steps);
	}

}
