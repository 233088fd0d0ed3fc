package com.torrivia.downloader;

/**
 * Called through the Handler of the thread that created the FileDownloader.
 */
public interface DownloadListener {

    /**
     *
     * @param url - url оригинальный
     * @param filePath - путь до файла
     */
    public void onDonwloaded(String url, String filePath);

}
