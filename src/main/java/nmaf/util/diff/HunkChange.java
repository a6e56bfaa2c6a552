package nmaf.util.diff;

import java.util.List;

/**
 * Lines ld1..hd1 of the first text replaced by lines ld2..hd2 of the second.
 */
public class HunkChange extends Hunk {

	int ld1;
	int hd1;
	int ld2;
	int hd2;
	List source;
	List target;

	HunkChange(int ld1, int hd1, int ld2, int hd2, List source, List target) {
		this.ld1 = ld1;
		this.hd1 = hd1;
		this.ld2 = ld2;
		this.hd2 = hd2;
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
		return "d" + ld1 + " " + numLines(1) + "\na" + hd1 + " " + numLines(2) + "\n"
				+ Diff.text(target, true);
	}

	public int lowLine(int group) {
		return (group == 1) ? ld1 : ld2;
	}

	public int highLine(int group) {
		return (group == 1) ? hd1 : hd2;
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
