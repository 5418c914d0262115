package stub.server;

/** Patrol, devices, location sending and the work log. */
public class InspectionHandler {
	static final String M = "/gdpm2/mobile";

	public static void register(Router r) {
	}
}
