/*
 * Static helpers for the current time and for formatting and parsing dates with a SimpleDateFormat
 * pattern.
 */
package br.com.elvalio.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversoes de datas.
 */
public class DateUtil {

	private DateUtil() {}

	public static Timestamp getTimestampAtual() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String converterDateEmTexto(Date data, String pattern) {
		return new SimpleDateFormat(pattern).format(data);
	}

	public static Date converterEmDate(String texto, String pattern) throws ParseException {
		// Throws ParseException when the text does not match the pattern.
		return new SimpleDateFormat(pattern).parse(texto);
	}

}
