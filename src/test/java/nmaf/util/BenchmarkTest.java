/*
 * Runs the singleton stopwatch once with one milestone. Before stop its text has no time yet.
 * After stop it has one line per milestone with the elapsed milliseconds, at least the 20 slept,
 * then a total line.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BenchmarkTest {

    @Test
    public void stopwatchWithMilestones() throws Exception {
        BenchmarkSingleton.start("total");
        assertEquals("total: not available", BenchmarkSingleton.getInstance().toString());
        Thread.sleep(20);
        BenchmarkSingleton.milestone("passo 1");
        BenchmarkSingleton.stop();
        String[] lines = BenchmarkSingleton.getInstance().toString().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].startsWith("passo 1: ") && Long.parseLong(lines[0].substring(9)) >= 20);
        assertTrue(lines[1], lines[1].matches("total: \\d+ milisecs"));
    }
}
