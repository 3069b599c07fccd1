package ru.bellevio.schedule.index;

import java.io.IOException;
import java.util.TimeZone;

import ru.bellevio.source.DataSource;

/**
 * 此类负责将 .ndx 文件流中读取的字节转换为整数和长整数数组。
 */
public final class IndexParser
{
	public static String ndxSuffix = ".ndx";
	
	public static IndexData parse(DataSource source) throws IOException
	{
		try
		{
			// 读取文件头以获取条目数
			int items = source.readUnsignedShortLE();
			
			long[] startTimes = new long[items];
			int[] positions = new int[items];
			int lastPosition = 0;
			int carry = 0;
			int i = 0;
			
			try
			{
				for (i = 0; i < items; i++)
				{
					// 跳过一个未使用的值
					source.readUnsignedShortLE();

					// 日期在我们的平台数据类型中转换为一个毫秒数并进行时区调整。
					long filetime = source.readIntLE() & 0xffffffffL;
					filetime += (long) source.readIntLE() << 32;
					filetime /= 10000;
					filetime -= 11644473600000L;
					long time = filetime;
					long gmtOffset = TimeZone.getDefault().getOffset(time);

					startTimes[i] = time - gmtOffset;

					// 通用位置数据无符号16位整数
					int position = source.readUnsignedShortLE();

					// 如果发现负差值，则进行补偿。
					if (carry + position < lastPosition)
					{
						carry += 65536;
					}

					lastPosition = carry + position;

					positions[i] = lastPosition;
				}
			}
			catch (IOException e)
			{
				long[] newStartTimes = new long[i];
				int[] newPositions = new int[i];

				System.arraycopy(startTimes, 0, newStartTimes, 0, newStartTimes.length);
				System.arraycopy(positions, 0, newPositions, 0, newPositions.length);

				startTimes = newStartTimes;
				positions = newPositions;
			}

			return new IndexData(startTimes, positions);
		}
		finally
		{
			source.close();
		}
	}
}
