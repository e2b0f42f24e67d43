// Stand-in for the outside engine configuration (lib.engine.core.config): holds the frame rate and
// the fixed-step switch the activity configures at start.
package lib.engine.core.config;

public class EngineConfig {
	public static int framesPerSecond = 40;
	public static boolean fixedStep = false;

	public static void configure(int fps, boolean fixed) {
		framesPerSecond = fps;
		fixedStep = fixed;
	}
}
