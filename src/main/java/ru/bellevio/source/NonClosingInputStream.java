/*
 * Forwards everything to the wrapped stream except close, which does nothing, leaving closing to
 * the stream's owner.
 */
package ru.bellevio.source;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Stream, which cannot be closed.
 */
public final class NonClosingInputStream extends FilterInputStream {
	public NonClosingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public final void close() {
	}
}
