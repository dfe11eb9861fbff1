/*
 * Bean of the recording settings: whether recording is on, the frame rate, and a Quality whose
 * scale sets the size of each frame. All three start null.
 */
package br.com.elvalio.model.dto;

import br.com.elvalio.model.type.Quality;

/**
 * Secao video: gravacao da tela durante a execucao.
 */
public class Video {

	private Boolean enabled;
	private Integer frameRate;
	private Quality quality;

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(Integer frameRate) {
		this.frameRate = frameRate;
	}

	public Quality getQuality() {
		return quality;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

}
