package nmaf.util.diff;

/**
 * One node in a singly linked list of differences, joined through next. Group 0 means the common
 * text, 1 the first file and 2 the second. relNum joins the low and high line numbers with a
 * comma. For example, a hunk spanning lines 3 to 5 of group 1 gives "3,5". convert, convert_ED and
 * convert_RCS render the same hunk in three output formats.
 */
public abstract class Hunk implements HunkVisitable
{
	/** Pointer to the next hunk in difference list */
	Hunk next = null;

	/**
	 * Accepts a visitor for this hunk
	 * @param visitor
	 *              The visitor
	 */
	public abstract void accept(HunkVisitor visitor);

	/**
	 * Returns a textual description of the diff in a "diff" format
	 * @return
	 *           		The textual representation
	 */
	public abstract String convert();

	/**
	 * Returns a textual description of the diff in a "ED" format (as in "diff -e")
	 * @return
	 *           		The textual representation
	 */
	public abstract String convert_ED();

	/**
	 * Returns a textual description of the diff in a "RCS" format (as in "diff -n")
	 * @return
	 *           		The textual representation
	 */
	public abstract String convert_RCS();

	/**
	 * Returns the low line`number of the hunk of the given group
	 * @param group
	 *              0 refers to the common group, 1 to the first file, 2 to the second
	 * @return
	 *           		The low line number of the hunk of the given group
	 */
	public abstract int lowLine(int group);

	/**
	 * Returns the high line`number of the hunk of the given group
	 * @param group
	 *              0 refers to the common group, 1 to the first file, 2 to the second
	 * @return
	 *           		The high line number of the hunk of the given group
	 */
	public abstract int highLine(int group);

	/**
	 * Returns the number of lines of the hunk of the given group
	 * @param group
	 *              0 refers to the common group, 1 to the first file, 2 to the second
	 * @return
	 *           		The number of lines of the hunk of the given group
	 */
	public abstract int numLines(int group);

	/**
	 * Returns a String containing the low line and the high line numbers of the
	 * hunk for the given group concatenated by a comma
	 * @param group
	 *              0 refers to the common group, 1 to the first file, 2 to the second
	 * @return
	 *           		The String representation of the hunk ranges
	 */
	public abstract String relNum(int group, int nl_ind);

};
