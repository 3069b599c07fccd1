/*
 * Sequential DataSource over an InputStream. seek throws UnsupportedOperationException, and
 * single-byte reads throw EOFException at the end. readBytes returns whatever the stream's read
 * returns, which may be fewer bytes or -1.
 */
package ru.bellevio.source;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import ru.bellevio.util.IoUtils;

public final class StreamSource extends DataSource {

	private final InputStream stream;

	public StreamSource(InputStream stream) {
		this.stream = stream;
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		final int b = stream.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	@Override
	public final int readBytes(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}

	@Override
	public final void seek(int position) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This source owns the stream and hands it to IoUtils.closeQuietly.
	 */
	@Override
	public final void close() {
		IoUtils.closeQuietly(stream);
	}
}
