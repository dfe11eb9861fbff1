/*
 * Static helpers that write fixed section headers to the log through LogUtil, one header for each
 * phase and listing. The private constructor prevents instances.
 */
package br.com.elvalio.api.common;

import br.com.elvalio.util.LogUtil;

/**
 * Cabecalhos das fases de uma execucao no log.
 */
public class LogExecution {

	private LogExecution() {}

	public static void collectedSteps() {
		LogUtil.log("===== Collected steps =====");
	}

	public static void executedSteps() {
		LogUtil.log("===== Executed steps =====");
	}

	public static void preconditions() {
		LogUtil.log("--- Preconditions ---");
	}

	public static void procedures() {
		LogUtil.log("--- Procedures ---");
	}

	public static void postconditions() {
		LogUtil.log("--- Postconditions ---");
	}

}
