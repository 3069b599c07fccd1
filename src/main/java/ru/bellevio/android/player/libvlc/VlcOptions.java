/*
 * Turns stored preferences and device facts into the argument list passed to the LibVLC
 * constructor, and sets hardware decoding on each Media. Each option is either one "--name=value"
 * string or a flag whose value is the next element, so the order of the adds matters. restartKeys
 * tells PrefChangeListener which preference changes need a new LibVLC.
 */
package ru.bellevio.android.player.libvlc;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.VLCUtil;

import ru.bellevio.android.iptv.common.util.AppSettings;
import ru.bellevio.android.iptv.common.util.CodecMode;

/*
 * Builds the LibVLC options from the stored preferences.
 */
public final class VlcOptions {

    /**
     * Only network caching forces a rebuild. Other preference changes take effect the next time
     * buildOptions runs.
     */
    private static Set<String> restartKeys = new HashSet<String>(Arrays.asList("network_caching"));

    public static ArrayList<String> buildOptions(Context context)
    {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<String> options = new ArrayList<>();

        // Defaults to on for KitKat and newer when the preference has never been set.
        boolean enableAudioTimeStretching =
                preferences.getBoolean("enable_time_stretching_audio", Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        options.add(enableAudioTimeStretching ? "--audio-time-stretch" : "--no-audio-time-stretch");

        // Its value is the deblocking number added below, as the next list element.
        options.add("--avcodec-skiploopfilter");

        int deblocking = -1;
        try {
            deblocking = Integer.parseInt(preferences.getString("deblocking", "-1"));
            // A negative value means automatic. ARMv6 without ARMv7, or MIPS, gets 4. More than
            // two processors at 1200 MHz or 1200 BogoMIPS gets 1. Everything else gets 3. For
            // example, "-1" on a four-core 1500 MHz device becomes 1.
            if (deblocking < 0)
            {
                VLCUtil.MachineSpecs machineSpecs = VLCUtil.getMachineSpecs();
                // Without machine specs the negative value is passed on as it is. The same happens
                // when parsing throws, because deblocking keeps its initial -1.
                if (machineSpecs == null) {
                    // no machine info: the stored value is kept
                }
                else if (((machineSpecs.hasArmV6) && (!machineSpecs.hasArmV7)) || (machineSpecs.hasMips)) {
                    deblocking = 4;
                }
                else if (((machineSpecs.frequency >= 1200.0F) && (machineSpecs.processors > 2)) || ((machineSpecs.bogoMIPS >= 1200.0F) && (machineSpecs.processors > 2))) {
                    deblocking = 1;
                }
                else {
                    deblocking = 3;
                }
            } else if (deblocking > 4) {
                // Stored values above 4 become 3, so "7" gives 3, while 0 to 4 pass unchanged.
                deblocking = 3;
            }
        } catch (NumberFormatException e) {
            // empty
        }
        options.add(String.valueOf(deblocking));
        boolean frameSkip = preferences.getBoolean("enable_frame_skip", false);

        // Both skip options follow the frame-skip preference: "2" when on, "0" when off.
        options.add("--avcodec-skip-frame");
        options.add(frameSkip ? "2" : "0");
        options.add("--avcodec-skip-idct");
        options.add(frameSkip ? "2" : "0");

        options.add("--subsdec-encoding");
        // An unset encoding passes an empty string as the value.
        options.add(preferences.getString("subtitle_text_encoding", ""));

        options.add("--stats");

        String str = preferences.getString("network_caching", "0");

        // The value is clamped to 0..60000 and added only when positive. "90000" gives
        // --network-caching=60000, while "", "0", "-5" or a non-number add nothing.
        try {
            if (str.length() > 0) {
                final int MAX_NETWORK_CACHE = 60000;
                int networkCaching = Integer.parseInt(str);
                if (networkCaching > MAX_NETWORK_CACHE) {
                    networkCaching = MAX_NETWORK_CACHE;
                } else if (networkCaching < 0) {
                    networkCaching = 0;
                }

                if (networkCaching > 0)
                {
                    options.add("--network-caching=" + networkCaching);
                }
            }
        }
        catch (NumberFormatException ignored) {
        }
        String chromaFormat = preferences.getString("chroma_format", "RV16");

        // YV12 is sent as an empty chroma value. Any other value, RV16 by default, is passed as
        // stored.
        if (chromaFormat.equals("YV12")) {
            chromaFormat = "";
        }

        options.add("--android-display-chroma");
        options.add(chromaFormat);
        options.add("--audio-resampler");
        VLCUtil.MachineSpecs macSpecs = VLCUtil.getMachineSpecs();

        // "ugly" is chosen only when specs are known and report fewer than two processors.
        // Otherwise, including when specs are unknown, soxr is used.
        options.add(macSpecs != null && macSpecs.processors < 2 ? "ugly" : "soxr");

        int audioSessionId = 0;
        // Before Lollipop no session id is generated, and 0 is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioSessionId = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        }
        options.add("--audiotrack-session-id=" + audioSessionId);

        int openGL = Integer.parseInt(preferences.getString("opengl", "-1"));
        // 1 selects the GLES2 output and 0 the Android display output. Any other value, including
        // the default -1, adds no --vout option.
        if (openGL == 1) {
            options.add("--vout=gles2,none");
        } else if (openGL == 0) {
            options.add("--vout=android_display,none");
        }

        // Verbose logging defaults to on, which gives -vv.
        boolean isDebuggable = preferences.getBoolean("enable_verbose_mode", true);
        options.add(isDebuggable ? "-vv" : "-v");

        boolean casting_passthrough = preferences.getBoolean("casting_passthrough", false);
        options.add(casting_passthrough ? "--sout-chromecast-audio-passthrough" : "--no-sout-chromecast-audio-passthrough");

        String casting_quality = preferences.getString("casting_quality", "2");
        // The quality string is appended as stored, defaulting to "2".
        options.add("--sout-chromecast-conversion-quality="+casting_quality);

        options.add("--sout-keep");

        return options;
    }

    public static Set<String> getRestartKeys()
    {
        return restartKeys;
    }

    /**
     * Chooses an acceleration mode from codecMode, with AUTO using the app setting, and applies it
     * to the media. DISABLED turns hardware decoding off. FULL and DECODING turn it on, and
     * DECODING also adds options turning off direct rendering for mediacodec and omxil. AUTOMATIC,
     * or a setting that matches no mode (null), leaves the media untouched. The result is false
     * only for DISABLED.
     */
    public static boolean configureHardwareDecoding(Context context, Media media, CodecMode codecMode)
    {
        HwAccelMode accelerationMode;

        switch (codecMode)
        {
            case AUTO:
                accelerationMode = HwAccelMode.fromPrefKey(AppSettings.getInstance(context).getHardwareAcceleration());
                break;
            case HARDWARE:
                accelerationMode = HwAccelMode.FULL;
                break;
            case SOFTWARE:
                accelerationMode = HwAccelMode.DISABLED;
                break;
            default:
                accelerationMode = HwAccelMode.AUTOMATIC;
                break;
        }

        if (accelerationMode == HwAccelMode.DISABLED) {
            media.setHWDecoderEnabled(false, false);
        } else if ((accelerationMode == HwAccelMode.FULL) || (accelerationMode == HwAccelMode.DECODING)) {
            media.setHWDecoderEnabled(true, true);

            if (accelerationMode == HwAccelMode.DECODING) {
                media.addOption(":no-mediacodec-dr");
                media.addOption(":no-omxil-dr");
            }
        }

        return accelerationMode != HwAccelMode.DISABLED;
    }
}
