/*
 * Plain holder for one execution's outcome, filled through setters, mostly by ResultBuilder.
 * Getters exist only for evaluation and motive. Each list field keeps the exact list object it is
 * given, so a later change to that list also shows in the Result. Every field is null until it is
 * set.
 */
package br.com.elvalio.model.design;

import br.com.elvalio.model.type.Complexity;
import br.com.elvalio.model.type.Evaluation;
import br.com.elvalio.model.type.Flow;
import br.com.elvalio.model.type.Relevance;

import java.util.Date;
import java.util.List;

/**
 * Resultado de uma execucao (script x linha do dataset x navegador), gravado em JSON.
 */
public class Result {

	/**
	 * The suite of the script: its class, id, name and description.
	 */
	private String suiteClass;
	private String suiteId;
	private String suiteName;
	private String suiteDescription;
	/**
	 * Suite-level SQL paths. ResultBuilder supplies its own list here, so paths it appends later
	 * appear in this field.
	 */
	private List<String> suiteSqlPath;
	/**
	 * Script identity: test class, id, name and description.
	 */
	private String testClass;
	private String id;
	private String name;
	private String description;
	/**
	 * Script-level SQL paths, shared with ResultBuilder in the same way as suiteSqlPath.
	 */
	private List<String> sqlPath;
	/**
	 * Classification values set by the builder.
	 */
	private Relevance relevance;
	private Complexity complexity;
	private Flow flow;
	/**
	 * The dataset row used: its id, CSV path, header and raw line.
	 */
	private String datasetId;
	private String csvPath;
	private String headerDataset;
	private String lineDataset;
	/**
	 * Browser, operating system and project version of the run, as text.
	 */
	private String browserName;
	private String browserVersion;
	private String so;
	private String projectVersion;
	/**
	 * startTime is given by the caller; endTime is set by ResultBuilder.stop.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Three lists per phase (precondition, procedure, postcondition), each set as a whole by its
	 * matching ResultBuilder method.
	 */
	private List<String> stepsPrecondition;
	private List<String> stepsProcedure;
	private List<String> stepsPostcondition;
	private List<String> defaultPreconditions;
	private List<String> defaultProcedures;
	private List<String> defaultPostconditions;
	private List<String> preconditions;
	private List<String> procedures;
	private List<String> postconditions;
	/**
	 * Null until ResultBuilder sets FAILURE or ERROR, or SUCCESS in build.
	 */
	private Evaluation evaluation;
	/**
	 * The exception's message, or its cause's message; it may stay null.
	 */
	private String motive;
	private String screenPath;
	/**
	 * Set only when a screen recording was started.
	 */
	private String videoPath;

	public void setSuiteClass(String suiteClass) {
		this.suiteClass = suiteClass;
	}

	public void setSuiteId(String suiteId) {
		this.suiteId = suiteId;
	}

	public void setSuiteName(String suiteName) {
		this.suiteName = suiteName;
	}

	public void setSuiteDescription(String suiteDescription) {
		this.suiteDescription = suiteDescription;
	}

	/**
	 * Stores the given reference, not a copy.
	 */
	public void setSuiteSqlPath(List<String> suiteSqlPath) {
		this.suiteSqlPath = suiteSqlPath;
	}

	public void setTestClass(String testClass) {
		this.testClass = testClass;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSqlPath(List<String> sqlPath) {
		this.sqlPath = sqlPath;
	}

	public void setRelevance(Relevance relevance) {
		this.relevance = relevance;
	}

	public void setComplexity(Complexity complexity) {
		this.complexity = complexity;
	}

	public void setFlow(Flow flow) {
		this.flow = flow;
	}

	public void setDatasetId(String datasetId) {
		this.datasetId = datasetId;
	}

	public void setCsvPath(String csvPath) {
		this.csvPath = csvPath;
	}

	public void setHeaderDataset(String headerDataset) {
		this.headerDataset = headerDataset;
	}

	public void setLineDataset(String lineDataset) {
		this.lineDataset = lineDataset;
	}

	public void setBrowserName(String browserName) {
		this.browserName = browserName;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}

	public void setSo(String so) {
		this.so = so;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setStepsPrecondition(List<String> stepsPrecondition) {
		this.stepsPrecondition = stepsPrecondition;
	}

	public void setStepsProcedure(List<String> stepsProcedure) {
		this.stepsProcedure = stepsProcedure;
	}

	public void setStepsPostcondition(List<String> stepsPostcondition) {
		this.stepsPostcondition = stepsPostcondition;
	}

	public void setDefaultPreconditions(List<String> defaultPreconditions) {
		this.defaultPreconditions = defaultPreconditions;
	}

	public void setDefaultProcedures(List<String> defaultProcedures) {
		this.defaultProcedures = defaultProcedures;
	}

	public void setDefaultPostconditions(List<String> defaultPostconditions) {
		this.defaultPostconditions = defaultPostconditions;
	}

	public void setPreconditions(List<String> preconditions) {
		this.preconditions = preconditions;
	}

	public void setProcedures(List<String> procedures) {
		this.procedures = procedures;
	}

	public void setPostconditions(List<String> postconditions) {
		this.postconditions = postconditions;
	}

	/**
	 * ResultBuilder.build reads this to tell whether an outcome was already set.
	 */
	public Evaluation getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(Evaluation evaluation) {
		this.evaluation = evaluation;
	}

	public String getMotive() {
		return motive;
	}

	public void setMotive(String motive) {
		this.motive = motive;
	}

	public void setScreenPath(String screenPath) {
		this.screenPath = screenPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

}
