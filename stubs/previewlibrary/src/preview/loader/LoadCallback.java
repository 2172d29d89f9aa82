// Stand-in for the image preview library's load callback, under the name the app imports (no registry serves com.previewlibrary).
package preview.loader;

public interface LoadCallback {
    void onComplete();
}
