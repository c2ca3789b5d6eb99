package se.pl.picBud;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
