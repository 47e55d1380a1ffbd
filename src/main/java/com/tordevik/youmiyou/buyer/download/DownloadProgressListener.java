/*
 * Callback that receives a download size as a long value.
 */
package com.tordevik.youmiyou.buyer.download;

public interface DownloadProgressListener {
    public void onDownloadSize(long size);
}
