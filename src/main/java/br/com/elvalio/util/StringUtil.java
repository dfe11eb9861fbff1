/*
 * Serializes any object to a JSON string using a new default Gson.
 */
package br.com.elvalio.util;

import com.google.gson.Gson;

/**
 * Conversoes de texto.
 */
public class StringUtil {

	private StringUtil() {}

	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}

}
