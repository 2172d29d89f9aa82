// Part of the stand-in for the app's own server (see AppServer).
package stubserver;

/** A refused request: code is the GraphQL extensions.code, the message is shown to the user. */
public class ApiError extends RuntimeException {
    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
