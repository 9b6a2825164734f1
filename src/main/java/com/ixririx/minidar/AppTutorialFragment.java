/*
 * Shows one tutorial image, picked by the index it was created with, inside a pager-style host.
 * newInstance stores the index in the arguments, and onCreate reads it back. onCreateView captures
 * the ImageView, and onActivityCreated, which runs after it, asks the host's ImageResizer to fill
 * that view. onDestroy cancels any pending load and drops the drawable.
 */
package com.ixririx.minidar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixririx.minidar.util.displayingbitmap.CompatUtils;
import com.ixririx.minidar.util.displayingbitmap.ImageResizer;
import com.ixririx.minidar.util.displayingbitmap.ImageWorker;

/**
 * Built through newInstance, so the index survives the fragment being recreated from its saved
 * arguments.
 */
public class AppTutorialFragment extends Fragment {

    /**
     * Key of the image index inside the arguments Bundle.
     */
    private static final String EXTRA_IMAGE = "extra_image_data";
    private ImageView imageView;
    private int imageIndex;
    private ImageResizer imageResizer;


    /**
     * For example, newInstance(2) stores 2 under EXTRA_IMAGE, and onCreate later restores
     * imageIndex = 2.
     */
    public static AppTutorialFragment newInstance(int index) {
        final AppTutorialFragment f = new AppTutorialFragment();
        final Bundle args = new Bundle();
        args.putInt(EXTRA_IMAGE, index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The image is only loaded when the host is an AppTutorialActivity. Under any other host,
        // the view stays empty.
        if (AppTutorialActivity.class.isInstance(getActivity())) {
            imageResizer = ((AppTutorialActivity) getActivity()).getImageResizer();
            imageResizer.loadImage(imageIndex, imageView);
        }

        // The host receives the image's clicks only if it implements View.OnClickListener and
        // CompatUtils.hasHoneycomb() returns true.
        if (View.OnClickListener.class.isInstance(getActivity()) && CompatUtils.hasHoneycomb()) {
            imageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without arguments gets -1, which is passed on to loadImage as is.
        imageIndex = getArguments() != null ? getArguments().getInt(EXTRA_IMAGE) : -1;
    }

    @Override
    public void onDestroy() {
        // Cancel any pending image work
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ever ran.
        if (imageView != null) {
            ImageWorker.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.activity_app_tutorial_detail, container, false);
        imageView = (ImageView) v.findViewById(R.id.imageView);
        return v;
    }
}
