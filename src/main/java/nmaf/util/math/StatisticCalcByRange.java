package nmaf.util.math;

import nmaf.util.PrintStreamString;

/** Delegating/decorator wrapper around StatisticCalc that supports providing results by ranges.
 * 
 *
 */
public class StatisticCalcByRange {
	double min, max;
	StatisticCalc[] stats;
	double[] rangeMaxValues;

	public StatisticCalcByRange(double min, double max, int ranges) {
		this.min = min;
		this.max = max;
		double range = (max - min) / ranges;
		rangeMaxValues = new double[ranges];
		stats = new StatisticCalc[ranges];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = new StatisticCalc();
			// Upper bounds of even ranges: min 0, max 100, 4 ranges gives 25, 50, 75, 100.
			rangeMaxValues[i] = min + (range * (i + 1));
		}
	}

	/** Un-even ranges */
	public StatisticCalcByRange(double... ranges) {
		// Needs at least two values. (0, 10, 50, 100) gives three ranges with upper bounds 10, 50
		// and 100.
		min = ranges[0];
		max = ranges[ranges.length - 1];
		rangeMaxValues = new double[ranges.length - 1];
		stats = new StatisticCalc[ranges.length - 1];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = new StatisticCalc();
			rangeMaxValues[i] = ranges[i + 1];
		}
	}

	/** Includes value on the correct statistic
	 * 
	 * @param rangeVal value used for filtering the statisticValue into the correct range 
	 * @param statValue value used for statistics 
	 * @return the index of the range
	 */
	public int enter(double rangeVal, double statValue) {
		int rangeIdx = 0;
		// Upper bounds are inclusive, so a value equal to a bound goes to the lower range. Values
		// below min fall into the first range and values above max into the last.
		while (rangeVal > rangeMaxValues[rangeIdx] && rangeIdx < rangeMaxValues.length-1 ) {
			rangeIdx++;
		}
		stats[rangeIdx].enter(statValue);
		return rangeIdx;
	}

	
	public StatisticCalc[] getStats(){
		return stats;
	}
	
	@Override public String toString() {
		PrintStreamString pss = new PrintStreamString();
		for (int i = 0; i < stats.length; i++) {
			// Each range is printed from the previous upper bound, or min for the first range, up
			// to its own upper bound.
			pss.out.printf("[%1.2f-%1.2f] %s\n", (i == 0 ? min : rangeMaxValues[i - 1]), rangeMaxValues[i], stats[i].toString());
		}
		return pss.toString();
	}
}
