/*
 * Stand-in for libVLC's VLCUtil. libVLC (org.videolan.libvlc) cannot be had here; this plain
 * replacement holds only what the app's player code uses.
 */
package org.videolan.libvlc.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class VLCUtil {

    /**
     * Fewer flags than libVLC's MachineSpecs, which also reports NEON, FPU and x86 support.
     */
    public static class MachineSpecs {
        public boolean hasArmV6;
        public boolean hasArmV7;
        public boolean hasMips;
        /** The highest CPU clock in MHz, 0 when unknown. */
        public float frequency;
        public float bogoMIPS;
        public int processors;
    }

    /**
     * This machine's CPU, read from /proc/cpuinfo and cpufreq; null when cpuinfo cannot be read.
     */
    public static MachineSpecs getMachineSpecs() {
        MachineSpecs specs = new MachineSpecs();
        specs.processors = Runtime.getRuntime().availableProcessors();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim().toLowerCase(Locale.ROOT);
                if (key.equals("bogomips") && specs.bogoMIPS == 0) {
                    specs.bogoMIPS = parse(value);
                } else if (key.equals("cpu mhz")) {
                    specs.frequency = Math.max(specs.frequency, parse(value));
                } else if (key.equals("cpu architecture")) {
                    int version = (int) parse(value.replaceAll("[^0-9.]", ""));
                    specs.hasArmV6 |= version >= 6;
                    specs.hasArmV7 |= version >= 7;
                } else if (value.contains("mips")
                        && (key.equals("cpu model") || key.equals("isa"))) {
                    specs.hasMips = true;
                }
            }
        } catch (IOException e) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String maxFrequency = reader.readLine();
            if (maxFrequency != null) specs.frequency = parse(maxFrequency) / 1000f;
        } catch (IOException e) {
            // no cpufreq: the "cpu MHz" of cpuinfo stands, if any
        }
        return specs;
    }

    private static float parse(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
