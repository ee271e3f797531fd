package a;

/**
 * Stand-in for the shortened task library: a cancellation token source, backed by
 * bolts.CancellationTokenSource.
 */
public class f {

    private final bolts.CancellationTokenSource source = new bolts.CancellationTokenSource();

    public d b() {
        return new d(source.getToken());
    }

    public void c() {
        source.cancel();
    }
}
