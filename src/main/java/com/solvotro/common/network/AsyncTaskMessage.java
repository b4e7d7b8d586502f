/*
 * Bundles a request code with one slot for each typed response. It is passed as a Serializable
 * message with public fields.
 */
package com.solvotro.common.network;

import java.io.Serializable;

public class AsyncTaskMessage implements Serializable {
    public int requestCode;
    public IResponseBoolean iResponseBoolean;
    public IResponseInt iResponseInt;
    public IResponseArray iResponseArray;
    public IResponseObject result;
    public IResponseString iResponseString;
}
