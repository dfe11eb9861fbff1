package br.com.elvalio.model.type;

/**
 * Classifies a use-case flow; exception paths go to EXCEPTION, never ALTERNATIVE.
 */
public enum Flow {

	/** Fluxo principal do caso de uso, também conhecido como Basic Flow */
	MAIN, 
	
	/** Fluxo alternativo, os exceptions não entram neste tipo, representam o fluxo alternativo do caso de uso */
	ALTERNATIVE,
	
	/** Fluxo exceção, representam as situações que os eventos não acontecem da forma prevista */
	EXCEPTION
	
}
