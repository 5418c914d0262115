package stub.server;

/** Statistics, visitors, VIP cars and the passport. */
public class StatsVisitorsHandler {
	static final String M = "/gdpm2/mobile";

	public static void register(Router r) {
	}
}
