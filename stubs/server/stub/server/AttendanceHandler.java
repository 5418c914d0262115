package stub.server;

/** Attendance and approvals: clock-in, punch records, applications and their approval. */
public class AttendanceHandler {
	static final String M = "/gdpm2/mobile";

	public static void register(Router r) {
	}
}
