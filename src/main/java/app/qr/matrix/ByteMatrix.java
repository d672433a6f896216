/*
 * A fixed-size grid of byte cells addressed as (x, y), with y choosing the row; setBoolean writes
 * 0 or 1, and toString prints any other value as a blank.
 */
package app.qr.matrix;

import java.util.Arrays;

public final class ByteMatrix {

    /**
     * The outer index is the row, so get(2, 5) reads row 5, column 2.
     */
    private final byte[][] cells;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] row : this.cells) {
            Arrays.fill(row, value);
        }
    }

    public byte get(int x, int y) {
        return this.cells[y][x];
    }

    /**
     * Returns the backing array itself, so writes to it change the matrix; MaskUtil scans it
     * directly.
     */
    public byte[][] getCells() {
        return this.cells;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void set(int x, int y, int value) {
        this.cells[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        this.cells[y][x] = value ? (byte) 1 : (byte) 0;
    }

    /**
     * Each cell becomes two characters and each row ends with a newline, so a one-row matrix
     * holding 1 then 0 prints " 1 0\n".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] row = this.cells[y];
            for (int x = 0; x < this.width; x++) {
                byte b = row[x];
                if (b == 0) {
                    builder.append(" 0");
                } else if (b != 1) {
                    builder.append("  ");
                } else {
                    builder.append(" 1");
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
