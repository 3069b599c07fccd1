package ru.bellevio.util;

public class Logger {

	/**
	 * Does nothing by default. A subclass installs a real logger through setInstance.
	 */
	private static Logger instance = new Logger();

	protected Logger() {
		// This is the default logger instance that does nothing.
	}

	protected static void setInstance(Logger instance) {
		Logger.instance = instance;
	}

	public static Logger getInstance() {
		return instance;
	}

    public void log(String tag, String msg) {}

    public void logError(String tag, String msg, Throwable throwable) {}

}
