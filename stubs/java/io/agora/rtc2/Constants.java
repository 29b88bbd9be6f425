/* Stand-in for the Agora voice SDK (io.agora.rtc2), whose served build is native-only and does not
 * load on the JVM: only the members the app calls. */
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;

    public enum AUDIO_EQUALIZATION_BAND_FREQUENCY {
        AUDIO_EQUALIZATION_BAND_16K
    }
}
