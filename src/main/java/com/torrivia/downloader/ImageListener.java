/*
 * Callback that receives a URL once its image is downloaded.
 */
package com.torrivia.downloader;

public interface ImageListener {

    public void onDownloaded(String url);

}
