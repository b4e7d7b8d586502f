/*
 * Text overlay contract extending OverlayDelegate: text, font size, typeface, text color and
 * background color each have a getter and a setter, and setOffset shifts the text by integer x and
 * y amounts.
 */
package com.autonavi.amap.mapcore.overlay;

import android.graphics.Typeface;
import android.os.RemoteException;

public interface TextDelegate extends OverlayDelegate {
    /**
     * Alignment and stroke color can be read but have no setter in this interface.
     */
    int getAlignment() throws RemoteException;

    int getBackgroundColor() throws RemoteException;

    int getFontSize() throws RemoteException;

    String getText() throws RemoteException;

    int getTextColor() throws RemoteException;

    Typeface getTypeface() throws RemoteException;

    int getStrokeColor() throws RemoteException;

    void setBackgroundColor(int color) throws RemoteException;

    void setFontSize(int fontSize) throws RemoteException;

    void setOffset(int offsetX, int offsetY) throws RemoteException;

    void setText(String text) throws RemoteException;

    void setTextColor(int color) throws RemoteException;

    void setTypeface(Typeface typeface) throws RemoteException;
}
