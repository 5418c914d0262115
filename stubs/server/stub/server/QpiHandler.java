package stub.server;

/** The QPI module: task and problem downloads, uploads and attachments. */
public class QpiHandler {
	static final String M = "/gdpm2/mobile";

	public static void register(Router r) {
	}
}
