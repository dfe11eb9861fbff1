/*
 * Window sizing modes; only CUSTOM makes screen recording use the browser's configured width and
 * height.
 */
package br.com.elvalio.model.type;

public enum DimensionMode {

	FULLSCREEN,
	MAXIMIZED,
	CUSTOM;
	
}
