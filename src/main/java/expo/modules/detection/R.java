package expo.modules.detection;

public final class R {
  private R() {}

  public static final class style {
    private style() {}

    public static int DetectionActivityTheme = 0x7f130131;
  }
}
