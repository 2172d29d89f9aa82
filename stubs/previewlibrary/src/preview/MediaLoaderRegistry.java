// Stand-in for the image preview library's loader registry, under the name the app imports (no registry serves com.previewlibrary).
package preview;

import preview.loader.MediaLoader;

public class MediaLoaderRegistry {
    private static final MediaLoaderRegistry INSTANCE = new MediaLoaderRegistry();
    private MediaLoader mediaLoader;

    public static MediaLoaderRegistry getInstance() {
        return INSTANCE;
    }

    public void setMediaLoader(MediaLoader mediaLoader) {
        this.mediaLoader = mediaLoader;
    }

    public MediaLoader getMediaLoader() {
        return mediaLoader;
    }
}
