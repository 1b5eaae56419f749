/*
 * Names the three pixel layouts an image byte buffer can be declared as.
 */
package com.cyravia.detection;

public enum ColorFormat {
  RGB,
  RGBA,
  GRAYSCALE,
}
