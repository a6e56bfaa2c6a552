/*
 * Diffs two short strings and prints the source and target content of each resulting hunk.
 */
package nmaf.util.diff;

import java.util.ArrayList;

public class TESTE_DIFF {
	
	public static void main(String[] args) throws Exception{
		Diff diff = new Diff();
		diff.diffString("teste 6 ano","teste 5 ano");
		ArrayList hunks= diff.getHunk();
		for (int i = 0; i < hunks.size(); i++) {
			// Each hunk is cast to HunkChange, so any other hunk kind throws ClassCastException.
			System.out.println(((HunkChange)hunks.get(i)).getContentSource());
			System.out.println(((HunkChange)hunks.get(i)).getContentTarget());
		}
	}

}
