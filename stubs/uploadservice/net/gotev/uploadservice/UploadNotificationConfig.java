/*
 * Stand-in for net.gotev:uploadservice's UploadNotificationConfig (the library is not served
 * here). It shows no notification.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
