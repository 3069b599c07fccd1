/*
 * DataSource over a file opened read-only with random access; the constructor throws
 * FileNotFoundException when the file cannot be opened.
 */
package ru.bellevio.source;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileSource extends DataSource {

	private final RandomAccessFile file;

	public FileSource(File file) throws FileNotFoundException {
		this.file = new RandomAccessFile(file, "r");
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		// The end of the file throws EOFException here, while readBytes passes on
		// RandomAccessFile's -1.
		final int b = file.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	@Override
	public final int readBytes(byte[] buffer) throws IOException {
		return file.read(buffer);
	}

	@Override
	public final void seek(int position) throws IOException {
		file.seek(position);
	}

	@Override
	public final void close() {
		// Close failures are swallowed, so close never throws.
		try {
			file.close();
		}
		catch (IOException e) {
		}
	}
}
