/*
 * Keeps execution state in ThreadLocal fields, so each thread running a script sees only its own
 * values. The state is an increment, a version, a collection-mode flag, a throwable and two action
 * lists. clean or cleanActions must run on a thread before addAction or addDefaultAction, because
 * those add to the stored list and only cleanActions creates it.
 */
package br.com.elvalio.api.engine.holder;

import java.util.ArrayList;
import java.util.List;

public class ExecutionHolder {
	
	private ExecutionHolder() {
	}

	private static ThreadLocal<Long> increment = new ThreadLocal<>();
	private static ThreadLocal<String> version = new ThreadLocal<>();
	private static ThreadLocal<Boolean> collectionMode = new ThreadLocal<>();
	private static ThreadLocal<Throwable> throwable = new ThreadLocal<>();
	private static ThreadLocal<List<String>> actions = new ThreadLocal<>();
	private static ThreadLocal<List<String>> defaultActions = new ThreadLocal<>();
	
	public static void setIncrement(Long increment) {
		ExecutionHolder.increment.set(increment);
	}
	
	public static void setVersion(String version) {
		ExecutionHolder.version.set(version);
	}
	
	public static Long getIncrement() {
		return ExecutionHolder.increment.get();
	}
	
	public static String getVersion() {
		return ExecutionHolder.version.get();
	}

	/**
	 * The stored Boolean is unboxed, so the flag must first be set on this thread by clean,
	 * onCollectionMode or offCollectionMode.
	 */
	public static boolean isCollectionMode() {
		return collectionMode.get();
	}

	public static void onCollectionMode() {
		collectionMode.set(Boolean.TRUE);
	}
	
	public static void offCollectionMode() {
		collectionMode.set(Boolean.FALSE);
	}

	public static void setThrowable(Throwable throwable) {
		ExecutionHolder.throwable.set(throwable);
	}
	
	public static Throwable getThrowable() {
		return ExecutionHolder.throwable.get();
	}
	
	public static void addAction(String action) {
		actions.get().add(action);
	}
	
	public static void addDefaultAction(String action) {
		defaultActions.get().add(action);
	}
	
	public static List<String> getActions(){
		return ExecutionHolder.actions.get();
	}
	
	public static List<String> getDefaultActions(){
		return ExecutionHolder.defaultActions.get();
	}
	
	/**
	 * Installs new empty lists rather than clearing the old ones, so a list already handed out by
	 * getActions keeps its entries.
	 */
	public static void cleanActions() {
		ExecutionHolder.actions.remove();
		ExecutionHolder.actions.set(new ArrayList<>());
		ExecutionHolder.defaultActions.remove();
		ExecutionHolder.defaultActions.set(new ArrayList<>());
	}
	
	/**
	 * Increment and version are left as they were; only the mode, the throwable and the action
	 * lists are reset.
	 */
	public static void clean() {
		collectionMode.remove();
		collectionMode.set(Boolean.FALSE);
		throwable.remove();
		cleanActions();
	}
}
