/*
 * Checks MaskUtil's four mask penalty rules, its eight mask formulas, and how ByteMatrix narrows
 * and prints its values. The tests use small matrices built from digit strings.
 */
package app.qr.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MaskUtilTest {

    /** One string per row, one digit per cell. */
    private static ByteMatrix matrix(String... rows) {
        // Width comes from the first row, so all rows should have its length. Each digit is stored
        // as its numeric value.
        ByteMatrix m = new ByteMatrix(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                m.set(x, y, rows[y].charAt(x) - '0');
            }
        }
        return m;
    }

    /** The same cells laid down a single column. */
    private static ByteMatrix column(String cells) {
        // split("") yields one string per character, so "111111" becomes six rows of width one.
        return matrix(cells.split(""));
    }

    @Test
    public void rule1ScoresRunsOfFiveAndMoreInRowsAndColumns() {
        // A run of seven closed by a 0 costs 3 + 2; the five 1s at the end of the row cost 3.
        assertEquals(5 + 3, MaskUtil.penaltyRule1(matrix("011111110011111")));
        // Six in a column, running to its end: 3 + 1.
        assertEquals(4, MaskUtil.penaltyRule1(column("111111")));
        // 5x5 of one value: five rows and five columns of 3 each.
        assertEquals(30, MaskUtil.penaltyRule1(new ByteMatrix(5, 5)));
        // Runs of four score nothing, and in a single row each column is one cell.
        assertEquals(0, MaskUtil.penaltyRule1(matrix("1111011110")));
    }

    @Test
    public void rule2CountsOverlapping2x2Blocks() {
        // A 3x3 matrix of one value holds four overlapping 2x2 blocks at 3 each: 4 × 3 = 12.
        assertEquals(12, MaskUtil.penaltyRule2(new ByteMatrix(3, 3)));
        // The centre cell lies in all four blocks, so no block is uniform.
        assertEquals(0, MaskUtil.penaltyRule2(matrix("000", "010", "000")));
    }

    @Test
    public void rule3FindsThePatternWithLightCellsBeforeOrAfter() {
        // The pattern 1011101 comes after four light cells here; the next line mirrors it, with
        // the four light cells after.
        assertEquals(40, MaskUtil.penaltyRule3(matrix("000010111011")));
        assertEquals(40, MaskUtil.penaltyRule3(matrix("110111010000")));
        // In the columns the pattern sits near the ends: cells outside the matrix count as light.
        assertEquals(40, MaskUtil.penaltyRule3(column("0010111011")));
        assertEquals(40, MaskUtil.penaltyRule3(column("1101110100")));
        // Dark cells on both sides: no light run before or after.
        assertEquals(0, MaskUtil.penaltyRule3(matrix("1101110101")));
        assertEquals(0, MaskUtil.penaltyRule3(column("1101110101")));
    }

    @Test
    public void rule4ScoresTheDarkShare() {
        // 250 of the 441 cells are dark, about 56.7%. The test expects 10 for that share and 0 for
        // the exactly-half 2x2 below.
        ByteMatrix m = new ByteMatrix(21, 21);
        for (int i = 0; i < 250; i++) {
            m.set(i % 21, i / 21, 1);
        }
        assertEquals(10, MaskUtil.penaltyRule4(m));
        assertEquals(0, MaskUtil.penaltyRule4(matrix("10", "01")));
    }

    @Test
    public void maskFormulas() {
        // {pattern, x, y}
        int[][] set = {
            {0, 1, 1}, {1, 3, 2}, {2, 3, 7}, {3, 1, 2}, {4, 3, 2}, {5, 2, 3}, {6, 1, 1}, {7, 1, 4},
        };
        int[][] unset = {
            {0, 1, 0}, {1, 0, 1}, {2, 4, 0}, {3, 1, 1}, {4, 0, 2}, {5, 1, 1}, {6, 1, 3}, {7, 1, 0},
        };
        for (int[] c : set) {
            assertTrue("pattern " + c[0], MaskUtil.isMaskBitSet(c[0], c[1], c[2]));
        }
        for (int[] c : unset) {
            assertFalse("pattern " + c[0], MaskUtil.isMaskBitSet(c[0], c[1], c[2]));
        }
        // Patterns run from 0 to 7, so 8 must be rejected.
        assertThrows(IllegalArgumentException.class, () -> MaskUtil.isMaskBitSet(8, 0, 0));
    }

    @Test
    public void byteMatrixNarrowsOnSetAndPrintsZeroOneOrBlanks() {
        ByteMatrix m = new ByteMatrix(3, 2);
        m.set(0, 0, 256);
        m.set(1, 0, 1);
        m.set(2, 0, 255);
        // set keeps only the low byte: 256 reads back as 0 and 255 as -1.
        assertEquals(0, m.get(0, 0));
        assertEquals(-1, m.get(2, 0));
        m.set(1, 1, 1);
        // toString writes " 0" for 0, " 1" for 1 and two spaces for any other value, one line per
        // row. Cells that were never set print as 0.
        assertEquals(" 0 1  \n 0 1 0\n", m.toString());
    }
}
