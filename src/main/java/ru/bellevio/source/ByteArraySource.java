/*
 * DataSource over an in-memory array with a read cursor; reading a single byte past the end throws
 * EOFException.
 */
package ru.bellevio.source;

import java.io.EOFException;

public final class ByteArraySource extends DataSource {

	private final byte[] b;
	private int pos = 0;
	
	public ByteArraySource(byte[] b) {
		this.b = b;
	}

	@Override
	public final int readUnsignedByte() throws EOFException {
		try {
			return b[pos++] & 0xFF;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new EOFException();
		}
	}

	@Override
	public final int readBytes(byte[] buffer) {
		// Copies what remains, up to the buffer size: 10 bytes at position 8 into a 4-byte buffer
		// copies 2; at the end it returns 0.
		int c = b.length - pos;
		if (buffer.length < c)
			c = buffer.length;
		System.arraycopy(b, pos, buffer, 0, c);
		pos += c;
		return c;
	}

	@Override
	public final void seek(int position) {
		pos = position;
	}

	@Override
	public final void close() {
	}
}
