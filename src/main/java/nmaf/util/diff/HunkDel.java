package nmaf.util.diff;

import java.util.List;

/**
 * Lines of the first text deleted; in the second they would follow line ld2 (0: its start).
 */
public class HunkDel extends Hunk {

	int ld1;
	int hd1;
	int ld2;
	List source;

	HunkDel(int ld1, int hd1, int ld2, List source) {
		this.ld1 = ld1;
		this.hd1 = hd1;
		this.ld2 = ld2;
		this.source = source;
	}

	public void accept(HunkVisitor visitor) {
		visitor.visitHunkDel(this);
	}

	public String convert() {
		return relNum(1, 0) + "d" + relNum(2, 0) + "\n" + Diff.normal("< ", source);
	}

	public String convert_ED() {
		return relNum(1, 0) + "d\n";
	}

	public String convert_RCS() {
		return "d" + ld1 + " " + numLines(1) + "\n";
	}

	public int lowLine(int group) {
		return (group == 1) ? ld1 : ld2 + 1;
	}

	public int highLine(int group) {
		return (group == 1) ? hd1 : ld2;
	}

	public int numLines(int group) {
		return highLine(group) - lowLine(group) + 1;
	}

	public String relNum(int group, int nl_ind) {
		return Diff.range(lowLine(group), highLine(group));
	}
}
