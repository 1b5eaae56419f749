// Stand-in for TensorFlow Lite's Interpreter, which is served only with Android's native libraries.
// It reads no model: run() writes one YOLOv5 output row for each bright 4-connected region of the
// input image (normalised centre x, centre y, width, height, objectness 0.9, class 0 score 1).
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class Interpreter {
  private static final int SIZE = 320;
  private static final int ROWS = 6300;

  public Interpreter(ByteBuffer model) {}

  public Tensor getInputTensor(int index) {
    return new Tensor(1, SIZE, SIZE, 3);
  }

  public Tensor getOutputTensor(int index) {
    return new Tensor(1, ROWS, 6);
  }

  /** input: [1, SIZE, SIZE, 3] RGB floats as a ByteBuffer; output: float[1][ROWS][6]. */
  public void run(Object input, Object output) {
    FloatBuffer pixels = ((ByteBuffer) input).asFloatBuffer();
    float[][] rows = ((float[][][]) output)[0];
    boolean[] bright = new boolean[SIZE * SIZE];
    for (int i = 0; i < bright.length; i++) {
      bright[i] = pixels.get(3 * i) + pixels.get(3 * i + 1) + pixels.get(3 * i + 2) > 1.5f;
    }
    int[] stack = new int[bright.length];
    int row = 0;
    for (int seed = 0; seed < bright.length; seed++) {
      if (!bright[seed]) continue;
      int minX = SIZE, minY = SIZE, maxX = 0, maxY = 0, top = 0;
      bright[seed] = false;
      stack[top++] = seed;
      while (top > 0) {
        int p = stack[--top], x = p % SIZE, y = p / SIZE;
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
        for (int q : new int[] {x > 0 ? p - 1 : -1, x < SIZE - 1 ? p + 1 : -1, p - SIZE, p + SIZE}) {
          if (q >= 0 && q < bright.length && bright[q]) {
            bright[q] = false;
            stack[top++] = q;
          }
        }
      }
      if (row < ROWS) {
        rows[row++] = new float[] {(minX + maxX + 1) / 2f / SIZE, (minY + maxY + 1) / 2f / SIZE,
            (maxX - minX + 1f) / SIZE, (maxY - minY + 1f) / SIZE, 0.9f, 1f};
      }
    }
    while (row < ROWS) Arrays.fill(rows[row++], 0f);
  }
}
