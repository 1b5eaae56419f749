/*
 * Describes one ellipse by a center point, major and minor sizes and an angle.
 */
package com.cyravia.detection;

public final class Ellipse {

  final Point center;

  final float major;

  final float minor;

  final float angle;

  /**
   * Values are stored as given, with no check on sign, on major being at least minor, or on angle
   * range.
   */
  public Ellipse(
    Point center,
    float major,
    float minor,
    float angle) {
    this.center = center;
    this.major = major;
    this.minor = minor;
    this.angle = angle;
  }

  public Point getCenter() {
    return center;
  }

  public float getMajor() {
    return major;
  }

  public float getMinor() {
    return minor;
  }

  public float getAngle() {
    return angle;
  }

  @Override
  public String toString() {
    return "Ellipse{"
      + "center=" + center
      + ",major=" + major
      + ",minor=" + minor
      + ",angle=" + angle
    + "}";
  }

}
