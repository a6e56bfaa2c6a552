package nmaf.marc.iso2709;

/**
 * O que o Iso2709TypeDetector descobriu sobre um lote ISO 2709: se os registos vem partidos em
 * linhas, se usa os separadores normalizados, o conjunto de caracteres e o sistema que o gerou.
 */
public class BatchInfo {

	/** Conjunto de caracteres do lote */
	public enum CharSet {
		ISO8859_1, HORIZON, CP850
	}

	/** Sistema (SGB) que gerou o lote */
	public enum Sgb {
		OTHER, PB4, ALEPH
	}

	private boolean lineBreaks;
	private boolean standardSeparators;
	private CharSet charSet;
	private Sgb sgb;

	public BatchInfo(boolean lineBreaks, boolean standardSeparators, CharSet charSet, Sgb sgb) {
		this.lineBreaks = lineBreaks;
		this.standardSeparators = standardSeparators;
		this.charSet = charSet;
		this.sgb = sgb;
	}

	public boolean isLineBreaks() {
		return lineBreaks;
	}

	public boolean isStandardSeparators() {
		return standardSeparators;
	}

	public CharSet getCharSet() {
		return charSet;
	}

	public Sgb getSgb() {
		return sgb;
	}

	@Override
	public String toString() {
		return "BatchInfo[lineBreaks = " + lineBreaks + ", standardSeparators = " + standardSeparators
				+ ", charSet = " + charSet + ", sgb = " + sgb + "]";
	}
}
