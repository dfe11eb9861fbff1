/*
 * Loads configuration.yml from the classpath into one static Configuration and checks that the
 * required settings are present before other code reads them. loadConfiguration reads the file
 * only while no configuration is held, parses it with SnakeYAML and then runs validate. If any
 * check fails, it clears the held value and rethrows. validate checks the execution, project,
 * delay and browser sections in that order, then tempDir. It stops at the first missing or
 * inconsistent property with a LoadProjectException that names it. The getters return the held
 * value without loading anything, so they depend on an earlier successful loadConfiguration.
 */
package br.com.elvalio.api.engine.loader;

import static br.com.elvalio.util.ObjectUtil.isNotNull;
import static br.com.elvalio.util.ObjectUtil.isNull;
import static br.com.elvalio.util.ObjectUtil.isNullOrEmpty;

import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.dto.Datasource;
import br.com.elvalio.model.dto.Delay;
import br.com.elvalio.model.dto.Dimension;
import br.com.elvalio.model.dto.Execution;
import br.com.elvalio.model.dto.Project;
import br.com.elvalio.model.exception.LoadProjectException;
import br.com.elvalio.model.type.BrowserType;
import br.com.elvalio.model.type.DimensionMode;
import br.com.elvalio.util.FileUtil;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Classe utilitaria para realizar a leitura do arquivo de configuracao
 */
public class ConfigurationLoader {

    private static final String CONF_FILE = "configuration.yml";

    /**
     * Every static method shares this field. Null means nothing has been loaded yet or the last
     * validation failed, and loadConfiguration uses that null to decide whether to read the file
     * again.
     */
    private static Configuration configuration;

    private ConfigurationLoader() {
    }

    /**
     * Reads and validates configuration.yml until it is valid; an invalid one is not kept, so the
     * next call reads and validates it again. The class argument only supplies the class loader
     * used to find the file.
     */
    public static void loadConfiguration(Class<?> clazz) {
        if (isEmptyConfig()) {
            load(clazz);
            try {
                validate();
            } catch (RuntimeException e) {
                // Clearing is needed because load has already stored the parsed object; without
                // it, a later loadConfiguration would skip loading and getConfiguration would
                // return the invalid value.
                configuration = null;
                throw e;
            }
        }
    }

    /**
     * Returns null until a load has succeeded, and never starts a load itself.
     */
    public static Configuration getConfiguration() {
        return configuration;
    }

    public static Map<String, Datasource> getDatasources() {
        // Dereferences the held configuration directly, so it throws a NullPointerException if
        // called before a successful loadConfiguration.
        return getConfiguration().getDatasources();
    }

    public static Datasource getDatasource(String datasource) {
        // Looks up the datasource by the name used as its key in the YAML map; a name that is not
        // there gives null from the Map.
        return getDatasources().get(datasource);
    }

    /**
     * Public so callers can re-check the held value. It reports only the first problem in its
     * fixed order; for example, a file missing both project.url and tempDir reports only
     * project.url.
     */
    public static void validate() {
        if (isNull(configuration)) {
            throw new LoadProjectException("Configuration is null or empty");
        }
        verifyExecutionConfig(configuration);
        verifyProjectConfig(configuration);
        verifyDelayConfig(configuration);
        verifyBrowserConfig(configuration);

        if (isNullOrEmpty(configuration.getTempDir())) {
            throw new LoadProjectException("Property 'tempDir' not declared in configuration.yml file");
        }
    }

    private static void verifyExecutionConfig(Configuration configuration) {
        Execution execution = configuration.getExecution();
        // The app, token and screen checks run only when submit is true; with submit false this
        // section passes whatever the other execution fields hold.
        if (execution.getSubmit()) {
            if (isNullOrEmpty(execution.getApp())) {
                throw new LoadProjectException("Property 'execution.app' not declared in configuration.yml file");
            }
            if (isNullOrEmpty(execution.getToken())) {
                throw new LoadProjectException("Property 'execution.token' not declared in configuration.yml file");
            }
            
            // Submitting needs at least one display device. Without one (a headless environment
            // has none to ask for), the message points the user to CONSOLE mode.
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] screens = ge.isHeadlessInstance() ? null : ge.getScreenDevices();
            
            if(isNull(screens) || screens.length == 0) {
                throw new LoadProjectException("Screen not found. You should run as 'CONSOLE' mode");
            }
            
        }
    }

    private static void verifyProjectConfig(Configuration configuration) {
        Project project = configuration.getProject();
        // url is checked before version, so when both are absent only url is reported.
        if (isNullOrEmpty(project.getUrl())) {
            throw new LoadProjectException("Property 'project.url' not declared in configuration.yml file");
        }
        if (isNullOrEmpty(project.getVersion())) {
            throw new LoadProjectException("Property 'project.version' not declared in configuration.yml file");
        }
    }

    private static void verifyDelayConfig(Configuration configuration) {
        Delay delay = configuration.getDelay();
        // All four timeouts are required and are checked in this order; they are checked only for
        // presence, not for range.
        if (isNullOrEmpty(delay.getClickTimeout())) {
            throw new LoadProjectException("Property 'delay.clickTimeout' not declared in configuration.yml file");
        }
        if (isNullOrEmpty(delay.getWritingTimeout())) {
            throw new LoadProjectException("Property 'delay.writingTimeout' not declared in configuration.yml file");
        }
        if (isNullOrEmpty(delay.getCheckTimeout())) {
            throw new LoadProjectException("Property 'delay.checkTimeout' not declared in configuration.yml file");
        }
        if (isNullOrEmpty(delay.getWaitingTimeout())) {
            throw new LoadProjectException("Property 'delay.waitingTimeout' not declared in configuration.yml file");
        }
    }

    private static void verifyBrowserConfig(Configuration configuration) {
        Browser[] browsers = configuration.getBrowsers();
        // A missing list and an empty list give the same error, so at least one browser entry is
        // required.
        if (isNull(browsers) || browsers.length == 0) {
            throw new LoadProjectException("Property 'browsers' not declared or empty in configuration.yml file");
        }
        // Each entry is checked fully before the next one, and messages carry its zero-based
        // index; a second entry without a driver reports 'browsers > [1].driver'.
        for (int i = 0; i < browsers.length; i++) {
            if (isNullOrEmpty(browsers[i].getType())) {
                throw new LoadProjectException("Property 'browsers > [" + i + "].type' not declared in configuration.yml file");
            }
            if (isNullOrEmpty(browsers[i].getDriver())) {
                throw new LoadProjectException("Property 'browsers > [" + i + "].driver' not declared in configuration.yml file");
            }
            // Being non-empty is not enough: the driver path must also resolve as a resource
            // through FileUtil.
            if (!FileUtil.existsInResources(browsers[i].getDriver())) {
                throw new LoadProjectException("Property 'browsers > [" + i
                                + "].driver' declared in configuration.yml file, serve file not found in path '"
                                + browsers[i].getDriver() + "'");
            }
            
            Dimension dimension = browsers[i].getDimension();
            
            if (isNull(dimension) || isNull(dimension.getMode())) {
                throw new LoadProjectException("Property browsers > [" + i + "].dimension.mode should be declared in configuration.yml file");
            }
            
            // Height and width are required only in CUSTOM mode; entries in other modes pass
            // without them.
            if(DimensionMode.CUSTOM.equals(dimension.getMode()) && (isNull(dimension.getHeight()) || isNull(dimension.getWidth())) ) {
                throw new LoadProjectException("Property 'browsers > [" + i + "].dimension.height' and/or browsers > [" + i + "].dimension.width'\n should be declared in configuration.yml file when browsers > [" + i +"].dimension.mode\nequals CUSTOM");
            }
            
            // Internet Explorer entries are rejected only when headless is set; they are accepted
            // otherwise.
            if (BrowserType.INTERNET_EXPLORER.equals(browsers[i].getType()) && browsers[i].getHeadless()) {
                throw new LoadProjectException("'INTERNET_EXPLORER' browser unsuported 'headless' mode");
            }
        }
    }

    private static boolean isEmptyConfig() {
        return isNull(configuration);
    }

    private static void load(Class<?> clazz) {
        Yaml yaml = new Yaml();
        // The bare name is looked up through the given class's class loader, so the file must sit
        // at the classpath root.
        InputStream inputStream = clazz.getClassLoader().getResourceAsStream(CONF_FILE);
        if (isNotNull(inputStream)) {
            // try-with-resources closes the stream after parsing, whether or not loadAs succeeds.
            try (InputStream arquivo = inputStream) {
                // The static field is set here, before validation runs, which is why
                // loadConfiguration must clear it on failure.
                configuration = yaml.loadAs(arquivo, Configuration.class);
            } catch (IOException e) {
                throw new LoadProjectException(e.getMessage());
            }
        } else {
            // A missing file gives the same message that validate uses for a null configuration.
            throw new LoadProjectException("Configuration is null or empty");
        }
    }
}
