package com.solsano.solsano;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
