package nmaf.util.diff;

import java.util.List;

/**
 * Lines sourceLow..sourceHigh of the first text replaced by lines targetLow..targetHigh of the
 * second.
 */
public class HunkChange extends Hunk {

	int sourceLow;
	int sourceHigh;
	int targetLow;
	int targetHigh;
	List source;
	List target;

	HunkChange(int sourceLow, int sourceHigh, int targetLow, int targetHigh, List source, List target) {
		this.sourceLow = sourceLow;
		this.sourceHigh = sourceHigh;
		this.targetLow = targetLow;
		this.targetHigh = targetHigh;
		this.source = source;
		this.target = target;
	}

	public void accept(HunkVisitor visitor) {
		visitor.visitHunkChange(this);
	}

	public String convert() {
		return relNum(1, 0) + "c" + relNum(2, 0) + "\n" + Diff.normal("< ", source) + "---\n"
				+ Diff.normal("> ", target);
	}

	public String convert_ED() {
		return relNum(1, 0) + "c\n" + Diff.text(target, false) + ".\n";
	}

	public String convert_RCS() {
		return "d" + sourceLow + " " + numLines(1) + "\na" + sourceHigh + " " + numLines(2) + "\n"
				+ Diff.text(target, true);
	}

	public int lowLine(int group) {
		return (group == 1) ? sourceLow : targetLow;
	}

	public int highLine(int group) {
		return (group == 1) ? sourceHigh : targetHigh;
	}

	public int numLines(int group) {
		return highLine(group) - lowLine(group) + 1;
	}

	public String relNum(int group, int nl_ind) {
		return Diff.range(lowLine(group), highLine(group));
	}

	/**
	 * The replaced lines of the first text, joined by "\n".
	 */
	public String getContentSource() {
		return Diff.content(source);
	}

	/**
	 * The new lines of the second text, joined by "\n".
	 */
	public String getContentTarget() {
		return Diff.content(target);
	}
}
