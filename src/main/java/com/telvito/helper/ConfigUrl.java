package com.telvito.helper;

/**
 * Base URL of the config server. The system property "telvito.config.url" sets it; without it the
 * server on this machine is used.
 */
public class ConfigUrl {

	public static String get() {
		return System.getProperty("telvito.config.url", "http://localhost:8642/");
	}
}
