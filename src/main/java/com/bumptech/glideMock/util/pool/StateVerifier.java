package com.bumptech.glideMock.util.pool;

import androidx.annotation.NonNull;

public abstract class StateVerifier {
  private static final boolean DEBUG = false;

  /**
   * Creates and returns a StateVerifier; the debug variant, which records where the object was
   * released, is used only when {@code DEBUG} is set.
   */
  @NonNull
  public static StateVerifier create() {
    if (DEBUG) {
      return new DebugStateVerifier();
    } else {
      return new DefaultStateVerifier();
    }
  }

  private StateVerifier() {
    // Do nothing.
  }

  /**
   * Throws an {@link IllegalStateException} if the state has already been set to released through
   * a call to {@link #setReleased(boolean)}.
   */
  public abstract void throwIfReleased();

  /**
   * Sets the state of this object for later verification by
   * {@link #throwIfReleased()}.
   */
  abstract void setReleased(boolean isReleased);

  private static class DebugStateVerifier extends StateVerifier {
    private volatile RuntimeException releasedException;

    DebugStateVerifier() {
      super();
    }

    @Override
    public void throwIfReleased() {
      if (releasedException != null) {
        throw new IllegalStateException("Already released", releasedException);
      }
    }

    @Override
    void setReleased(boolean isRelease) {
      if (isRelease) {
        releasedException = new RuntimeException("Released");
      } else {
        releasedException = null;
      }
    }
  }

  private static class DefaultStateVerifier extends StateVerifier {
    private volatile boolean isReleased;

    DefaultStateVerifier() {
      super();
    }

    @Override
    public void throwIfReleased() {
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setReleased(boolean isRelease) {
      this.isReleased = isRelease;
    }
  }
}
