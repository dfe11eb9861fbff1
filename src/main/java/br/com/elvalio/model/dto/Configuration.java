/*
 * Parsed configuration: temp directory, project, delay, execution and video sections, the browser
 * list and named datasources. BehaviorRunner creates one test per browser entry, and ResultBuilder
 * reads video.enabled to decide whether to record.
 */
package br.com.elvalio.model.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Raiz do configuration.yml; as secoes comecam vazias para que um parametro possa preencher uma chave que o arquivo omitiu.
 */
public class Configuration {

	private String tempDir;
	private Project project = new Project();
	private Delay delay = new Delay();
	private Execution execution = new Execution();
	private Video video = new Video();
	/**
	 * Unlike the sections, this has no default and stays null when the file omits it.
	 * BehaviorRunner then fails on its length, and that failure is reported as an
	 * InitializationError.
	 */
	private Browser[] browsers;
	/**
	 * Keyed by the name that SQL.datasource refers to.
	 */
	private Map<String, Datasource> datasources = new HashMap<>();

	public String getTempDir() {
		return tempDir;
	}

	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Delay getDelay() {
		return delay;
	}

	public void setDelay(Delay delay) {
		this.delay = delay;
	}

	public Execution getExecution() {
		return execution;
	}

	public void setExecution(Execution execution) {
		this.execution = execution;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public Browser[] getBrowsers() {
		return browsers;
	}

	public void setBrowsers(Browser[] browsers) {
		this.browsers = browsers;
	}

	public Map<String, Datasource> getDatasources() {
		return datasources;
	}

	public void setDatasources(Map<String, Datasource> datasources) {
		this.datasources = datasources;
	}

}
