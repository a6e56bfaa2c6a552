package nmaf.util.diff;

import java.util.List;

/**
 * Lines of the second text added after line ld1 of the first (0: at its start).
 */
public class HunkAdd extends Hunk {

	int ld1;
	int ld2;
	int hd2;
	List target;

	HunkAdd(int ld1, int ld2, int hd2, List target) {
		this.ld1 = ld1;
		this.ld2 = ld2;
		this.hd2 = hd2;
		this.target = target;
	}

	public void accept(HunkVisitor visitor) {
		visitor.visitHunkAdd(this);
	}

	public String convert() {
		return relNum(1, 0) + "a" + relNum(2, 0) + "\n" + Diff.normal("> ", target);
	}

	public String convert_ED() {
		return ld1 + "a\n" + Diff.text(target, false) + ".\n";
	}

	public String convert_RCS() {
		return "a" + ld1 + " " + numLines(2) + "\n" + Diff.text(target, true);
	}

	public int lowLine(int group) {
		return (group == 1) ? ld1 + 1 : ld2;
	}

	public int highLine(int group) {
		return (group == 1) ? ld1 : hd2;
	}

	public int numLines(int group) {
		return highLine(group) - lowLine(group) + 1;
	}

	public String relNum(int group, int nl_ind) {
		return Diff.range(lowLine(group), highLine(group));
	}
}
