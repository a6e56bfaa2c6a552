/*
 * A deletion hunk: lines sourceLow..sourceHigh of the first text are removed, and targetLine is
 * where they would have followed in the second text. It renders itself in normal, ed and RCS
 * formats.
 */
package nmaf.util.diff;

import java.util.List;

/**
 * Lines of the first text deleted; in the second they would follow line targetLine (0: its start).
 */
public class HunkDel extends Hunk {

	int sourceLow;
	int sourceHigh;
	int targetLine;
	List source;

	HunkDel(int sourceLow, int sourceHigh, int targetLine, List source) {
		this.sourceLow = sourceLow;
		this.sourceHigh = sourceHigh;
		this.targetLine = targetLine;
		this.source = source;
	}

	public void accept(HunkVisitor visitor) {
		visitor.visitHunkDel(this);
	}

	public String convert() {
		return relNum(1, 0) + "d" + relNum(2, 0) + "\n" + Diff.normal("< ", source);
	}

	/**
	 * The ed delete command needs only the range, with no text lines and no terminating ".".
	 */
	public String convert_ED() {
		return relNum(1, 0) + "d\n";
	}

	public String convert_RCS() {
		return "d" + sourceLow + " " + numLines(1) + "\n";
	}

	public int lowLine(int group) {
		return (group == 1) ? sourceLow : targetLine + 1;
	}

	public int highLine(int group) {
		return (group == 1) ? sourceHigh : targetLine;
	}

	public int numLines(int group) {
		return highLine(group) - lowLine(group) + 1;
	}

	public String relNum(int group, int nl_ind) {
		return Diff.range(lowLine(group), highLine(group));
	}
}
