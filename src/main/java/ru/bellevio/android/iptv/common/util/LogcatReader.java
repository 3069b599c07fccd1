/*
 * Captures the current device log as text by running logcat -d, which dumps the buffered log and
 * exits. The output lines are joined with the system line separator.
 */
package ru.bellevio.android.iptv.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class LogcatReader
{
    public static String readLogcat() throws IOException
    {
        BufferedReader bufferedReader = null;
        try
        {
            Process process = Runtime.getRuntime().exec(
                    new String[] {"logcat", "-d" }); 
            
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;
            String lineSeparator = System.getProperty("line.separator");
            // readLine returns null once the logcat process closes its output, which ends the
            // loop.
            while ((line = bufferedReader.readLine()) != null)
            {
                log.append(line);
                log.append(lineSeparator);
            }
            
            return log.toString();
        }
        finally
        {
            // Closes the process output stream through the reader, even when reading fails.
            if (bufferedReader != null)
                bufferedReader.close();
        }
    }
}
