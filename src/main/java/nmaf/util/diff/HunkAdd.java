/*
 * An insertion hunk: lines targetLow..targetHigh (1-based) of the second text go after line
 * sourceLine of the first. It renders itself in normal, ed and RCS diff formats.
 */
package nmaf.util.diff;

import java.util.List;

/**
 * Lines of the second text added after line sourceLine of the first (0: at its start).
 */
public class HunkAdd extends Hunk {

	int sourceLine;
	int targetLow;
	int targetHigh;
	List target;

	HunkAdd(int sourceLine, int targetLow, int targetHigh, List target) {
		this.sourceLine = sourceLine;
		this.targetLow = targetLow;
		this.targetHigh = targetHigh;
		this.target = target;
	}

	public void accept(HunkVisitor visitor) {
		visitor.visitHunkAdd(this);
	}

	public String convert() {
		return relNum(1, 0) + "a" + relNum(2, 0) + "\n" + Diff.normal("> ", target);
	}

	public String convert_ED() {
		return sourceLine + "a\n" + Diff.text(target, false) + ".\n";
	}

	public String convert_RCS() {
		// The RCS "a" command gives the line to add after, then the count of lines added.
		return "a" + sourceLine + " " + numLines(2) + "\n" + Diff.text(target, true);
	}

	public int lowLine(int group) {
		return (group == 1) ? sourceLine + 1 : targetLow;
	}

	public int highLine(int group) {
		return (group == 1) ? sourceLine : targetHigh;
	}

	public int numLines(int group) {
		return highLine(group) - lowLine(group) + 1;
	}

	public String relNum(int group, int nl_ind) {
		return Diff.range(lowLine(group), highLine(group));
	}
}
