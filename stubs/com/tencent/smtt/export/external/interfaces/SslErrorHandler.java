// Stands in for Tencent X5's SslErrorHandler: decides a request that met a certificate error.
package com.tencent.smtt.export.external.interfaces;

/**
 * No proceed here, unlike X5's handler, which can also let the request go on.
 */
public interface SslErrorHandler {
    void cancel();
}
