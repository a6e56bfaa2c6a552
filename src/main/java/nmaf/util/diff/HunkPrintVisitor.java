/*
 * Prints each visited add, change or delete hunk to standard output as its converted text, adding
 * no line break.
 */
package nmaf.util.diff;

public class HunkPrintVisitor extends HunkVisitor {
	
	public HunkPrintVisitor(){
	}

	public void visitHunkAdd(HunkAdd hunk){
		System.out.print(hunk.convert());
	}
	
	public void visitHunkChange(HunkChange hunk){	
		System.out.print(hunk.convert());
	}
	
	public void visitHunkDel(HunkDel hunk){
		System.out.print(hunk.convert());
	}
}
