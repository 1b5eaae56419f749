package com.cyravia.detection;

public final class Point {

  final float x;

  final float y;

  public Point(
    float x,
    float y) {
    this.x = x;
    this.y = y;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  @Override
  public String toString() {
    return "Point{"
      + "x=" + x
      + ",y=" + y
    + "}";
  }

}
