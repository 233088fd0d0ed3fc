/*
 * Pages through a list of photo files in a ViewPager, inflating one page per photo and loading its
 * image with Picasso. The listener is told after each image arrives. Live pages are kept in
 * viewMap by position so a caller can reach a page's view, and getImageActualSize works out the
 * on-screen size of a loaded image. Returning POSITION_NONE makes the pager rebuild every page
 * when the data set changes.
 */
package com.zenlavan.adapters;

import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.BHFile;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotosAdapter extends PagerAdapter {

    private HostActivity hostActivity;
    private List<BHFile> photos;
    private OnPhotoDownloadedListener photoMeasuredListener;
    /**
     * Holds only pages currently instantiated, because destroyItem drops their entries;
     * getPhotoView returns null for any other position.
     */
    Map<Integer, View> viewMap = new HashMap<>();


    public PhotosAdapter(HostActivity hostActivity, List<BHFile> photos, OnPhotoDownloadedListener measuredListener) {
        this.hostActivity = hostActivity;
        this.photos = photos;
        this.photoMeasuredListener = measuredListener;

    }

    public View getPhotoView(int position) {
        return viewMap.get(position);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BHFile photo = photos.get(position);

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_lady_profile_photo, container, false);

        ImageView photoImageView = (ImageView) view.findViewById(R.id.photo);
        Picasso.get().cancelRequest(photoImageView);
        Picasso.get().load(photo.getHref()).error(R.drawable.lady_item_default_icon).placeholder(R.drawable.lady_item_default_icon).into(photoImageView, new Callback() {
            @Override
            public void onSuccess() {
                // Through the page, so that a photo already at hand is told of only once the page
                // is in the pager and due to be laid out.
                view.post(() -> photoMeasuredListener.onPhotoDownloaded());
            }

            @Override
            public void onError(Exception e) {
            }
        });

        // Appends the page when its position is at or past the current child count, otherwise
        // inserts it at that index.
        if (position >= container.getChildCount()) {
            container.addView(view);
        } else {
            container.addView(view, position);
        }

        viewMap.put(position, view);
        return view;
    }

    /**
     * Computes the size the drawable takes when scaled to fit inside the view with its aspect
     * ratio kept. Example: a 400x300 view holding a 200x100 image compares 300*200 = 60000 against
     * 400*100 = 40000. The first is larger, so the width fills: 400 wide and 400*100/200 = 200
     * high. A missing or zero-sized image yields 0x0.
     */
    public Point getImageActualSize(final ImageView imageView) {
        RectF bounds = getImageBounds(imageView);
        final int imgHeight = (int) bounds.height();
        final int imgWidth = (int) bounds.width();
        final int imageViewHeight = imageView.getHeight();
        final int imageViewWidth = imageView.getWidth();
        if (imgWidth == 0 || imgHeight == 0 || imgWidth == 0 || imgHeight == 0) {
            return new Point(0, 0);
        }
        int resultHeight;
        int resultWidth;
        if (imageViewHeight * imgWidth <= imageViewWidth * imgHeight) {
            resultHeight = imageViewHeight;
            resultWidth = resultHeight * imgWidth / imgHeight;
        } else {
            resultWidth = imageViewWidth;
            resultHeight = resultWidth * imgHeight / imgWidth;
        }
        return new Point(resultWidth, resultHeight);
    }

    /**
     * Maps the drawable bounds through the view's image matrix to get the size as drawn; with no
     * drawable the bounds stay empty.
     */
    private static RectF getImageBounds(ImageView imageView) {
        RectF bounds = new RectF();
        final Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            imageView.getImageMatrix().mapRect(bounds, new RectF(drawable.getBounds()));
        }
        return bounds;
    }


    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
        viewMap.remove(position);
    }

    @Override
    public int getItemPosition(final Object object) {
        // Reports every page as gone on each data change, so the pager destroys and re-creates all
        // pages.
        return PagerAdapter.POSITION_NONE;
    }


    public interface OnPhotoDownloadedListener {
        public void onPhotoDownloaded();
    }
}
