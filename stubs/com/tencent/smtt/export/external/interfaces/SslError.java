// Stands in for Tencent X5's SslError: the certificate error handed to WebViewClient.onReceivedSslError.
package com.tencent.smtt.export.external.interfaces;

/**
 * Empty here; X5's SslError carries the certificate and the kind of error.
 */
public interface SslError {
}
