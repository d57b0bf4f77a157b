// Stand-in for the device ROM's build-info class android.os.FtBuild: the ROM version comes from the ro.vivo.os.version system property (0 when unset).
package android.os;

public final class FtBuild {
    private FtBuild() {
    }

    public static float getRomVersion() {
        try {
            return Float.parseFloat(SystemProperties.get("ro.vivo.os.version", "0").trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
