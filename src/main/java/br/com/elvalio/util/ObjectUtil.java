/*
 * Null and emptiness checks that accept any Object.
 */
package br.com.elvalio.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Verificacoes de nulo e de vazio para qualquer objeto.
 */
public class ObjectUtil {

	private ObjectUtil() {}

	public static boolean isNull(Object obj) {
		return obj == null;
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}

	/**
	 * Nulo, ou String, array, Collection ou Map vazio.
	 */
	public static boolean isNullOrEmpty(Object obj) {
		// Starts from the null check. Each branch below replaces that result for a known container
		// type, and any other non-null object counts as not empty: for example "" gives true, new
		// int[0] gives true, and 0 gives false.
		boolean retorno = isNull(obj);
		if (obj instanceof String) {
			retorno = ((String) obj).isEmpty();
		} else if (obj instanceof Collection) {
			retorno = ((Collection<?>) obj).isEmpty();
		} else if (obj instanceof Map) {
			retorno = ((Map<?, ?>) obj).isEmpty();
		} else if (isNotNull(obj) && obj.getClass().isArray()) {
			retorno = Array.getLength(obj) == 0;
		}
		return retorno;
	}

	public static boolean isNotNullOrEmpty(Object obj) {
		return !isNullOrEmpty(obj);
	}

}
