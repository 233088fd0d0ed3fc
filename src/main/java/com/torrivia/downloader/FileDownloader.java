/*
 * Downloads URLs into a per-app cache directory on one background worker thread and tells
 * registered listeners, through a Handler, when a file is ready. Each URL maps to a file path, so
 * a file already on disk is never fetched again. start() must run first: it sets the flag the
 * worker loops on, creates the directory and deletes expired files. URLs wait in a shared queue
 * guarded by its own lock, and the worker ends when the queue is empty or the flag is cleared.
 */
package com.torrivia.downloader;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileDownloader implements Serializable
{

    /**
     * Log tag for download failures.
     */
    static final String T = "ImageDownloader";

    private static final long serialVersionUID = 1L;
    private boolean started = false;
    private File workDir;
    /**
     * Cache lifetime in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, one day.
     */
    private long fileLiveTime = 1000 * 60 * 60 * 24;
    private List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    /**
     * Pending URLs, in first-in, first-out order; access goes through synchronized (list).
     */
    public LinkedList<String> list = new LinkedList<String>();
    private Thread thread;

    /**
     * Created on the constructing thread, so listener callbacks run on that thread's looper.
     */
    private Handler handler = new Handler();

    public FileDownloader(Context context)
    {
        workDir = new File(context.getFilesDir(), "FileDownloader");
    }

    public void addListener(DownloadListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Deleting expired files before the worker starts means stale copies are fetched again, not
     * reported as cached.
     */
    public void start()
    {
        started = true;
        workDir.mkdirs();
        removeFiles();
        internalStart();
    }

    private void internalStart()
    {
        // At most one worker runs; the worker sets thread to null when it leaves so the next call
        // can start another.
        if (thread == null || !thread.isAlive())
        {
            thread = new Thread(new DownloadingTask());
            thread.start();
        }
    }

    /**
     * Only clears the flag; the worker ends once its current download finishes.
     */
    public void stop()
    {
        started = false;
    }

    public boolean hasImageFor(Object url)
    {
        File file = new File(getFileName(url));
        return file.exists();
    }

    public String getFileName(Object url)
    {
        return new File(workDir.getAbsolutePath(), url.toString().replace("/", "_")).getAbsolutePath();
    }


    /**
     * Blocks the calling thread for the whole download; returns the cached path, or null on an
     * empty URL or a failed download.
     */
    public String downloadFileNow(String url)
    {
        if(download(url)){
            return getFileName(url);
        }else{
            return null;
        }
    }

    public void addInQueue(String url)
    {
        // Under the lock the worker holds when it finds the queue empty and ends, so either it
        // takes this URL or a new worker starts.
        synchronized (list)
        {
            list.add(url);
            internalStart();
        }
    }

    public void removeFromQueur(String url)
    {
        synchronized (list)
        {
            list.remove(url);
        }
    }

    /**
     * Expects the caller to hold the lock on list, as the worker does.
     */
    public String popFromQueue()
    {
        if (list.size() == 0)
            return null;
        return list.removeFirst();
    }

    public boolean isInQueue(String url)
    {
        synchronized (list)
        {
            for (String elm : list)
            {
                if (elm.equals(url))
                {
                    return true;
                }
            }
            return false;
        }

    }

    private void removeFiles()
    {

        if (workDir.exists())
        {
            File[] files = workDir.listFiles(new FileFilter()
            {
                public boolean accept(File file)
                {
                    // Keeps files whose last modification is older than one day, temp files
                    // included.
                    return (System.currentTimeMillis() - file.lastModified()) > fileLiveTime;
                }
            });
            for (File file : files)
            {
                file.delete();
            }
        }

    }

    private boolean download(String url)
    {
        if (url == null || "".equals(url))
        {
            return false;
        }
        File file = new File(getFileName(url));
        // A cached file counts as success and still notifies listeners.
        if (file.exists())
        {
            activateListeners(url);
            return true;
        }

        if (!workDir.exists())
        {
            workDir.mkdirs();
        }

        // Writing to a temp name means getFileName never shows a partly written file.
        File fileout = new File(workDir, "temp_" + System.currentTimeMillis());
        BufferedOutputStream bos = null;
        InputStream inputStream = null;
        try
        {
            fileout.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(fileout), 8192);
            URL imageurl = new URL(url);
            inputStream = imageurl.openConnection().getInputStream();
            // Each read moves up to 200 * 1024 = 204,800 bytes.
            byte[] buffer = new byte[200 * 1024];
            int readed;
            while ((readed = inputStream.read(buffer, 0, buffer.length)) != -1)
            {
                bos.write(buffer, 0, readed);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e(T, "Downloading failed: " + url);
            return false;
        } finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // the temp file gets its final name only after a complete download
        fileout.renameTo(new File(getFileName(url)));
        return true;
    }

    /**
     * The loop runs later on the handler's thread, and the path is worked out there from the URL.
     */
    private void activateListeners(final String url)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (DownloadListener listener : listeners)
                {
                    listener.onDonwloaded(url, getFileName(url));
                }
            }
        });

    }

    private class DownloadingTask implements Runnable
    {

        @Override
        public void run()
        {
            // Pops one URL at a time and downloads it outside the lock, so callers can queue more
            // meanwhile.
            while (started)
            {
                String url = null;
                synchronized (list)
                {
                    url = popFromQueue();
                    if (url == null)
                    {
                        // Cleared under the list lock, so addInQueue cannot see a live thread that
                        // is about to exit.
                        thread = null;
                        return;
                    }
                }
                // download() has already notified listeners of a cached file.
                boolean cached = hasImageFor(url);
                boolean isDownloaded = download(url);
                if (isDownloaded && !cached)
                {
                    activateListeners(url);
                }
            }
        }

    }

}
