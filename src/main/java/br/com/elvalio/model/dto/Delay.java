/*
 * Mutable bean holding the four timeouts of the delay section, one each for clicking, writing,
 * checking and waiting. The boxed Integer fields stay null until set, so a reader must handle a
 * missing value before unboxing it.
 */
package br.com.elvalio.model.dto;

/**
 * Secao delay, em milissegundos.
 */
public class Delay {

	private Integer clickTimeout;
	private Integer writingTimeout;
	private Integer checkTimeout;
	private Integer waitingTimeout;

	public Integer getClickTimeout() {
		return clickTimeout;
	}

	public void setClickTimeout(Integer clickTimeout) {
		this.clickTimeout = clickTimeout;
	}

	public Integer getWritingTimeout() {
		return writingTimeout;
	}

	public void setWritingTimeout(Integer writingTimeout) {
		this.writingTimeout = writingTimeout;
	}

	public Integer getCheckTimeout() {
		return checkTimeout;
	}

	public void setCheckTimeout(Integer checkTimeout) {
		this.checkTimeout = checkTimeout;
	}

	public Integer getWaitingTimeout() {
		return waitingTimeout;
	}

	public void setWaitingTimeout(Integer waitingTimeout) {
		this.waitingTimeout = waitingTimeout;
	}

}
