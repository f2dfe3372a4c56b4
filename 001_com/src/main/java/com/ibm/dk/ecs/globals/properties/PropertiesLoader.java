package com.ibm.dk.ecs.globals.properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Loads properties files
 */
public class PropertiesLoader {

    /**
     * Loads a properties file; a value written in double quotes is given without them.
     * @throws IOException if the file cannot be read
     */
    public static Properties getPropertiesQuoted(String path) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(path);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String value = ((String) entry.getValue()).trim();
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                entry.setValue(value.substring(1, value.length() - 1));
            }
        }
        return props;
    }
}
