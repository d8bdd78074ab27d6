package com.techcenter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the outside properties-file utility (no registry serves it): one reader per file,
 * loaded when first asked for and written back by saveProperty, safe from several threads.
 */
public class PropertyFileReader {
	private static final Map<String, PropertyFileReader> readers = new HashMap<String, PropertyFileReader>();
	private final File file;
	private final Properties properties = new Properties();

	private PropertyFileReader(String fileName) throws IOException {
		file = new File(fileName);
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
	}

	public static synchronized PropertyFileReader getInstance(String fileName) throws IOException {
		PropertyFileReader reader = readers.get(fileName);
		if (reader == null) {
			reader = new PropertyFileReader(fileName);
			readers.put(fileName, reader);
		}
		return reader;
	}

	/**
	 * @return the value, or null when the key is absent
	 */
	public synchronized String getPropertyValues(String key) {
		return properties.getProperty(key);
	}

	public synchronized void setPropertyValues(String key, String value) {
		properties.setProperty(key, value);
	}

	public synchronized void clearProperty(String key) {
		properties.remove(key);
	}

	public synchronized void saveProperty() {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
