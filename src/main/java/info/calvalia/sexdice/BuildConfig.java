package info.calvalia.sexdice;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
