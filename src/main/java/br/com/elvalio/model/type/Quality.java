package br.com.elvalio.model.type;

/**
 * Scale applied to each recorded frame: half, three quarters or the full size.
 */
public enum Quality {

	LOW(0.5),
	MEDIUM(0.75),
	HIGH(1.0);
	
	private double scale;
	
	private Quality(double scale) {
		this.scale = scale;
	}
	
	public double getScale() {
		return scale;
	}
	
}
