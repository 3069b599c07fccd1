package ru.bellevio.source;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Remembers the end of the stream: once a read returns -1, further
 * reads return -1 and available() returns 0.
 */
public final class EofGuardInputStream extends FilterInputStream {
	
	private boolean eof;

	public EofGuardInputStream(InputStream in) {
		super(in);
	}

	@Override
	public final int available() throws IOException {
		return eof? 0: super.available();
	}

	@Override
	public final int read() throws IOException {
		final int b = eof? -1: super.read();
		eof = b == -1;
		return b;
	}

	@Override
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		// Once the wrapped stream has returned -1 it is not read again through this method; eof is
		// never cleared.
		if (!eof) {
			final int l = super.read(buffer, offset, length);
			if (l != -1)
				return l;
			eof = true;
		}
		return -1;
	}
}
