/*
 * Bean for a browser window's size setting: a DimensionMode plus a width and height, all boxed and
 * null until a setter fills them.
 */
package br.com.elvalio.model.dto;

import br.com.elvalio.model.type.DimensionMode;

/**
 * Modo da janela; width e height valem para CUSTOM.
 */
public class Dimension {

	private DimensionMode mode;
	private Integer width;
	private Integer height;

	public DimensionMode getMode() {
		return mode;
	}

	public void setMode(DimensionMode mode) {
		this.mode = mode;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

}
