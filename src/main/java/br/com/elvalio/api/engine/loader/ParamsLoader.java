/*
 * Reads runtime parameters of the form key=value and writes each value into the shared
 * Configuration obtained from ConfigurationLoader. read first validates the text against the
 * accepted key lists, then atribuir routes the key to one of three setters: indexed browser
 * entries ("browsers>[n]..."), named datasource entries ("datasources>[name]...") or flat keys.
 * Indexed keys are split by getIndex and getSubkey into the bracket content and a suffix that
 * starts at "]". Text values are converted to integers, longs, booleans or enum constants, and
 * number parse failures become ParameterException.
 */
package br.com.elvalio.api.engine.loader;

import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.dto.Datasource;
import br.com.elvalio.model.exception.ParameterException;
import br.com.elvalio.model.type.BrowserType;
import br.com.elvalio.model.type.DimensionMode;
import br.com.elvalio.model.type.Quality;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Classe responsável pela leitura dos parâmetros fornecidos em tempo de execução
 */
public class ParamsLoader {

	/**
	 * Accepted flat keys; validar matches a flat key against this list with case-sensitive
	 * contains, so the equalsIgnoreCase checks in setValue never widen what gets through.
	 */
	private static final List<String> SIMPLE_PARAMS = new ArrayList<>();
	/**
	 * Accepted suffixes for browser keys, each starting at the closing bracket, as getSubkey
	 * returns it.
	 */
	private static final List<String> BROWSER_PARAMS = new ArrayList<>();
	/**
	 * Accepted suffixes for datasource keys; DRIVER_LIST is shared with BROWSER_PARAMS, and the
	 * prefix of the key decides which object receives it.
	 */
	private static final List<String> DATASOURCE_PARAMS = new ArrayList<>();

	/**
	 * Suffix constants keep the leading "]" so they compare directly with getSubkey output, e.g.
	 * "browsers>[0].type" gives "].type".
	 */
	private static final String TYPE_LIST = "].type";
	private static final String DRIVER_LIST = "].driver";
	private static final String HEADLESS_LIST = "].headless";
	private static final String DIMENSION_MODE_LIST = "].dimension.mode";
	private static final String DIMENSION_WIDTH_LIST = "].dimension.width";
	private static final String DIMENSION_HEIGHT_LIST = "].dimension.height";

	private static final String URL_LIST = "].url";
	private static final String SCHEMA_LIST = "].schema";
	private static final String USERNAME_LIST = "].username";
	private static final String PASSWORD_LIST = "].password";

	private static final String TEMP_DIR = "tempDir";
	private static final String PROJECT_URL = "project.url";
	private static final String PROJECT_VERSION = "project.version";
	private static final String DELAY_WAITING_TIMEOUT = "delay.waitingTimeout";
	private static final String DELAY_WRITING_TIMEOUT = "delay.writingTimeout";
	private static final String DELAY_CLICK_TIMEOUT = "delay.clickTimeout";
	private static final String DELAY_CHECK_TIMEOUT = "delay.checkTimeout";
	private static final String VIDEO_FRAMERATE = "video.frameRate";
	private static final String VIDEO_ENABLED = "video.enabled";
	private static final String VIDEO_QUALITY = "video.quality";
	private static final String EXECUTION_APP = "execution.app";
	private static final String EXECUTION_TOKEN = "execution.token";
	private static final String EXECUTION_INCREMENT = "execution.increment";
	private static final String EXECUTION_SCREEN = "execution.screen";
	private static final String EXECUTION_MESSAGE = "execution.message";
	private static final String EXECUTION_SUBMIT = "execution.submit";

	private static final String EXECUTION_TIMER_YEAR = "execution.timer.year";
	private static final String EXECUTION_TIMER_MONTH = "execution.timer.month";
	private static final String EXECUTION_TIMER_DAY = "execution.timer.day";
	private static final String EXECUTION_TIMER_HOUR = "execution.timer.hour";
	private static final String EXECUTION_TIMER_MINUTE = "execution.timer.minute";
	private static final String EXECUTION_TIMER_SECOND = "execution.timer.second";

	static {
		SIMPLE_PARAMS.add(TEMP_DIR);
		SIMPLE_PARAMS.add(PROJECT_URL);
		SIMPLE_PARAMS.add(PROJECT_VERSION);
		SIMPLE_PARAMS.add(DELAY_WAITING_TIMEOUT);
		SIMPLE_PARAMS.add(DELAY_WRITING_TIMEOUT);
		SIMPLE_PARAMS.add(DELAY_CLICK_TIMEOUT);
		SIMPLE_PARAMS.add(DELAY_CHECK_TIMEOUT);
		SIMPLE_PARAMS.add(VIDEO_FRAMERATE);
		SIMPLE_PARAMS.add(VIDEO_ENABLED);
		SIMPLE_PARAMS.add(VIDEO_QUALITY);
		SIMPLE_PARAMS.add(EXECUTION_APP);
		SIMPLE_PARAMS.add(EXECUTION_TOKEN);
		SIMPLE_PARAMS.add(EXECUTION_INCREMENT);
		SIMPLE_PARAMS.add(EXECUTION_SCREEN);
		SIMPLE_PARAMS.add(EXECUTION_MESSAGE);
		SIMPLE_PARAMS.add(EXECUTION_SUBMIT);
		SIMPLE_PARAMS.add(EXECUTION_TIMER_YEAR);
		SIMPLE_PARAMS.add(EXECUTION_TIMER_MONTH);
		SIMPLE_PARAMS.add(EXECUTION_TIMER_DAY);
		SIMPLE_PARAMS.add(EXECUTION_TIMER_HOUR);
		SIMPLE_PARAMS.add(EXECUTION_TIMER_MINUTE);
		SIMPLE_PARAMS.add(EXECUTION_TIMER_SECOND);

		BROWSER_PARAMS.add(TYPE_LIST);
		BROWSER_PARAMS.add(DRIVER_LIST);
		BROWSER_PARAMS.add(HEADLESS_LIST);
		BROWSER_PARAMS.add(DIMENSION_MODE_LIST);
		BROWSER_PARAMS.add(DIMENSION_WIDTH_LIST);
		BROWSER_PARAMS.add(DIMENSION_HEIGHT_LIST);

		DATASOURCE_PARAMS.add(URL_LIST);
		DATASOURCE_PARAMS.add(SCHEMA_LIST);
		DATASOURCE_PARAMS.add(DRIVER_LIST);
		DATASOURCE_PARAMS.add(USERNAME_LIST);
		DATASOURCE_PARAMS.add(PASSWORD_LIST);
	}

	private ParamsLoader() {

	}

	/**
	 * Realizar leitura dos parâmetros informados em parâmetro
	 */
	public static void read(String param) {
		// Validation runs first so atribuir can assume the text has an "=", a known key and a
		// non-empty value.
		validar(param);
		atribuir(param);

	}

	/**
	 * Atribuir valor recebido em parâmetro ao atributo da classe de forma dinâmica
	 */
	private static void atribuir(String param) {
		// The limit of 2 keeps any further "=" in the value, so "execution.token=a=b" sets the
		// token to "a=b".
		String[] part = param.split("=", 2);
		String key = part[0];
		String value = part[1];

		if (key.startsWith("browsers>[")) {
			setBrowser(key, value);

		} else if (key.startsWith("datasources>[")) {
			setDatasource(key, value);

		} else {
			setValue(key, value);

		}

	}

	/**
	 * Adds browser entries as needed to reach the index in the key. For example, with no browsers
	 * configured, "browsers>[2].driver=x" creates three empty Browser objects and sets the driver
	 * on the third.
	 */
	private static void setBrowser(String key, String value) {
		Configuration configuration = ConfigurationLoader.getConfiguration();

		List<Browser> browsers = null;
		if (configuration.getBrowsers() != null) {
			// The array is copied into a list so it can grow; the Browser objects themselves are
			// the same instances.
			browsers = new ArrayList<>(Arrays.asList(configuration.getBrowsers()));

		} else {
			browsers = new ArrayList<>();

		}

		Integer position = getPosition(key);
		while (browsers.size() < position + 1) {
			browsers.add(new Browser());

		}
		// The array is written back before the field is set; this still works because the list and
		// the new array hold the same Browser objects, so the setter below changes the one stored
		// in the configuration.
		configuration.setBrowsers(browsers.toArray(new Browser[browsers.size()]));

		String sub = getSubkey(key);
		if (TYPE_LIST.equalsIgnoreCase(sub)) {
			// The value is upper-cased, so "chrome" and "CHROME" name the same constant; an
			// unknown name makes valueOf throw IllegalArgumentException, which is not wrapped
			// here.
			browsers.get(position).setType(BrowserType.valueOf(value.toUpperCase()));
		} else if (DRIVER_LIST.equalsIgnoreCase(sub)) {
			browsers.get(position).setDriver(value);
		} else if (HEADLESS_LIST.equalsIgnoreCase(sub)) {
			// parseBoolean ignores case, so only "true" in any case gives true and every other
			// text gives false.
			browsers.get(position).setHeadless(Boolean.parseBoolean(value.toUpperCase()));

		} else if (DIMENSION_MODE_LIST.equalsIgnoreCase(sub)) {
			browsers.get(position).getDimension().setMode(DimensionMode.valueOf(value.toUpperCase()));

		} else if (DIMENSION_WIDTH_LIST.equalsIgnoreCase(sub)) {
			browsers.get(position).getDimension().setWidth(Integer.parseInt(value));

		} else if (DIMENSION_HEIGHT_LIST.equalsIgnoreCase(sub)) {
			browsers.get(position).getDimension().setHeight(Integer.parseInt(value));

		}

	}

	/**
	 * The bracket content is used as a map key as it stands, without being parsed as a number, so
	 * "datasources>[main].url" and "datasources>[Main].url" address different entries.
	 */
	private static void setDatasource(String key, String value) {
		String indice = getIndex(key);

		Configuration configuration = ConfigurationLoader.getConfiguration();
		Map<String, Datasource> datasources = configuration.getDatasources();
		// Creates the entry on its first key so later keys for the same name add to it; the map
		// from the configuration is changed in place.
		if (!datasources.containsKey(indice)) {
			datasources.put(indice, new Datasource());
		}

		Datasource datasource = datasources.get(indice);
		String sub = getSubkey(key);
		if (URL_LIST.equalsIgnoreCase(sub)) {
			datasource.setUrl(value);
		} else if (SCHEMA_LIST.equalsIgnoreCase(sub)) {
			datasource.setSchema(value);
		} else if (DRIVER_LIST.equalsIgnoreCase(sub)) {
			datasource.setDriver(value);
		} else if (USERNAME_LIST.equalsIgnoreCase(sub)) {
			datasource.setUsername(value);
		} else if (PASSWORD_LIST.equalsIgnoreCase(sub)) {
			datasource.setPassword(value);
		}

	}

	private static void setValue(String key, String value) {
		Configuration configuration = ConfigurationLoader.getConfiguration();

		if (TEMP_DIR.equalsIgnoreCase(key)) {
			configuration.setTempDir(value);
		} else if (PROJECT_URL.equalsIgnoreCase(key)) {
			configuration.getProject().setUrl(value);
		} else if (PROJECT_VERSION.equalsIgnoreCase(key)) {
			configuration.getProject().setVersion(value);
		} else if (DELAY_CHECK_TIMEOUT.equalsIgnoreCase(key)) {
			configuration.getDelay().setCheckTimeout(getInteger(value));
		} else if (DELAY_CLICK_TIMEOUT.equalsIgnoreCase(key)) {
			configuration.getDelay().setClickTimeout(getInteger(value));
		} else if (DELAY_WAITING_TIMEOUT.equalsIgnoreCase(key)) {
			configuration.getDelay().setWaitingTimeout(getInteger(value));
		} else if (DELAY_WRITING_TIMEOUT.equalsIgnoreCase(key)) {
			configuration.getDelay().setWritingTimeout(getInteger(value));
		} else if (VIDEO_FRAMERATE.equalsIgnoreCase(key)) {
			configuration.getVideo().setFrameRate(getInteger(value));
		} else if (VIDEO_ENABLED.equalsIgnoreCase(key)) {
			configuration.getVideo().setEnabled(Boolean.parseBoolean(value));
		} else if (VIDEO_QUALITY.equalsIgnoreCase(key)) {
			// Unlike browser type and dimension mode, the value is not upper-cased, so it must
			// spell the Quality constant exactly.
			configuration.getVideo().setQuality(Quality.valueOf(value));
		} else if (EXECUTION_APP.equalsIgnoreCase(key)) {
			configuration.getExecution().setApp(value);
		} else if (EXECUTION_TOKEN.equalsIgnoreCase(key)) {
			configuration.getExecution().setToken(value);
		} else if (EXECUTION_INCREMENT.equalsIgnoreCase(key)) {
			// The increment is the only value read as a long; the others go through getInteger.
			configuration.getExecution().setIncrement(getLong(value));
		} else if (EXECUTION_SCREEN.equalsIgnoreCase(key)) {
			configuration.getExecution().setScreen(getInteger(value));
		} else if (EXECUTION_MESSAGE.equalsIgnoreCase(key)) {
			configuration.getExecution().setMessage(value);
		} else if (EXECUTION_SUBMIT.equalsIgnoreCase(key)) {
			configuration.getExecution().setSubmit(Boolean.parseBoolean(value));
		} else if (EXECUTION_TIMER_YEAR.equalsIgnoreCase(key)) {
			configuration.getExecution().getTimer().setYear(getInteger(value));
		} else if (EXECUTION_TIMER_MONTH.equalsIgnoreCase(key)) {
			configuration.getExecution().getTimer().setMonth(getInteger(value));
		} else if (EXECUTION_TIMER_DAY.equalsIgnoreCase(key)) {
			configuration.getExecution().getTimer().setDay(getInteger(value));
		} else if (EXECUTION_TIMER_HOUR.equalsIgnoreCase(key)) {
			configuration.getExecution().getTimer().setHour(getInteger(value));
		} else if (EXECUTION_TIMER_MINUTE.equalsIgnoreCase(key)) {
			configuration.getExecution().getTimer().setMinute(getInteger(value));
		} else if (EXECUTION_TIMER_SECOND.equalsIgnoreCase(key)) {
			configuration.getExecution().getTimer().setSecond(getInteger(value));
		}

	}

	/**
	 * Wraps the parse failure so a bad number reports the offending text as ParameterException
	 * instead of NumberFormatException; an empty value never reaches here because validar rejects
	 * it.
	 */
	private static Integer getInteger(String value) {
		Integer retorno = null;
		try {
			retorno = Integer.parseInt(value);

		} catch (NumberFormatException e) {
			throw new ParameterException("Invalid integer value: '" + value + "'");
		}
		return retorno;
	}

	private static Long getLong(String value) {
		Long retorno = null;
		try {
			retorno = Long.parseLong(value);

		} catch (NumberFormatException e) {
			throw new ParameterException("Invalid integer value: '" + value + "'");
		}
		return retorno;
	}

	/**
	 * Validar o parâmetro
	 */
	private static void validar(String param) {
		// A missing "=" is rejected here, which is what allows the split below to always yield two
		// parts.
		if (param == null || param.equalsIgnoreCase("") || !param.contains("=")) {
			throw new ParameterException("Invalid parameter: '" + param + "'");
		}

		String[] part = param.split("=", 2);
		String key = part[0];
		String value = part[1];

		// Catches inputs such as "=x", where the split leaves an empty key.
		if (key == null || key.equalsIgnoreCase("")) {
			throw new ParameterException("Invalid key parameter: '" + param + "'");
		}

		boolean exists = Boolean.FALSE;
		if (key.startsWith("browsers>[")) {
			// Called only for its exceptions: a non-numeric or missing position rejects the key
			// before the suffix is checked.
			getPosition(key);
			String sub = getSubkey(key);
			exists = BROWSER_PARAMS.contains(sub);

		} else if (key.startsWith("datasources>[")) {
			// Datasource indexes only need to be non-empty, not numeric, so getIndex is used
			// instead of getPosition.
			getIndex(key);
			String sub = getSubkey(key);
			exists = DATASOURCE_PARAMS.contains(sub);

		} else {
			exists = SIMPLE_PARAMS.contains(key);

		}

		// The key is checked before the value, so an unknown key with an empty value reports "Key
		// does not exist".
		if (!exists) {
			throw new ParameterException("Key does not exist: '" + key + "'");
		}

		// "tempDir=" splits into "tempDir" and "", so a present key with nothing after "=" is
		// rejected here.
		if (value == null || value.equalsIgnoreCase("")) {
			throw new ParameterException("Invalid value parameter: '" + param + "'");
		}

	}

	/**
	 * Obter sub-chave após identificar a posição
	 */
	private static String getSubkey(String key) {
		// Cuts from the first "]" to the end and keeps the bracket, e.g. "datasources>[db].schema"
		// gives "].schema".
		return key.substring(key.indexOf("]"), key.length());
	}

	/**
	 * Turns the bracket content into a number, e.g. "browsers>[1].type" gives 1; non-numeric
	 * content such as "[a]" becomes ParameterException.
	 */
	private static Integer getPosition(String key) {
		Integer retorno = null;
		try {
			String indice = getIndex(key);
			retorno = Integer.parseInt(indice);

		} catch (NumberFormatException e) {
			throw new ParameterException("Invalid browser postion: '" + key + "'");
		}
		return retorno;
	}

	/**
	 * Takes the text between the first "[" and the first "]". An empty result, or a key without a
	 * "]" after its "[", is rejected.
	 */
	private static String getIndex(String key) {
		String retorno = null;
		try {
			retorno = key.substring(key.indexOf("[") + 1, key.indexOf("]"));

			if (retorno == null || retorno.equalsIgnoreCase("")) {
				throw new ParameterException("Invalid key parameter: '" + key + "'");
			}

		} catch (NumberFormatException e) {
			throw new ParameterException("Invalid browser postion: '" + key + "'");
		} catch (StringIndexOutOfBoundsException e) {
			throw new ParameterException("Invalid key parameter: '" + key + "'");
		}
		return retorno;
	}

}
