package nmaf.util.diff;

/**
 * Visitor over the three kinds of hunk. Each method does nothing here: a subclass overrides the
 * ones it needs.
 */
public class HunkVisitor {

	public void visitHunkAdd(HunkAdd hunk) {
	}

	public void visitHunkChange(HunkChange hunk) {
	}

	public void visitHunkDel(HunkDel hunk) {
	}
}
