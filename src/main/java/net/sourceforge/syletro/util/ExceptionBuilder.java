package net.sourceforge.syletro.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionBuilder {

	private ExceptionBuilder() {

	}

	/**
	 * Returns the whole stack trace, causes included, as text.
	 */
	public static String buildStack(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

}
