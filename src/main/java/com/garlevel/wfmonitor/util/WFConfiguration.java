package com.garlevel.wfmonitor.util;

import com.garlevel.wfmonitor.exception.WFException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
Static access to the configuration, kept in the folder wfmonitorconf relative to
the working directory:
wfmonitor.properties holds the general settings (DateFormat, BatchSize, Debug, ...),
cabinets.properties the cabinet registry (cab, cab$JTS, ip$Encoding).
Both are java.util.Properties files (ISO-8859-1, \\uXXXX escapes).
Both are read on every call, so that a change (made by setCabConf, or in the
files) is seen at once.
**/
public class WFConfiguration {

	public static final String CONF_DIR = "wfmonitorconf";
	public static final String GENERAL_FILE = "wfmonitor.properties";
	public static final String CABINET_FILE = "cabinets.properties";

	/** Main code of the WFException raised for a configuration failure. */
	public static final String CONF_ERROR_CODE = "8001";
	private static final String CONF_ERROR_SOURCE = "WFConfiguration";

	private static final Object cabLock = new Object();

	/**
	@param String key name of a general setting
	@return String its value, never null
	@throws WFException when the file cannot be read or the key is not set
	**/
	public static String getConfValue(String key) throws WFException {
		String value = getGeneral().getProperty(key);
		if (value == null) {
			throw confException("Configuration value " + key + " is not set in "
					+ CONF_DIR + "/" + GENERAL_FILE);
		}
		return value.trim();
	}

	/**
	@param String key name of a general setting
	@param String defaultValue value returned when the key is not set
	@return String its value, or defaultValue
	@throws WFException when the file cannot be read
	**/
	public static String getConfValue(String key, String defaultValue) throws WFException {
		String value = getGeneral().getProperty(key);
		if (value == null)
			return defaultValue;
		return value.trim();
	}

	/**
	@return Properties a copy of the cabinet registry, never null
	@throws WFException when the file cannot be read
	**/
	public static Properties getCabConf() throws WFException {
		synchronized (cabLock) {
			return load(new File(CONF_DIR, CABINET_FILE));
		}
	}

	/**
	@param String key key of the cabinet registry
	@param String defaultValue value returned when the key is not set
	@return String its value, or defaultValue
	@throws WFException when the file cannot be read
	**/
	public static String getCabConfValue(String key, String defaultValue) throws WFException {
		return getCabConf().getProperty(key, defaultValue);
	}

	/**
	Replaces the cabinet registry with exactly the given entries.
	@param Properties props the whole registry
	@throws WFException when the file cannot be written
	**/
	public static void setCabConf(Properties props) throws WFException {
		synchronized (cabLock) {
			File file = new File(CONF_DIR, CABINET_FILE);
			try {
				OutputStream os = new FileOutputStream(file);
				try {
					props.store(os, "Process Manager cabinet registry");
				} finally {
					os.close();
				}
			} catch (IOException e) {
				throw confException("Cannot write " + file.getPath() + ": " + e.getMessage());
			}
		}
	}

	private static Properties getGeneral() throws WFException {
		return load(new File(CONF_DIR, GENERAL_FILE));
	}

	private static Properties load(File file) throws WFException {
		Properties props = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			props.load(is);
		} catch (IOException e) {
			throw confException("Cannot read " + file.getPath() + ": " + e.getMessage());
		} catch (IllegalArgumentException e) {
			throw confException("Malformed file " + file.getPath() + ": " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

	private static WFException confException(String description) {
		return new WFException(CONF_ERROR_CODE, "0", "", "Configuration", description,
				CONF_ERROR_SOURCE);
	}
}
