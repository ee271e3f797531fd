package a;

/**
 * Stand-in for the shortened task library: a cancellation token, backed by bolts.CancellationToken.
 */
public class d {

    final bolts.CancellationToken token;

    d(bolts.CancellationToken token) {
        this.token = token;
    }

    /** The bolts token behind this one, for code that calls bolts.Task directly. */
    public bolts.CancellationToken toBolts() {
        return token;
    }
}
