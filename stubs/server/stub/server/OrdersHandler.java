package stub.server;

/** Repair orders: creation, the to-do and done tabs, grabbing, approvals, finishing, flow, history and find. */
public class OrdersHandler {
	static final String M = "/gdpm2/mobile";

	public static void register(Router r) {
	}
}
