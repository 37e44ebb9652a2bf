/*
 * Fixed build constants: library name, version string and default enabled flag.
 */
package perf;

public final class BuildConstants {
  public static final Boolean DEFAULT_ENABLED = Boolean.FALSE;
  public static final String LIBRARY_NAME = "FIREPERF";
  public static final String VERSION_NAME = "20.0.3";
}
