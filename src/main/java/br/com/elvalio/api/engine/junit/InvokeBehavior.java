/*
 * Wraps one script run as a JUnit Statement: it keeps the script class, its data and the target
 * browser, and only when the runner evaluates it does it build an ExecutionInicializer from script
 * and data and run it on that browser, letting any failure propagate to JUnit.
 */
package br.com.elvalio.api.engine.junit;

import br.com.elvalio.api.engine.inicializer.ExecutionInicializer;
import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.dto.Browser;

import org.junit.runners.model.Statement;

public class InvokeBehavior extends Statement {
    /**
     * Dados
     */
    private Data data;
    /**
     * Navegador
     */
    private Browser browser;
    /**
     * Script
     */
    private Class<? extends ScriptClass> script;
	public InvokeBehavior(Class<? extends ScriptClass> script, Data data, Browser browser) {
		this.data = data;
		this.browser = browser;
		this.script = script; 
	}
    /**
     * 
     * @see org.junit.runners.model.Statement#evaluate()
     */
	@Override
	public void evaluate() throws Throwable {
	    new ExecutionInicializer(this.script, this.data).run(this.browser);
	}

}
