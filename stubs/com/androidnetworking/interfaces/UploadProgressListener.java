// Stand-in for the networking library's upload progress callback, which no registry here serves.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {

    void onProgress(long bytesUploaded, long totalBytes);
}
