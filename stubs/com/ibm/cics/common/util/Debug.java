package com.ibm.cics.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the SDK class of the same name, written from its callers: trace of a class
 * through java.util.logging (level FINE, logger named after the class).
 */
public class Debug {

	private final String className;
	private final Logger logger;

	public Debug(Class<?> clazz) {
		className = clazz.getName();
		logger = Logger.getLogger(className);
	}

	public void event(String methodName, String message) {
		logger.logp(Level.FINE, className, methodName, message);
	}
}
