/*
 * Checks how StatisticCalcByRange assigns keys to ranges and keeps count, sum, mean, minimum,
 * maximum and deviation per range, with ranges split evenly from a minimum, maximum and count, or
 * given as explicit bounds.
 */
package nmaf.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatisticCalcByRangeTest {

    @Test
    public void evenRanges() {
        StatisticCalcByRange s = new StatisticCalcByRange(0, 100, 4);
        assertEquals(0, s.enter(10, 1));
        assertEquals(0, s.enter(25, 3)); // upper bound is inclusive
        assertEquals(0, s.enter(-5, 5)); // below min: first range
        assertEquals(1, s.enter(26, 7));
        assertEquals(3, s.enter(150, 9)); // above max: last range
        String[] lines = s.toString().split("\n");
        assertEquals(4, lines.length);
        // Range 0 received values 1, 3 and 5: count 3, sum 9, mean 3, and deviation sqrt(((1-3)^2
        // + 0 + (5-3)^2) / 3) = sqrt(8/3).
        assertTrue(lines[0], lines[0].startsWith(String.format("[%1.2f-%1.2f] count=3 sum=%1.2f mean=%1.2f min=%1.2f max=%1.2f",
                0d, 25d, 9d, 3d, 1d, 5d)));
        assertTrue(lines[0], lines[0].endsWith(String.format("stdDev=%1.2f", Math.sqrt(8d / 3))));
        assertTrue(lines[2], lines[2].startsWith(String.format("[%1.2f-%1.2f] count=0", 50d, 75d)));
    }

    @Test
    public void explicitBounds() {
        // Four bounds make three ranges, 0-10, 10-50 and 50-100, each upper bound inclusive, as
        // keys 10 and 11 landing in ranges 0 and 1 show.
        StatisticCalcByRange s = new StatisticCalcByRange(0, 10, 50, 100);
        assertEquals(3, s.getStats().length);
        assertEquals(0, s.enter(10, 1));
        assertEquals(1, s.enter(11, 1));
        assertEquals(2, s.enter(100, 1));
        assertTrue(s.toString().split("\n")[1].startsWith(String.format("[%1.2f-%1.2f] count=1", 10d, 50d)));
    }
}
