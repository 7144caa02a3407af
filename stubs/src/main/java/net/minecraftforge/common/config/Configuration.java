// Stand-in for Forge's Configuration: a properties file.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public class Configuration {
    private final File file;
    private final Properties values = new Properties();

    public Configuration(File file) {
        this.file = file;
        try (Reader in = new FileReader(file)) {
            values.load(in);
        } catch (IOException absent) {
        }
    }

    /**
     * The comment is dropped and values live as flat category.name properties, unlike Forge's
     * categorised file format.
     */
    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        String key = category + "." + name;
        values.setProperty(key, values.getProperty(key, String.valueOf(defaultValue)));
        return Boolean.parseBoolean(values.getProperty(key));
    }

    public void save() {
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
