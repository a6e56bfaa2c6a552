/*
 * Imports MARC records into a Horizon database by running external executables and reading their
 * console output. An update or insert copies and reshapes the record, writes it to a temporary ISO
 * 2709 file, and runs marcin on that file. executeMarcin parses marcin's summary lines into
 * counters, which the calling method then checks to decide success. A ProcessTimeoutWatcher thread
 * kills a run that takes too long, and the shared marcinBlocked flag turns that into an exception.
 * Soft deletes are plain SQL updates, while wipes stage the record number in a kill table and run
 * KillBib or KillAuth.
 */
package nmaf.porbase.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;

import nmaf.characters.ToHorizonConverter;
import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;
import nmaf.marc.iso2709.Record2Iso2709HorizonVisitor;
import nmaf.marc.util.MarcUtil;
import nmaf.marcdb.horizon.HorizonClient;
import nmaf.util.DateUtil;
import nmaf.util.NUtil;
import nmaf.util.sql.SqlUtil;

import org.apache.log4j.Logger;

public class MarcinImporter {

	/**
	 * Read by each watcher when it wakes, so a change affects later runs: 180 gives a sleep of
	 * 180000 ms.
	 */
	public static int MARCIN_TIMEOUT_IN_SECS = 180;

	private static final Logger log = Logger.getLogger(MarcinImporter.class);
	
	/**
	 * Static, so one marcin run at a time in the whole JVM, across all instances.
	 */
	private static Object mutex = new Object();

	File marcinExecutable;
	
	File killbibExecutable;
	
	File killautExecutable;
	
	/**
	 * user is the login passed with /u, while userEfective goes with /R or /r and into every
	 * change_user column written here. Properties can override user but not userEfective.
	 */
	String user = "cooppb";
	String userEfective = "cooppb";
	String password = "PASSWORD_PLACEHOLDER";
	String db = "imgporbase";
	String host = "horizon-db.example";
	String importSourceBibs = "BN";
	String importSourceBibsNoAutLinks = "coop";
	String importSourceAuts = "BN2";
	String importSourceItems = "BN3";
	
	Random random = new Random();
	
	/**
	 * Raw output of the latest marcin, killbib or killaut run, with lines joined without
	 * separators.
	 */
	StringBuffer marcinOutput;
	/**
	 * Counters parsed from marcin's summary lines. They are reset before each run and are valid
	 * only until the next one.
	 */
	int bibErrors;
	int bibOverlays;
	int bibAdditions;
	int autErrors;
	int autOverlays;
	int autAdditions;
	int itemErrors;
	int itemAdditions;
	/**
	 * Batch number from a "See mistrake batch#" line, or -1 when the run reported none.
	 */
	int mistrake = -1;
	String mistrakeMessage = null;
	
	/**
	 * Written by the watcher thread and read by the thread that runs marcin, hence volatile.
	 */
	volatile boolean marcinBlocked = false;
	

	public MarcinImporter() {
		marcinExecutable = new File(NUtil.getPathOfResource("marcin.exe"));
		killbibExecutable = new File(NUtil.getPathOfResource("KillBib.exe"));
		killautExecutable = new File(NUtil.getPathOfResource("KillAuth.exe"));
		// A missing executable is only logged, and the failure shows up later when a command is
		// run.
		if (!marcinExecutable.exists()) {
			log.fatal("marcin not found");
		}
		if (!killbibExecutable.exists()) {
			log.fatal("killbib not found");
		}
		if (!killautExecutable.exists()) {
			log.fatal("killaut not found");
		}
		// Each property replaces its default only if present. Any exception while loading is
		// swallowed, so all defaults stay.
		try {
			Properties p = NUtil.loadPropertiesFromClassPath("MarcinImporter.properties");
			if (p.getProperty("host") != null) {
				host = p.getProperty("host");
			}
			if (p.getProperty("user") != null) {
				user = p.getProperty("user");
			}
			if (p.getProperty("password") != null) {
				password = p.getProperty("password");
			}
			if (p.getProperty("db") != null) {
				db = p.getProperty("db");
			}
			if (p.getProperty("importSource.bib") != null) {
				importSourceBibs = p.getProperty("importSource.bib");
			}
			if (p.getProperty("importSource.bib.no_aut_create") != null) {
				importSourceBibsNoAutLinks = p.getProperty("importSource.bib.no_aut_create");
			}
			if (p.getProperty("importSource.aut") != null) {
				importSourceAuts = p.getProperty("importSource.aut");
			}
			if (p.getProperty("importSource.item") != null) {
				importSourceItems = p.getProperty("importSource.item");
			}
		}
		catch (Exception e) {
		}
	}

	public boolean updateRecord(Record impRec, int nc) throws Exception {
		return updateRecord(impRec, nc, null);
	}
	
	/**
	 * Returns true only when marcin reports no bib or item errors. A failed run inside the try is
	 * logged and gives false, but failures while preparing the record or writing the temporary
	 * file propagate to the caller.
	 */
	public boolean updateRecord(Record impRec, int nc, Boolean linkToAuthorities) throws Exception {
		log.debug(impRec);
		mistrake = -1;
		boolean result = false;
		// A record with a non-blank $3 in a 500, 502 or 600–799 field is sent under the linking
		// import source; any other record goes under importSourceBibsNoAutLinks.
		String importSource = recordHasAutLinks(impRec) ? importSourceBibs : importSourceBibsNoAutLinks;
		// An explicit TRUE or FALSE overrides what was detected; null keeps it.
		if (linkToAuthorities != null && linkToAuthorities) {
			importSource = importSourceBibs;
		} else if (linkToAuthorities != null) {
			importSource = importSourceBibsNoAutLinks;
		}
        // Done before $3 subfields are stripped, because the detection above depends on them.
        Record rec = prepareBibRecordForUpdate(impRec, nc);
		log.debug(rec);
		File tmpfile = createTmpFile(rec);
		try {
			String command = marcinExecutable.getAbsolutePath() +
				" /s" + host +
				" /p" + password +
				" /u" + user +
				" /d" + db +
				" /LBN \"/F" + tmpfile.getAbsolutePath() + "\"" +
				" /B1 /E0 /Q" + importSource +
				" /O3 /@M";
				command += " /R" + userEfective;
			//execute the command
	        executeMarcin(command);
			log.debug("marcin ended");
			log.debug(this);
			// Counters were set by executeMarcin for this run; errors log the prepared record for
			// diagnosis.
			if (itemErrors > 0 || bibErrors > 0) {
				log.info(rec);
			} else {
	            return true;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = false;
		} finally {
			tmpfile.delete();
		}
		return result;
	}
	
	/**
	 * Same flow as updateRecord, but for authorities: the import source is importSourceAuts, and
	 * only autErrors decide the result.
	 */
	public boolean updateAutRecord(Record impRec, int nc) throws Exception {
		log.debug(impRec);
		mistrake = -1;
		boolean result = false;
		Record rec = prepareAutRecordForUpdate(impRec, nc);
		log.debug(rec);
		File tmpfile = createTmpFile(rec);
		try {
			String command = marcinExecutable.getAbsolutePath() +
				" /s" + host +
				" /p" + password +
				" /u" + user +
				" /d" + db +
				" /LBN \"/F" + tmpfile.getAbsolutePath() + "\"" +
				" /B1 /E0 /Q" + importSourceAuts +
				" /O3 /@M";
				command += " /R" + userEfective;
			executeMarcin(command);
			log.debug("marcin ended");
			log.debug(this);
			if (autErrors > 0) {
				log.info(rec);
			} else {
	            return true;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = false;
		} finally {
			tmpfile.delete();
		}
		return result;
	}

	/**
	 * Builds a new record rather than overlaying an existing one. It runs with importSourceItems
	 * and /O4 instead of /O3.
	 */
	public boolean insertRecord(Record impRec) throws Exception {
        log.debug(impRec);
		mistrake = -1;
		boolean result = false;
        Record rec = prepareBibRecordForInsert(impRec);
        log.debug(rec);
		File tmpfile = createTmpFile(rec);
		try {
			String command = marcinExecutable.getAbsolutePath() +
				" /s" + host +
				" /p" + password +
				" /u" + user +
				" /d" + db +
				" /LBN \"/F" + tmpfile.getAbsolutePath() + "\"" +
				" /B1 /E0 /Q" + importSourceItems +
				" /O4 /@M";
				command += " /R" + userEfective;
            //execute the command
			executeMarcin(command);
			log.debug("marcin ended");
			log.debug(this);
			if (itemErrors > 0 || bibErrors > 0) {
				log.info(rec);
			} else {
	            return true;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = false;
		} finally {
			tmpfile.delete();
		}
		return result;
	}

	//No-remove implementation
	public synchronized boolean deleteRecord(int nc, Connection con) throws IOException 
	{
		// Replaces the sixth character of the tag '000' text with 'd' and keeps the rest. For
		// example, text "00123nam" becomes "00123dam".
		int results = SqlUtil.runUpdate("update bib set text=" +
				"substring(text,1,5)" +
				"+'d'+ " +
				"substring(text,7, datalength(rtrim(text))-6) " +
				"where bib#=" + nc + " and tag='000'", con);
		// The control row is stamped only when some '000' row matched. Returns false when bib# nc
		// had none.
		if (results > 0){
		//update change user
			SqlUtil.runUpdate("update bib_control set change_date=" + DateUtil.dateToInt(new java.util.Date()) + ", change_user='" + userEfective + "' where bib#=" + nc, con);
		}
		if (results > 0) return true;
		else return false; 
	}


	//No-remove implementation
	public synchronized boolean deleteItem(int nc, String barCode, Connection con) throws IOException 
	{
		
		//actually set prefix in ibarcode
		String query = "update item set ibarcode=' D_'+ibarcode , last_update_date=" + DateUtil.dateToInt(new java.util.Date()) + ", change_user='" + userEfective + "' where bib#=" + nc;
		// The bar code passes through escapeSql because it is embedded in a quoted literal.
		query += " and ibarcode='"+escapeSql(barCode)+"'";
		int results = SqlUtil.runUpdate(query, con);
		// The second update finds the row by its new, prefixed bar code.
		if (results > 0){
			//update change user
			SqlUtil.runUpdate("update item set change_user='" + userEfective + "' where bib#=" + nc+" and ibarcode=' D_"+escapeSql(barCode)+"'" , con);
		}
		if (results > 0) return true;
		else return false; 
	}

	// doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// For example, it's becomes it''s. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true when killbib's output contains "DELETED!!!". Locks the instance, not the static
	 * mutex, so it can run alongside a marcin run from another instance.
	 */
	public synchronized boolean wipeRecord(int nc, Connection con) throws IOException 
	{
		// killbib is given the table name kill_bib with /t; the row is staged first and deleted
		// after the run.
		SqlUtil.runUpdate("insert into kill_bib values(" + nc + ")", con);
    	String command = killbibExecutable.getAbsolutePath() +
    		" /s" + host +
    		" /p" + password +
    		" /u" + user +
    		" /d" + db +
    		" /lBN " +
    		" /b" + nc + " /e" + nc +
    		" /r" + userEfective + " /k /w" +
    		" /tkill_bib";
		if (log.isDebugEnabled()) {
			log.debug(command);
			System.out.println(command);
		}
		// No watcher is started here, so reading blocks until killbib closes its output.
		Process p = Runtime.getRuntime().exec(command);
		BufferedReader stdInput = new BufferedReader(
				new InputStreamReader(p.getInputStream()));
		marcinOutput = new StringBuffer();
		String s;
		while ((s = stdInput.readLine()) != null) {
			marcinOutput.append(s);
			if (log.isDebugEnabled()) {
				log.debug("killbib output line: " + s);
				System.out.println("killbib output line: " + s);
			}
		}
		// Runs whatever the output was, so the staged row does not linger.
		SqlUtil.runUpdate("delete from kill_bib where bib#=" + nc, con);
		return marcinOutput.toString().contains("DELETED!!!");
	} 
	
	//No-remove implementation
	public synchronized boolean deleteAutRecord(int nc, Connection con) throws IOException 
	{
		// Authority version of deleteRecord, working on auth and auth_control keyed by auth#.
		int results = SqlUtil.runUpdate("update auth set text=" +
											"substring(text,1,5)" +
											"+'d'+ " +
											"substring(text,7, datalength(rtrim(text))-6) " +
											"where auth#=" + nc + " and tag='000'",con);
		if (results > 0){
			//update change user
			SqlUtil.runUpdate("update auth_control set change_date=" + 
						DateUtil.dateToInt(new java.util.Date()) + 
						", change_user='" + userEfective + "' where auth#=" + nc, con);
		}
		if (results > 0) return true;
		else return false; 
	}
	
	/**
	 * Like wipeRecord but with kill_auth and killaut, without /k /w. Success is the text
	 * "Deleted." in the output.
	 */
	public synchronized boolean wipeAutRecord(int nc, Connection con) throws IOException 
	{
		SqlUtil.runUpdate("insert into kill_auth values(" + nc + ")", con);
    	String command = killautExecutable.getAbsolutePath() +
    		" /s" + host +
    		" /p" + password +
    		" /u" + user +
    		" /d" + db +
    		" /lBN " +
    		" /b" + nc + " /e" + nc +
    		" /r" + userEfective +
    		" /tkill_auth";
    	if (log.isDebugEnabled()) {
			log.debug(command);
			System.out.println(command);
		}
		Process p = Runtime.getRuntime().exec(command);
		BufferedReader stdInput = new BufferedReader(
				new InputStreamReader(p.getInputStream()));
		marcinOutput = new StringBuffer();
		String s;
		while ((s = stdInput.readLine()) != null) {
			marcinOutput.append(s);
			if (log.isDebugEnabled()) {
				log.debug("killaut output line: " + s);
				System.out.println("killaut output line: " + s);
			}
		}
		SqlUtil.runUpdate("delete from kill_auth where auth#=" + nc, con);
		return marcinOutput.toString().contains("Deleted.");
	} 
	
	/**
	 * The /I flag is added only when deleteNonExistingItems is true. Returns false on item or bib
	 * errors, and on any exception.
	 */
	protected boolean updateItems(Record impRec, int nc, boolean deleteNonExistingItems) throws Exception {
		boolean result = true;
		File tmpfile = createTmpFile(impRec);
		log.debug(impRec);
		try {
			String command = marcinExecutable.getAbsolutePath() +
			" /s" + host +
			" /p" + password +
			" /u" + user +
			" /d" + db +
			" /LBN \"/F" + tmpfile.getAbsolutePath() + "\"" +
			" /B1 /E0 /Q" + importSourceItems + 
			" /O5 /@M" + (deleteNonExistingItems ? " /I" : "") +
			" /R" + userEfective;
			executeMarcin(command);
			if (itemErrors > 0) {
				log.info(impRec);	
				return false;
			} else if (bibErrors > 0) {
				log.info(impRec);	
				bibErrors = 0;
				itemErrors = itemErrors + impRec.getField(977).size();
				return false;
			}
		} catch (Exception e) {
            log.error(e.getMessage(), e);
			result = false;
			return result;
		} finally {
			tmpfile.delete();
		}
		return true;
	}

	/**
	 * Builds a new record with the same leader and applies field rules to each source field, then
	 * runs ToHorizonConverter on the result.
	 */
	public static Record prepareBibRecordForInsert(Record rec) throws Exception {
		Record ret = new Record();
		ret.setLeader(rec.getLeader());
		Iterator iter = rec.getFields().iterator();
		while (iter.hasNext()) {
			Field f = (Field) iter.next();
			// A 966 with both $l and $s becomes a 977. For example, $l X $s Y gives 977 $1 Y $2
			// coop $4 X $7 bc $8 coop $9 X. A 966 lacking either subfield is dropped.
			if (f.getTag() == 966) {
				String scL = f.getSingleSubfieldValue('l');
				String scS = f.getSingleSubfieldValue('s');
				if (scL != null && scS != null) {
					Field f977 = new Field(977, ' ', ' ');
					f977.addSubfield('1', scS);
					f977.addSubfield('2', "coop");
					f977.addSubfield('4', scL);
					f977.addSubfield('7', "bc");
					f977.addSubfield('8', "coop");
					f977.addSubfield('9', scL);
					ret.addField(f977);
				}
				iter.remove();
			} else if (
					((f.getTag() >= 600 && f.getTag() < 800) ||  
							f.getTag() == 500 || f.getTag() == 501))
			{
				// Every $3 is removed from 500, 501 and 600–799 fields before they are copied.
				Iterator iterSF = f.getSubfields().iterator();
				while (iterSF.hasNext()) {
					Subfield sf = (Subfield) iterSF.next();
					if (sf.getCode() == '3') {
						iterSF.remove();
					}
				}
				ret.addField(f);
			} else if (
					(f.getTag() >= 400 && f.getTag() < 500))
					{
					// Every $1 is removed from 400–499 fields.
					Iterator iterSF = f.getSubfields().iterator();
					while (iterSF.hasNext()) {
						Subfield sf = (Subfield) iterSF.next();
						if (sf.getCode() == '1') {
							iterSF.remove();
						}
					}
					ret.addField(f);
			} else if (f.getTag() == 1) {
				Field c035 = ret.addField(35);
				c035.addSubfield('a', f.getValue());
				iter.remove();
			} else {
				ret.addField(f);
			}
		}
		//apply a list of converts
        ToHorizonConverter.convertRecord(ret);
		return ret;
	}
	
	/**
	 * Works on the given record in place and returns it. Unlike the insert path, 966 fields are
	 * simply removed, and 001 is kept.
	 */
	public static Record prepareBibRecordForUpdate(Record rec, int nc) throws Exception {
		Field f001 = rec.getSingleField(1);
		// Only a missing 001 is filled. For example, nc 42 gives 001 "42", while an existing 001
		// is left as it is.
		if (f001 == null ) {
			rec.addField(1).setValue(String.valueOf(nc));
		}
		Iterator iter = rec.getFields().iterator();
		while (iter.hasNext()) {
			Field f = (Field) iter.next();
			if (f.getTag() == 966) {
				iter.remove();
			} else if (
					((f.getTag() >= 600 && f.getTag() < 800) ||  
							f.getTag() == 500 || f.getTag() == 501))
			{
				Iterator iterSF = f.getSubfields().iterator();
				while (iterSF.hasNext()) {
					Subfield sf = (Subfield) iterSF.next();
					if (sf.getCode() == '3') {
						iterSF.remove();
					}
				}
			} else if (
					(f.getTag() >= 400 && f.getTag() < 500))
					{
					Iterator iterSF = f.getSubfields().iterator();
					while (iterSF.hasNext()) {
						Subfield sf = (Subfield) iterSF.next();
						if (sf.getCode() == '1') {
							iterSF.remove();
						}
					}
			}
		}
		//apply a list of converts
		ToHorizonConverter.convertRecord(rec);
		return rec;
	}
	
	/**
	 * Like the bib update, it ensures a 001 from nc and converts in place. The only field rule is
	 * removing $3 from fields 400–599.
	 */
	public static Record prepareAutRecordForUpdate(Record rec, int nc) throws Exception {
		Field f001 = rec.getSingleField(1);
		if (f001 == null ) {
			rec.addField(1).setValue(String.valueOf(nc));
		}
		Iterator iter = rec.getFields().iterator();
		while (iter.hasNext()) {
			Field f = (Field) iter.next();
			if ((f.getTag() >= 400 && f.getTag() < 600)) {
				f.removeSubfield('3');
			}
		}
		//apply a list of converts
		ToHorizonConverter.convertRecord(rec);
		return rec;
	}
	
	/**
	 * The caller owns the file and deletes it after the run.
	 */
	private File createTmpFile(Record rec) throws Exception  {
		File tmpfile = File.createTempFile("marcinImporter", ".iso");
		FileOutputStream w = new FileOutputStream(tmpfile); 
		w.write(Record2Iso2709HorizonVisitor.toIso2709(rec));
		w.close();
		return tmpfile;
	}
	
	/**
	 * Runs a marcin command and parses its output into the counters. It throws if the watcher had
	 * to kill the process.
	 */
	private void executeMarcin(String command) throws Exception {
		synchronized (mutex) {
			
			// Cleared before the run, so values from the previous run cannot leak into this one's
			// result.
			bibErrors = 0;
			bibOverlays = 0;
			bibAdditions = 0;
			autErrors = 0;
			autOverlays = 0;
			autAdditions = 0;
			itemErrors = 0;
			itemAdditions = 0;
			mistrake = -1;
			mistrakeMessage = null;
			marcinBlocked = false;
			
			if (log.isDebugEnabled()) {
				log.debug(command);
				System.out.println(command);
			}
			// The watcher runs alongside the reading loop. After a normal exit it wakes, finds the
			// process ended and does nothing.
			Process p = Runtime.getRuntime().exec(command);
			new Thread(new ProcessTimeoutWatcher(p)).start();
			BufferedReader stdInput = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			marcinOutput = new StringBuffer();
			String s;
			// parse the summary counters reported by marcin
			while ((s = stdInput.readLine()) != null) {
				marcinOutput.append(s);
				if (log.isDebugEnabled()) {
					log.debug("marcin output line: " + s);
					System.out.println("marcin output line: " + s);
				}
				// The count is the text from index 19 onward, trimmed. For example, 19 characters
				// followed by "  4" gives 4.
				if (s.startsWith("Bibs added:")) {
					bibAdditions = Integer.parseInt(s.substring(19).trim());
				}
				if (s.startsWith("Bibs overlaid:")) {
					bibOverlays = Integer.parseInt(s.substring(19).trim());
				}
				if (s.startsWith("Bib errors:")) {
					bibErrors = Integer.parseInt(s.substring(19).trim());
				}
				if (s.startsWith("Auths added:")) {
					autAdditions = Integer.parseInt(s.substring(19).trim());
				}
				if (s.startsWith("Auths overlaid:")) {
					autOverlays = Integer.parseInt(s.substring(19).trim());
				}
				if (s.startsWith("Auth errors:")) {
					autErrors = Integer.parseInt(s.substring(19).trim());
				}
				if (s.startsWith("Items added:")) {
					itemAdditions = Integer.parseInt(s.substring(19).trim());
				}
				if (s.startsWith("Item errors:")) {
					itemErrors = Integer.parseInt(s.substring(19).trim());
				}
				// The batch number starts at index 20, and its error_message is fetched over
				// HorizonClient's connection.
				if (s.startsWith("See mistrake batch#")) {
					mistrake = Integer.parseInt(s.substring(20).trim());
					mistrakeMessage = SqlUtil.getSingleValue("select error_message from mistrake where mistrake#=" + mistrake, 
																		HorizonClient.getDbConnection()).toString();
				}
			}
			// a marcin killed by the watcher did not end its work: a failure, whatever its counters say
			if (marcinBlocked) {
				throw new Exception(getErrorMessage());
			}
		}
	}

	/**
	 * Prefers marcin's non-empty mistrake message, then the timeout message, and otherwise returns
	 * "".
	 */
	public String getErrorMessage() {
		if (mistrakeMessage != null && !mistrakeMessage.equals("")) {
			return mistrakeMessage;
		} else if (marcinBlocked) {
			return "Marcin execution failed";
		} else {
			return "";
		}
	}
	
	/**
	 * Adds a $3 to field 500 of a test authority and prints the record before and after
	 * preparation, where that $3 is removed.
	 */
	public static void main (String args[]) throws Exception {
		Record r = MarcUtil.createTestAuthorityRecord();
		r.getSingleField(500).addSubfield('3', "12345");
		System.out.println(r);
		System.out.println(MarcinImporter.prepareAutRecordForUpdate(r, 1));
	}
	
	public int getBibAdditions() {
		return bibAdditions;
	}

	public int getBibErrors() {
		return bibErrors;
	}

	public int getBibOverlays() {
		return bibOverlays;
	}

	public int getItemAdditions() {
		return itemAdditions;
	}

	public int getItemErrors() {
		return itemErrors;
	}

	/**
	 * Labelled HorizonImporter and limited to the bib and item counters. The update paths log it
	 * after each run.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("HorizonImporter[");
		buffer.append(", bibErrors = ").append(bibErrors);
		buffer.append(", bibOverlays = ").append(bibOverlays);
		buffer.append(", bibAdditions = ").append(bibAdditions);
		buffer.append(", itemErrors = ").append(itemErrors);
		buffer.append(", itemAdditions = ").append(itemAdditions);
		buffer.append("]");
		return buffer.toString();
	}

	public int getMistrake() {
		return mistrake;
	}

	/**
	 * Returns the live buffer, which the next run replaces.
	 */
	public StringBuffer getMarcinOutput() {
		return marcinOutput;
	}

	public void setImportSourceBibs(String importSource) {
		importSourceBibs = importSource;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUserEfective() {
		return userEfective;
	}

	public void setUserEfective(String userEfective) {
		this.userEfective = userEfective;
	}

	public boolean isMarcinBlocked() {
		return marcinBlocked;
	}
	
	/**
	 * Not static, so it can set the enclosing instance's marcinBlocked.
	 */
	public class ProcessTimeoutWatcher implements Runnable {
				
		Process process;
		
		public ProcessTimeoutWatcher(Process process) {
			super();
			this.process = process;
		}

		public void run() {
			try {
				// The sleep starts when the watcher thread starts, which is right after the
				// process launches.
				Thread.sleep(MARCIN_TIMEOUT_IN_SECS * 1000);
				try {
					// exitValue throws IllegalThreadStateException while the process is still
					// running, and that is the only case that leads to a kill.
					process.exitValue();
				} catch (IllegalThreadStateException e) {
					// process still running after the timeout: kill it (marked first, so the reader
					// sees it once the output ends)
					marcinBlocked = true;
					process.destroy();
					log.error(e.getMessage(), e);
				}
			} catch (InterruptedException e) {
				log.error(e.getMessage(), e);
			}
		}
		
	}

	/**
	 * Returns on the first field found whose $3 is non-blank after trimming; a record without such
	 * a field gives false.
	 */
	private boolean recordHasAutLinks(Record rec) {
		for (Field f : rec.getFields()) {
			if ((f.getTag() >= 600 && f.getTag() < 800) ||  
				f.getTag() == 500 || f.getTag() == 502) 
			{
				String sf3 = f.getSingleSubfieldValue('3');
				if (sf3 != null && !sf3.trim().equals("")) {
					return true;
				}
			}
		}
		return false;
	}
	
}
