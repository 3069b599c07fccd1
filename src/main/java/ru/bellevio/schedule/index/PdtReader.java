/*
 * Reads length-prefixed titles from a .pdt source at given offsets and picks a decoding for each.
 * One UTF8Prober lives as long as the reader, so what it saw in earlier titles carries into the
 * decision for later ones. Titles judged UTF-8 are decoded with that charset, and the rest go to
 * ByteArrayDecoder.
 */
package ru.bellevio.schedule.index;

import java.io.IOException;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.prober.CharsetProber.ProbingState;
import org.mozilla.universalchardet.prober.UTF8Prober;

import ru.bellevio.core.text.ByteArrayDecoder;
import ru.bellevio.source.DataSource;

/**
 * Reads chunks of a pdt file from a DataSource and turns them into Strings.
 */
public final class PdtReader
{
	private static final Charset charset = Charset.forName(Constants.CHARSET_UTF_8); 

	private final DataSource reader;
	private final UTF8Prober detector = new UTF8Prober();
	public static String pdtSuffix = ".pdt";
	
	public PdtReader(DataSource reader)
	{
		this.reader = reader;
	}

	/**
	 * Reads a programme title from the chunk at the given position,
	 * and decodes it in the text encoding detected.
	 */
	public final String readString(int position) throws IOException
	{
		this.reader.seek(position);
		int length;
		
		// The 16-bit little-endian prefix gives the byte count, at most 65535.
		byte[] chunk = new byte[length = this.reader.readUnsignedShortLE()];
		// A negative result from readBytes becomes 0, and only the bytes actually read are probed
		// and decoded, so a short read gives a shortened title.
		length = Math.max(this.reader.readBytes(chunk), 0);

		// Data is fed only while still detecting; state and confidence are checked each time.
		ProbingState result = this.detector.getState();
		if (result == ProbingState.DETECTING)
			result = this.detector.handleData(chunk, 0, length);
		// FOUND_IT decides at once; any other state except NOT_ME counts as UTF-8 when confidence
		// exceeds 0.2.
		boolean isDetected = result == ProbingState.FOUND_IT || 
			((result != ProbingState.NOT_ME) && this.detector.getConfidence() > 0.2F);
		
		if (isDetected) 
			return new String(chunk, 0, length, charset);
		else
		{
			char[] chars = ByteArrayDecoder.decode(chunk, length);
			return new String(chars);
		}
	}
	
	public final void close()
	{
		this.reader.close();
	}
}
