// Stand-in for the image preview library's preview screen (no registry serves com.previewlibrary): shows the current image through the loader the app gave ZoomMediaLoader.
package com.previewlibrary;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.List;

public class GPreviewActivity extends FragmentActivity {
    public static final String IMAGE_PATHS = "imagePaths";
    public static final String POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PhotoFragment()).commitNow();
        }
    }

    /**
     * Shows the chosen image in one plain ImageView, without the library's swiping between images,
     * zoom or indicator.
     */
    public static class PhotoFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            List<IThumbViewInfo> infos = requireActivity().getIntent().getParcelableArrayListExtra(IMAGE_PATHS);
            int position = requireActivity().getIntent().getIntExtra(POSITION, 0);
            if (infos != null && position >= 0 && position < infos.size()) {
                ZoomMediaLoader.getInstance().getLoader().displayImage(this, infos.get(position).getUrl(), imageView, new MySimpleTarget() {
                    @Override
                    public void onResourceReady() {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }
                });
            }
            return imageView;
        }
    }
}
