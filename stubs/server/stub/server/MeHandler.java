package stub.server;

/** The Me tab: account, avatar, password, phone binding, signature, projects. */
public class MeHandler {
	static final String M = "/gdpm2/mobile";

	public static void register(Router r) {
	}
}
