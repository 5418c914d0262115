package stub.server;

/** Answers one path. Runs while holding the state's lock. */
public interface Route {
	Reply handle(Request req, StubState state) throws Exception;
}
