// Stand-in for ISISJAVA.ISISAPI, the Java (JNI) binding of the CDS/ISIS engine ISIS_DLL (Windows
// only, served by no registry). Only the members nmaf.marcdb.isis.IsisDb and IsisAccess call,
// written from those callers; all static, no checked exceptions, negative results for errors.
//
// A database at <path> is kept as plain text:
//   <path>.id   the master file in the ISIS "ID" exchange text: "!ID nnnnnnn" starts record MFN n,
//               "!vTTT!data" is one field (data = two indicator characters and ^x subfields, or
//               plain text); a line that starts with no '!' continues the field above.
//   <path>.fst  the field select table that builds the inverted file, one line per key source:
//               "PREFIX TAG[^x] TECHNIQUE", TECHNIQUE 0 = the whole value, 4 = each word, e.g.
//               "TI_ 200^a 4"; the value is the subfield x, or else the subfield values joined by a
//               space, or the plain data. Keys are PREFIX + value in upper case.
package ISISJAVA;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class ISISAPI {

	public static final int ZERO = 0;
	/** Unknown application or space handle. */
	public static final int ERR_HANDLE = -101;
	/** The master or inverted file could not be read. */
	public static final int ERR_FILE = -102;
	/** No record with that MFN. */
	public static final int ERR_RECNOTFOUND = -201;
	/** Search expression syntax error. */
	public static final int ERR_SRCSYNTAX = -601;
	/** No term before the first or after the last one. */
	public static final int ERR_TRMEND = -701;
	/** The key is not in the dictionary; the cursor is left at the next key. */
	public static final int ERR_TRMNEXT = -702;

	private static class Space {
		int app;
		/** MFN -> fields, each {tag, data}. */
		TreeMap records = new TreeMap();
		/** Inverted file: key -> MFNs. */
		TreeMap dictionary = new TreeMap();
		/** Record slot -> fields of the record last read into it. */
		Map slots = new HashMap();
		/** MFNs of the space's last search. */
		int[] lastSearch = new int[0];
	}

	private static int nextApp = 0;
	private static int nextSpace = 0;
	private static final Map spaces = new HashMap();
	/** Application handles. */
	private static final Set apps = new HashSet();

	public static synchronized int IsisAppNew() {
		apps.add(Integer.valueOf(nextApp));
		return nextApp++;
	}

	/** Debug output is not kept by the stand-in. */
	public static synchronized int IsisAppDebug(int app, int flag) {
		return apps.contains(Integer.valueOf(app)) ? ZERO : ERR_HANDLE;
	}

	public static synchronized int IsisSpaNew(int app) {
		if (!apps.contains(Integer.valueOf(app)))
			return ERR_HANDLE;
		Space s = new Space();
		s.app = app;
		spaces.put(Integer.valueOf(nextSpace), s);
		return nextSpace++;
	}

	public static synchronized int IsisSpaDelete(int space) {
		return spaces.remove(Integer.valueOf(space)) == null ? ERR_HANDLE : ZERO;
	}

	/** Reads the master file <path>.id into the space. */
	public static synchronized int IsisSpaMf(int space, String path) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		s.records.clear();
		try {
			List fields = null;
			String[] last = null;
			for (String line : readLines(path + ".id")) {
				if (line.startsWith("!ID ")) {
					fields = new ArrayList();
					s.records.put(Integer.valueOf(line.substring(4).trim()), fields);
					last = null;
				} else if (line.startsWith("!v") && line.indexOf('!', 2) > 0 && fields != null) {
					int end = line.indexOf('!', 2);
					last = new String[] { String.valueOf(Integer.parseInt(line.substring(2, end))), line.substring(end + 1) };
					fields.add(last);
				} else if (last != null && line.length() > 0) {
					last[1] += line;
				}
			}
		} catch (Exception e) {
			return ERR_FILE;
		}
		return ZERO;
	}

	/** Builds the inverted file of the space from <path>.fst over the records of its master file. */
	public static synchronized int IsisSpaIf(int space, String path) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		s.dictionary.clear();
		try {
			for (String line : readLines(path + ".fst")) {
				String[] fst = line.trim().split("\\s+");
				if (fst.length < 3)
					continue;
				String tag = fst[1];
				char code = 0;
				if (tag.indexOf('^') > 0) {
					code = tag.charAt(tag.indexOf('^') + 1);
					tag = tag.substring(0, tag.indexOf('^'));
				}
				tag = String.valueOf(Integer.parseInt(tag));
				boolean words = fst[2].equals("4");
				for (Object o : s.records.entrySet()) {
					Map.Entry rec = (Map.Entry) o;
					for (Object f : (List) rec.getValue()) {
						String[] field = (String[]) f;
						if (!field[0].equals(tag))
							continue;
						String value = fieldValue(field[1], code);
						if (value == null)
							continue;
						if (words) {
							for (String w : value.split("[^\\p{L}\\p{N}]+"))
								if (w.length() > 0)
									post(s, fst[0] + w, (Integer) rec.getKey());
						} else {
							post(s, fst[0] + value.trim(), (Integer) rec.getKey());
						}
					}
				}
			}
		} catch (Exception e) {
			return ERR_FILE;
		}
		return ZERO;
	}

	/** Reads record mfn into the record slot; 0 when it is there. */
	public static synchronized int IsisRecRead(int space, int handle, int mfn) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		Object rec = s.records.get(Integer.valueOf(mfn));
		s.slots.put(Integer.valueOf(handle), rec);
		return rec == null ? ERR_RECNOTFOUND : ZERO;
	}

	/** Formats the record of the slot into buf[0], one "<tag>data</tag>" line a field, at most size characters. */
	public static synchronized int IsisRecFormat(int space, int handle, String[] buf, int size) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		List rec = (List) s.slots.get(Integer.valueOf(handle));
		if (rec == null)
			return ERR_RECNOTFOUND;
		StringBuffer b = new StringBuffer();
		for (Object f : rec) {
			String[] field = (String[]) f;
			b.append('<').append(field[0]).append('>').append(field[1]).append("</").append(field[0]).append(">\n");
		}
		buf[0] = b.length() > size ? b.substring(0, size) : b.toString();
		return buf[0].length();
	}

	/**
	 * Runs a search: terms of the inverted file ('$' at the end: every key that starts so), the
	 * operators '*' and, '+' or, '^' and not ('*' and '^' bind closer than '+'), parentheses.
	 */
	public static synchronized int IsisSrcSearch(int space, int handle, String expr, IsisSrcHeader hdr) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		hdr.recs = 0;
		if (s == null)
			return ERR_HANDLE;
		int[] pos = { 0 };
		TreeSet hits = or(s, expr, pos);
		if (hits == null || pos[0] < expr.length())
			return ERR_SRCSYNTAX;
		int[] mfns = new int[hits.size()];
		int i = 0;
		for (Object mfn : hits)
			mfns[i++] = ((Integer) mfn).intValue();
		s.lastSearch = mfns;
		hdr.recs = mfns.length;
		return ZERO;
	}

	/**
	 * Copies count hits, from the first-th (1-based), of the space's last search into mfns.
	 * The stand-in keeps only the last search, so handle and search are not used.
	 */
	public static synchronized int IsisSrcMfnMap(int space, int handle, int search, int first, int count, IsisSrcMfn[] mfns) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		int[] hits = s.lastSearch;
		int n = 0;
		for (int i = first - 1; i >= 0 && i < hits.length && n < count; i++)
			mfns[n++].mfn = hits[i];
		return n;
	}

	/** Looks trm.key up: its postings, or ERR_TRMNEXT with trm.key set to the next key. */
	public static synchronized int IsisTrmReadMap(int space, int handle, IsisTrmRead trm) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		String key = trm.key.toUpperCase(Locale.ROOT);
		TreeSet posts = (TreeSet) s.dictionary.get(key);
		if (posts != null) {
			trm.key = key;
			return posts.size();
		}
		Object next = s.dictionary.ceilingKey(key);
		if (next == null)
			return ERR_TRMEND;
		trm.key = (String) next;
		return ERR_TRMNEXT;
	}

	/** Moves trm.key to the next key: its postings, or ERR_TRMEND after the last one. */
	public static synchronized int IsisTrmReadNext(int space, int handle, IsisTrmRead trm) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		Object next = s.dictionary.higherKey(trm.key);
		if (next == null)
			return ERR_TRMEND;
		trm.key = (String) next;
		return ((TreeSet) s.dictionary.get(next)).size();
	}

	/**
	 * Moves trm.key to the key before it: its postings, or ERR_TRMEND with an empty key before the
	 * first one. The caller tells the end of an index by the prefix of the key.
	 */
	public static synchronized int IsisTrmReadPrevious(int space, int handle, String prefix, IsisTrmRead trm) {
		Space s = (Space) spaces.get(Integer.valueOf(space));
		if (s == null)
			return ERR_HANDLE;
		Object previous = s.dictionary.lowerKey(trm.key);
		if (previous == null) {
			trm.key = "";
			return ERR_TRMEND;
		}
		trm.key = (String) previous;
		return ((TreeSet) s.dictionary.get(previous)).size();
	}

	private static List<String> readLines(String file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
		try {
			for (String line = r.readLine(); line != null; line = r.readLine())
				lines.add(line);
		} finally {
			r.close();
		}
		return lines;
	}

	/** The value a field gives an index: subfield code, or all subfields, or the plain data. */
	private static String fieldValue(String data, char code) {
		int first = data.indexOf('^');
		if (first < 0)
			return code == 0 ? data : null;
		StringBuffer b = new StringBuffer();
		for (String sf : data.substring(first + 1).split("\\^")) {
			if (sf.length() > 0 && (code == 0 || sf.charAt(0) == code))
				b.append(b.length() > 0 ? " " : "").append(sf.substring(1));
		}
		return b.length() > 0 ? b.toString() : null;
	}

	private static void post(Space s, String key, Integer mfn) {
		key = key.toUpperCase(Locale.ROOT);
		TreeSet posts = (TreeSet) s.dictionary.get(key);
		if (posts == null)
			s.dictionary.put(key, posts = new TreeSet());
		posts.add(mfn);
	}

	// search expression := and { '+' and }; and := primary { ('*' | '^') primary };
	// primary := '(' expression ')' | term. Null on a syntax error.
	private static TreeSet or(Space s, String e, int[] pos) {
		TreeSet r = and(s, e, pos);
		while (r != null && skip(e, pos) == '+') {
			pos[0]++;
			TreeSet t = and(s, e, pos);
			if (t == null)
				return null;
			r.addAll(t);
		}
		return r;
	}

	private static TreeSet and(Space s, String e, int[] pos) {
		TreeSet r = primary(s, e, pos);
		char op;
		while (r != null && ((op = skip(e, pos)) == '*' || op == '^')) {
			pos[0]++;
			TreeSet t = primary(s, e, pos);
			if (t == null)
				return null;
			if (op == '*')
				r.retainAll(t);
			else
				r.removeAll(t);
		}
		return r;
	}

	private static TreeSet primary(Space s, String e, int[] pos) {
		if (skip(e, pos) == '(') {
			pos[0]++;
			TreeSet r = or(s, e, pos);
			if (skip(e, pos) != ')')
				return null;
			pos[0]++;
			return r;
		}
		int start = pos[0];
		while (pos[0] < e.length() && "+*^()".indexOf(e.charAt(pos[0])) < 0)
			pos[0]++;
		String term = e.substring(start, pos[0]).trim().toUpperCase(Locale.ROOT);
		if (term.length() == 0)
			return null;
		TreeSet r = new TreeSet();
		if (term.endsWith("$")) {
			term = term.substring(0, term.length() - 1);
			SortedMap keys = s.dictionary.subMap(term, term + Character.MAX_VALUE);
			for (Object posts : keys.values())
				r.addAll((TreeSet) posts);
		} else if (s.dictionary.containsKey(term)) {
			r.addAll((TreeSet) s.dictionary.get(term));
		}
		return r;
	}

	/** Skips blanks; the character at the position, or 0 at the end. */
	private static char skip(String e, int[] pos) {
		while (pos[0] < e.length() && e.charAt(pos[0]) == ' ')
			pos[0]++;
		return pos[0] < e.length() ? e.charAt(pos[0]) : 0;
	}
}
