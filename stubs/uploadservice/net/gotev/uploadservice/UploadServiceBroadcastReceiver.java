/*
 * Stand-in for net.gotev:uploadservice's UploadServiceBroadcastReceiver (the library is not served
 * here): the callbacks that the app overrides.
 */
package net.gotev.uploadservice;

public abstract class UploadServiceBroadcastReceiver {

    public abstract void onProgress(String uploadId, int progress);

    public abstract void onProgress(String uploadId, long uploadedBytes, long totalBytes);

    public abstract void onError(String uploadId, Exception exception);
}
