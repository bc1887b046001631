package com.ibm.cics.bundle.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK class of the same name, written from its callers.
 */
public class VariableResolver {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{[^}\\s]+\\}"); //$NON-NLS-1$

	/**
	 * Whether the content holds a variable reference such as ${name}. The stream must support
	 * mark/reset (a BufferedInputStream does): it is reset, so it can be read again from its start.
	 */
	public static boolean streamContainsVariables(InputStream stream) throws IOException {
		stream.mark(Integer.MAX_VALUE);
		try {
			// ISO-8859-1 maps every byte, so "${...}" is found in any ASCII-based encoding.
			return VARIABLE.matcher(new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1)).find();
		} finally {
			stream.reset();
		}
	}
}
