/*
 * Byte source that subclasses implement; the final helpers build little-endian numbers from
 * readUnsignedByte.
 */
package ru.bellevio.source;

import java.io.IOException;

public abstract class DataSource {
	
	public abstract int readUnsignedByte() throws IOException;
	public abstract int readBytes(byte[] buffer) throws IOException;
	public abstract void seek(int position) throws IOException;
	public abstract void close();
	
	public final int readUnsignedShortLE() throws IOException {
		// Operands are evaluated left to right, so the first byte read is the low one: 0x34 then
		// 0x12 gives 0x1234.
		return (readUnsignedByte() << 0) + (readUnsignedByte() << 8);
	}
	
	public final int readIntLE() throws IOException {
		return (readUnsignedByte() << 0) + (readUnsignedByte() << 8) + 
				(readUnsignedByte() << 16) + (readUnsignedByte() << 24);
	}
}
