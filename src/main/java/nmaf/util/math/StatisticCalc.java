package nmaf.util.math;

/**
 * Estatística de uma série de valores: contagem, soma, média, mínimo, máximo e desvio padrão.
 */
public class StatisticCalc {
	long count;
	double sum;
	double sumOfSquares;
	double min = Double.NaN;
	double max = Double.NaN;

	public StatisticCalc() {
	}

	public void enter(double v) {
		if (count == 0 || v < min) {
			min = v;
		}
		if (count == 0 || v > max) {
			max = v;
		}
		count++;
		sum += v;
		sumOfSquares += v * v;
	}

	private double getMean() {
		return count == 0 ? Double.NaN : sum / count;
	}

	/** Desvio padrão da população */
	private double getStandardDeviation() {
		if (count == 0) {
			return Double.NaN;
		}
		double mean = getMean();
		return Math.sqrt(Math.max(0, sumOfSquares / count - mean * mean));
	}

	@Override public String toString() {
		return String.format("count=%d sum=%1.2f mean=%1.2f min=%1.2f max=%1.2f stdDev=%1.2f",
				count, sum, getMean(), min, max, getStandardDeviation());
	}
}
