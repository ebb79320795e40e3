/*
 * Marker type for download callbacks; it declares no methods yet.
 */
package com.mivovia.jhsdk.listener;

public interface IDownloadListener {
}
