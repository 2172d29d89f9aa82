// Stand-in for DSBridge's completion handler (DSBridge is not served).
package wendu.dsbridge;

/**
 * Unlike DSBridge's interface, this stub has only complete(value), with no complete() and no
 * setProgressData.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
