package config;

/**
 * The app's settings.
 */
public class AppConfig {
    /** True once the user has set a wallpaper; read back from prefs at start. */
    public static boolean isUserWallpapers = false;

    /** 2: the count of review declines is kept in prefs. */
    public static int reviewMode = 2;

    /** Names the file the live wallpaper service plays: liveWallpaper_<id>.mp4. */
    public static int liveWallpaperId = 1;

    /** The wallpaper server; the system property "server" points it elsewhere. */
    public static String serverUrl = System.getProperty("server", "http://127.0.0.1:8765/");
}
