// For the tests alone: the stand-in server keeps its answer to a request whose path contains a held
// part until the test releases that part, so a test can make answers arrive in the order it needs.
// Like Memberships, it runs in the server's class loader; ClassesBase reaches it through the system one.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class Holds extends Dispatcher {
    private static final Map<String, CountDownLatch> GATES = new ConcurrentHashMap<>();
    private final Dispatcher inner;

    private Holds(Dispatcher inner) {
        this.inner = inner;
    }

    /** Holds the answers to requests whose path contains part, from now until release(part). */
    public static synchronized void hold(String part) throws Exception {
        if (!(server().getDispatcher() instanceof Holds)) {
            server().setDispatcher(new Holds(server().getDispatcher()));
        }
        GATES.put(part, new CountDownLatch(1));
    }

    /** Lets the held requests be answered; with nothing held, the server's own dispatcher is back (Memberships reads it). */
    public static synchronized void release(String part) throws Exception {
        CountDownLatch gate = GATES.remove(part);
        if (gate != null) {
            gate.countDown();
        }
        if (GATES.isEmpty() && server().getDispatcher() instanceof Holds) {
            server().setDispatcher(((Holds) server().getDispatcher()).inner);
        }
    }

    private static MockWebServer server() throws Exception {
        return Memberships.server();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        for (Map.Entry<String, CountDownLatch> gate : GATES.entrySet()) {
            if (request.getPath().contains(gate.getKey())) {
                gate.getValue().await(30, TimeUnit.SECONDS);
            }
        }
        return inner.dispatch(request);
    }

    @Override
    public MockResponse peek() {
        return inner.peek();
    }
}
