package nmaf.util.diff;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares two texts line by line. The hunks kept are those of a shortest edit script (Miller and
 * Myers' greedy algorithm, at most define.MAXLINES edits), in line order and linked through next.
 * Each line keeps its "\n", so a last line without one differs from the same line with one, as in
 * GNU diff.
 */
public class Diff {

	private ArrayList hunks = new ArrayList();

	/** One step of the edit script, the previous one reached through link. */
	private static class Edit {
		int op;
		int line;
		Edit link;

		Edit(int op, int line, Edit link) {
			this.op = op;
			this.line = line;
			this.link = link;
		}
	}

	/**
	 * Compares a (the first text) with b (the second) and keeps the hunks.
	 */
	public void diffString(String a, String b) {
		String[] A = lines(a);
		String[] B = lines(b);
		boolean[] deleted = new boolean[A.length];
		boolean[] inserted = new boolean[B.length];
		editScript(A, B, deleted, inserted);

		hunks = new ArrayList();
		Hunk last = null;
		int i = 0;
		int j = 0;
		while (i < A.length || j < B.length) {
			if (i < A.length && j < B.length && !deleted[i] && !inserted[j]) {
				i++;
				j++;
				continue;
			}
			// lines i0..i-1 of A become lines j0..j-1 of B (0-based)
			int i0 = i;
			int j0 = j;
			while (i < A.length && deleted[i]) {
				i++;
			}
			while (j < B.length && inserted[j]) {
				j++;
			}
			Hunk hunk;
			if (i0 == i) {
				hunk = new HunkAdd(i0, j0 + 1, j, sub(B, j0, j));
			} else if (j0 == j) {
				hunk = new HunkDel(i0 + 1, i, j0, sub(A, i0, i));
			} else {
				hunk = new HunkChange(i0 + 1, i, j0 + 1, j, sub(A, i0, i), sub(B, j0, j));
			}
			if (last != null) {
				last.next = hunk;
			}
			last = hunk;
			hunks.add(hunk);
		}
	}

	/**
	 * The hunks of the last comparison, in line order.
	 */
	public ArrayList getHunk() {
		return hunks;
	}

	/**
	 * Marks the lines of A deleted and the lines of B inserted by a shortest edit script.
	 */
	private static void editScript(String[] A, String[] B, boolean[] deleted, boolean[] inserted) {
		int M = A.length;
		int N = B.length;
		int ORIGIN = define.ORIGIN;
		int[] lastD = new int[2 * ORIGIN + 1];
		Edit[] script = new Edit[2 * ORIGIN + 1];

		int row = 0;
		while (row < M && row < N && A[row].equals(B[row])) {
			row++;
		}
		lastD[ORIGIN] = row;
		int lower = (row == M) ? ORIGIN + 1 : ORIGIN - 1;
		int upper = (row == N) ? ORIGIN - 1 : ORIGIN + 1;
		if (lower > upper) {
			return; // equal texts
		}
		for (int d = 1; d <= define.MAXLINES; d++) {
			// diagonal k holds the furthest row reached with d edits where col = row + k - ORIGIN
			for (int k = lower; k <= upper; k += 2) {
				if (k == ORIGIN - d || (k != ORIGIN + d && lastD[k + 1] >= lastD[k - 1])) {
					row = lastD[k + 1] + 1;
					script[k] = new Edit(define.DELETE, row, script[k + 1]);
				} else {
					row = lastD[k - 1];
					script[k] = new Edit(define.INSERT, row + k - ORIGIN, script[k - 1]);
				}
				int col = row + k - ORIGIN;
				while (row < M && col < N && A[row].equals(B[col])) {
					row++;
					col++;
				}
				lastD[k] = row;
				if (row == M && col == N) {
					for (Edit e = script[k]; e != null; e = e.link) {
						if (e.op == define.DELETE) {
							deleted[e.line - 1] = true;
						} else {
							inserted[e.line - 1] = true;
						}
					}
					return;
				}
				if (row == M) {
					lower = k + 2;
				}
				if (col == N) {
					upper = k - 2;
				}
			}
			lower--;
			upper++;
		}
		throw new IllegalArgumentException("Os textos diferem em mais de " + define.MAXLINES + " linhas");
	}

	/**
	 * Splits a text into lines, each with its "\n" (the last may have none).
	 */
	private static String[] lines(String s) {
		List l = new ArrayList();
		int start = 0;
		while (start < s.length()) {
			int nl = s.indexOf('\n', start);
			int end = (nl < 0) ? s.length() : nl + 1;
			l.add(s.substring(start, end));
			start = end;
		}
		return (String[]) l.toArray(new String[l.size()]);
	}

	private static List sub(String[] lines, int from, int to) {
		List l = new ArrayList(to - from);
		for (int i = from; i < to; i++) {
			l.add(lines[i]);
		}
		return l;
	}

	/**
	 * A range as diff writes it: "low,high", one number for one line, the line before for none.
	 */
	static String range(int low, int high) {
		if (high < low) {
			return String.valueOf(high);
		}
		return (low == high) ? String.valueOf(low) : low + "," + high;
	}

	/**
	 * The lines as the normal format writes them, after the prefix ("< " or "> ").
	 */
	static String normal(String prefix, List lines) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			sb.append(prefix).append(line);
			if (!line.endsWith("\n")) {
				sb.append("\n\\ No newline at end of file\n");
			}
		}
		return sb.toString();
	}

	/**
	 * The lines each ended by "\n" (ed format); raw keeps them as they are (RCS format).
	 */
	static String text(List lines, boolean raw) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			sb.append(line);
			if (!raw && !line.endsWith("\n")) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * The lines without their "\n", joined by "\n".
	 */
	static String content(List lines) {
		String s = text(lines, false);
		return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
	}
}
