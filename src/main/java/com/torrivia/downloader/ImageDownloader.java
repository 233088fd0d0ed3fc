/*
 * Adds image display on top of the file downloader: it shows cached images in ImageView objects,
 * queues missing ones, and fills the view in when its file arrives. Each view's tag holds the URL
 * it last asked for, and a callback only sets the image while the tag still matches. Decoded
 * bitmaps are kept in a map of weak references keyed by URL, so they are decoded again after being
 * collected. A download listener registered in the constructor hands each finished URL to the
 * per-URL image listeners, and each of them fires once.
 */
package com.torrivia.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

public class ImageDownloader extends FileDownloader
{

    private static final long serialVersionUID = 1L;
    /**
     * Weak references let the garbage collector free bitmaps; a cleared entry is decoded again
     * from disk.
     */
    private HashMap<Object, WeakReference<Bitmap>> memoryCache = new HashMap<Object, WeakReference<Bitmap>>();
    /**
     * Pending one-shot callbacks, each tied to one URL.
     */
    private Vector<ImageListenerInfo> imageListeners;


    public ImageDownloader(Context context)
    {
        super(context);

        addListener(new DownloadListener()
        {

            @Override
            public void onDonwloaded(String url, String filePath)
            {
                boolean found = false;
                // Each pass calls and removes the first entry for the URL, then scans again from
                // the start because removal shifts indices; it stops when a pass finds none, so
                // every entry for the URL fires once.
                do{
                    found = false;
                    int i = 0;
                    while (i < imageListeners.size()) {
                        if(imageListeners.get(i).url.equals(url)){
                            imageListeners.get(i).listener.onDownloaded(url);
                            imageListeners.remove(imageListeners.get(i));
                            found = true;
                            break;
                        }
                        i++;
                    }
                }while (found);
            }
        });

        imageListeners = new Vector<ImageListenerInfo>();

    }

    /**
     * Runs from a download callback; the view changes only if the file exists.
     */
    private void updateImage(ImageView imageView, String url, int dtype){
           // A view reused for another URL since then holds that URL in its tag and is left alone.
           if (hasImageFor(url) && url.equals(imageView.getTag()))
           {
               Bitmap bitmap = null;
               if (!memoryCache.containsKey(url) || memoryCache.get(url).get() == null)
               {
                   bitmap = BitmapFactory.decodeFile(getFileName(url));
                   memoryCache.put(url, new WeakReference<Bitmap>(bitmap));
               }
               bitmap = memoryCache.get(url).get();
               // Null when decoding failed or the weak entry was already cleared, in which case
               // the placeholder resource is shown.
               if (bitmap != null)
               {
                   imageView.setImageBitmap(bitmap);
               } else
               {
                   imageView.setImageResource(dtype);
               }
           }
    }

    /**
     * dtype is the placeholder resource id; 0 means no drawable at all.
     */
    public void processImageView(final String url, final ImageView imageView, final int dtype)
    {

        if (url == null || "".equals(url))
        {
            imageView.setTag(null);
            if (dtype == 0)
            {
                imageView.setImageDrawable(null);
            } else
            {
                imageView.setImageResource(dtype);
            }
            return;
        }

        // Cached file: shown at once, with no queue or listener.
        if (hasImageFor(url))
        {
            imageView.setTag(url);
            Bitmap bitmap = null;
            if (!memoryCache.containsKey(url) || memoryCache.get(url).get() == null)
            {
                bitmap = BitmapFactory.decodeFile(getFileName(url));
                memoryCache.put(url, new WeakReference<Bitmap>(bitmap));
            }
            bitmap = memoryCache.get(url).get();
            if (bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            } else
            {
                imageView.setImageResource(dtype);
            }

        } else
        {
            // The view's tag holds the last URL requested for it. That URL is dropped from the
            // queue so a reused view does not wait on an image it no longer shows, and a late
            // callback for it no longer matches the tag.
            if (!isInQueue(url))
            {
                String oldurl = (String) imageView.getTag();
                if (oldurl != null)
                {
                    removeFromQueur(oldurl);
                }

                addInQueue(url);
                addImageListener(url, new ImageListener()
                {
                    @Override
                    public void onDownloaded(String url)
                    {
                        updateImage(imageView, url, dtype);
                    }
                });

                imageView.setTag(url);

            }
            else{
                ImageListenerInfo info = new ImageListenerInfo();
                info.url = url;
                info.listener = new ImageListener()
                {
                    @Override
                    public void onDownloaded(String url)
                    {
                        updateImage(imageView, url, dtype);
                    }
                };
                imageListeners.add(info);
                imageView.setTag(url);
            }

            // Until the callback arrives the view shows the placeholder.
            if (dtype == 0)
            {
                imageView.setImageDrawable(null);
            } else
            {
                imageView.setImageResource(dtype);
            }

        }
    }

    /**
     * Registers a one-shot callback and also queues the URL, which starts the worker if none is
     * running.
     */
    public void addImageListener(String url, ImageListener listener)
    {
        ImageListenerInfo info = new ImageListenerInfo();
        info.url = url;
        info.listener = listener;
        imageListeners.add(info);
        addInQueue(url);
    }

    /**
     * Pending downloads still complete; only the callbacks are dropped.
     */
    public void clearImageListeners()
    {
        imageListeners.clear();
    }

    /**
     * On arrival it calls processImageView with no placeholder, which finds the cached file and
     * sets the bitmap.
     */
    public void loadImage(String url, final ImageView imageView){
        addImageListener(url, new ImageListener()
        {
            @Override
            public void onDownloaded(String url)
            {
                processImageView(url, imageView, 0);
            }
        });
    }

    private static final class ImageListenerInfo
    {
        ImageListener listener;
        String url;
    }

}
