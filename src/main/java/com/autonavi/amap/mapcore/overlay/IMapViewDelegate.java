/*
 * Lifecycle contract for a map view: onCreate, createView, onStart, onResume, onPause,
 * onSaveInstanceState, onLowMemory and onDestroy. Setup goes through initialize, setOptions and
 * setContext, and getMapDelegate returns an IAMapDelegate. setOptions, setContext, setVisibility
 * and setUserVisible are the only methods that declare no RemoteException.
 */
package com.autonavi.amap.mapcore.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMapOptions;

public interface IMapViewDelegate {
  void onCreate(Bundle savedInstanceState) throws RemoteException;

  void onSaveInstanceState(Bundle outState) throws RemoteException;

  boolean isReady() throws RemoteException;

  /**
   * Takes the same parameters as Fragment.onCreateView and returns a View.
   */
  View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws RemoteException;

  void onDestroy() throws RemoteException;

  void onResume() throws RemoteException;

  void onPause() throws RemoteException;

  void onStart() throws RemoteException;

  void onLowMemory() throws RemoteException;

  IAMapDelegate getMapDelegate() throws RemoteException;

  void setOptions(AMapOptions aMapOptions);

  void initialize(Activity activity, AMapOptions aMapOptions, Bundle initialStyles) throws RemoteException;

  void setContext(Context context);

  void setVisibility(int visibility);

  void setUserVisible(boolean visible);
}
