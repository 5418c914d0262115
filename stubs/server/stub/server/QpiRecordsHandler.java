package stub.server;

/** The QPI module's server lists: company check records and reviews, problem records, notices. */
public class QpiRecordsHandler {
	static final String M = "/gdpm2/mobile";

	public static void register(Router r) {
	}
}
