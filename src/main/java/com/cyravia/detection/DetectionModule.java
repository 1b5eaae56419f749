/*
 * Declares a detect call that takes raw image bytes with width, height and color format and
 * returns a list of results. Its proxy forwards each call to a native method, passing the handle
 * it received at construction.
 */
package com.cyravia.detection;

import com.snapchat.djinni.NativeObjectManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DetectionModule {

  public abstract ArrayList<DetectResult> detect(byte[] imgArray, int width, int height, ColorFormat imgFormat);


  public static final class CppProxy extends DetectionModule
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private CppProxy(long nativeRef)
    {
      // A zero handle is rejected before it is stored or registered with the native object
      // manager.
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
      NativeObjectManager.register(this, nativeRef);
    }

    public static native void nativeDestroy(long nativeRef);

    @Override
    public ArrayList<DetectResult> detect(byte[] imgArray, int width, int height, ColorFormat imgFormat)
    {
      return native_detect(this.nativeRef, imgArray, width, height, imgFormat);
    }
    private native ArrayList<DetectResult> native_detect(long _nativeRef, byte[] imgArray, int width, int height, ColorFormat imgFormat);
  }
}
