package Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Shared helpers: today's date and the program's settings, ple.properties on the classpath, which
 * is read here only.
 */
public class Gutil {

    private static final Properties settings = new Properties();

    static {
        try (InputStream in = Gutil.class.getResourceAsStream("/ple.properties")) {
            settings.load(in);
        } catch (IOException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public Date getDateOfDay() {
        return new Date();
    }

    /**
     * The company's RUC, which names the electronic books.
     */
    public String getRuc() {
        return getSetting("ruc");
    }

    public String getSetting(String name) {
        return settings.getProperty(name);
    }
}
