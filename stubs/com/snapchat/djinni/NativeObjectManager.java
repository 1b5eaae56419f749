// Stand-in for the Djinni support library class: once obj is unreachable,
// calls the static nativeDestroy(long) of its class with the native handle.
package com.snapchat.djinni;

import java.lang.ref.Cleaner;

public final class NativeObjectManager {
  private static final Cleaner CLEANER = Cleaner.create();

  private NativeObjectManager() {}

  public static void register(Object obj, long nativeRef) {
    Class<?> c = obj.getClass();
    CLEANER.register(obj, () -> {
      try {
        c.getMethod("nativeDestroy", long.class).invoke(null, nativeRef);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    });
  }
}
