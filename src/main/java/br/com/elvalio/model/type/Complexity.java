/*
 * Five complexity levels, each mapped to a potential that doubles per step, from 2 up to 32.
 */
package br.com.elvalio.model.type;

public enum Complexity {

	VERY_LOW(2),
	LOW(4),
	AVERAGE(8),
	HIGH(16),
	VERY_HIGH(32);
	
	private Integer potential;
	
	private Complexity(Integer potential) {
		this.potential = potential;
	}
	
	public Integer getPotential() {
		return potential;
	}
	
}
