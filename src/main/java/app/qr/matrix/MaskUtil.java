/*
 * Scores a grid of cells with four penalty rules and tells whether one of eight mask patterns
 * applies at a given cell. Rule 1 scores long runs in rows and columns, rule 2 equal 2x2 blocks,
 * rule 3 a dark-light-dark pattern with a light margin, and rule 4 the imbalance of dark cells.
 * Rules 1 and 2 compare cells only for equality, while rules 3 and 4 treat the value 1 as dark.
 */
package app.qr.matrix;

final class MaskUtil {
    static int penaltyRule1(ByteMatrix byteMatrix) {
        return penaltyRule1Runs(byteMatrix, true) + penaltyRule1Runs(byteMatrix, false);
    }

    // A run of five or more equal cells costs 3, plus 1 for each cell beyond five.
    private static int penaltyRule1Runs(ByteMatrix byteMatrix, boolean horizontal) {
        byte cell;
        // For columns the roles swap: i walks columns and j walks rows, so cells[j][i] reads down
        // one column.
        int height = horizontal ? byteMatrix.getHeight() : byteMatrix.getWidth();
        int width = horizontal ? byteMatrix.getWidth() : byteMatrix.getHeight();
        byte[][] cells = byteMatrix.getCells();
        int penalty = 0;
        for (int i = 0; i < height; i++) {
            // The first cell of each line opens a run of length 1; a run is scored when it ends,
            // e.g. seven equal cells cost (7-5)+3 = 5.
            byte previous = -1;
            int runLength = 0;
            for (int j = 0; j < width; j++) {
                if (horizontal) {
                    cell = cells[i][j];
                } else {
                    cell = cells[j][i];
                }
                if (cell == previous) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        penalty += (runLength - 5) + 3;
                    }
                    runLength = 1;
                    previous = cell;
                }
            }
            // Scores a run that reaches the end of the line, which the loop never closes.
            if (runLength >= 5) {
                penalty += (runLength - 5) + 3;
            }
        }
        return penalty;
    }

    // Each 2x2 block of equal cells costs 3.
    static int penaltyRule2(ByteMatrix byteMatrix) {
        byte[][] cells = byteMatrix.getCells();
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int count = 0;
        // Stops one short of the last row and column since each block reaches one cell right and
        // down; an all-equal 3x3 grid has 4 blocks, scoring 12.
        for (int y = 0; y < height - 1; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < width - 1; x++) {
                byte b = row[x];
                if (b == row[x + 1] && b == cells[y + 1][x] && b == cells[y + 1][x + 1]) {
                    count++;
                }
            }
        }
        return count * 3;
    }

    // Each 1011101 pattern with four light cells on either side costs 40.
    static int penaltyRule3(ByteMatrix byteMatrix) {
        byte[][] cells = byteMatrix.getCells();
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] row = cells[y];
                int lastX = x + 6;
                // The pattern needs x+6 < width; either the four cells before or the four after
                // must be light, and margin cells past the edge are skipped, so a pattern at x = 0
                // always has a qualifying left margin.
                if (lastX < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[lastX] == 1 && (isWhiteRun(row, x - 4, x) || isWhiteRun(row, x + 7, x + 11))) {
                    count++;
                }
                int lastY = y + 6;
                if (lastY < height && cells[y][x] == 1 && cells[y + 1][x] == 0 && cells[y + 2][x] == 1 && cells[y + 3][x] == 1 && cells[y + 4][x] == 1 && cells[y + 5][x] == 0 && cells[lastY][x] == 1) {
                    if (isWhiteColumnRun(cells, x, y - 4, y) || isWhiteColumnRun(cells, x, y + 7, y + 11)) {
                        count++;
                    }
                }
            }
        }
        return count * 40;
    }

    // 10 points for every 5% by which the share of dark cells differs from half.
    static int penaltyRule4(ByteMatrix byteMatrix) {
        int width = byteMatrix.getWidth();
        int darkCells = 0;
        for (byte[] row : byteMatrix.getCells()) {
            for (int x = 0; x < width; x++) {
                if (row[x] == 1) {
                    darkCells++;
                }
            }
        }
        int total = byteMatrix.getHeight() * byteMatrix.getWidth();
        // Counts are doubled so the gap from half stays whole, then truncated to 5% steps: 100
        // cells with 60 dark give |120-100| = 20, 200/100 = 2, so 20; 57 dark give 140/100 = 1, so
        // 10.
        return (Math.abs((darkCells << 1) - total) * 10) / total * 10;
    }

    /**
     * True where the pattern's formula gives 0: pattern 2 at x = 3 gives 3 % 3 = 0, true; pattern
     * 5 at x = 1, y = 2 gives 2 + 0 = 2, false.
     */
    static boolean isMaskBitSet(int maskPattern, int x, int y) {
        int intermediate;
        int result;
        switch (maskPattern) {
            case 0:
                result = (x + y) & 1;
                break;
            case 1:
                result = y & 1;
                break;
            case 2:
                result = x % 3;
                break;
            case 3:
                result = (x + y) % 3;
                break;
            case 4:
                result = ((y / 2) + (x / 3)) & 1;
                break;
            case 5: {
                int product = x * y;
                result = (product % 3) + (product & 1);
                break;
            }
            case 6: {
                int product = x * y;
                intermediate = (product % 3) + (product & 1);
                result = intermediate & 1;
                break;
            }
            case 7:
                intermediate = (((x * y) % 3) + ((x + y) & 1));
                result = intermediate & 1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        if (result == 0) {
            return true;
        }
        return false;
    }

    /**
     * True when no cell in [from, to) holds 1 after clipping the range to the row, so a span
     * wholly off the edge counts as light.
     */
    private static boolean isWhiteRun(byte[] row, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, row.length);
        while (start < end) {
            if (row[start] == 1) {
                return false;
            }
            start++;
        }
        return true;
    }

    /**
     * Same check down one column over rows [from, to), clipped to the row count.
     */
    private static boolean isWhiteColumnRun(byte[][] cells, int column, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, cells.length);
        while (start < end) {
            if (cells[start][column] == 1) {
                return false;
            }
            start++;
        }
        return true;
    }
}
