package ru.bellevio.playlist;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Ignores close() so that the wrapped stream stays usable.
 */
final class ProbeInputStream extends FilterInputStream {

	ProbeInputStream(InputStream in) {
		super(in);
	}

	/**
	 * No-op, so the parser may close it while the caller keeps reading.
	 */
	@Override
	public final void close() {
	}
}
