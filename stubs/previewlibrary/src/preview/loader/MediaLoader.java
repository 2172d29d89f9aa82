// Stand-in for the image preview library's image loader interface, under the name the app imports (no registry serves com.previewlibrary).
package preview.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface MediaLoader {
    void loadImage(Fragment fragment, String path, ImageView imageView, LoadCallback callback);

    void loadGif(Fragment fragment, String path, ImageView imageView, LoadCallback callback);

    void clear(Context context);

    void pause(Fragment fragment);
}
