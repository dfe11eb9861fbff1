/*
 * Mutable bean of the execution settings. Unlike most sections it starts with defaults: submit is
 * false, screen is 1 and the timer is an empty Timer, so those getters return non-null until a
 * setter replaces them. The app, token, message and increment fields start null.
 */
package br.com.elvalio.model.dto;

/**
 * Secao execution; screen comeca em 1.
 */
public class Execution {

	private Boolean submit = false;
	private String app;
	private String token;
	private String message;
	private Long increment;
	private Integer screen = 1;
	/**
	 * Each Execution starts with its own Timer, whose fields are all null.
	 */
	private Timer timer = new Timer();

	public Boolean getSubmit() {
		return submit;
	}

	public void setSubmit(Boolean submit) {
		this.submit = submit;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getIncrement() {
		return increment;
	}

	public void setIncrement(Long increment) {
		this.increment = increment;
	}

	public Integer getScreen() {
		return screen;
	}

	public void setScreen(Integer screen) {
		this.screen = screen;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

}
