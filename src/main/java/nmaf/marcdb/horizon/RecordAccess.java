/*
 * Builds MARC Record objects from catalogue tables read over a JDBC connection supplied by the
 * caller. Bibliographic reads load FULLBIB rows through DOFullBib and turn each row into the
 * leader, a control field or a data field. They can then append 966 fields built from item rows,
 * and 930 holding fields built from the copy, enum_pattern_level and holding_summary tables.
 * Authority reads do the same over FULLAUTH rows, resolving bare subfield codes against the row's
 * cross-reference text. The HorizonDB profile decides which item columns are selected and which
 * subfields are written, so addCotas and addCotaToRecord must stay in step.
 */
package nmaf.marcdb.horizon;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import nmaf.characters.ToHorizonConverter;
import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;
import nmaf.marc.iso2709.datatype.Indicator;
import nmaf.marc.util.MarcUtil;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.horizon.datamodel.BibAuth;
import nmaf.marcdb.horizon.datamodel.FullAuth;
import nmaf.marcdb.horizon.datamodel.FullBib;
import nmaf.marcdb.horizon.dataobject.DOBibAuth;
import nmaf.marcdb.horizon.dataobject.DOFullAuth;
import nmaf.marcdb.horizon.dataobject.DOFullBib;
import nmaf.util.DateUtil;

import org.apache.log4j.Logger;

/**
 * Apart from the log, its only state is the HorizonDB handle, and its profile is checked on every
 * item read.
 */
public class RecordAccess {

	private static Logger log = Logger.getLogger(RecordAccess.class);

	/**
	 * Set once by the constructor; its profile (BNP or not) chooses the item columns and
	 * subfields.
	 */
	HorizonDB db;

	public RecordAccess(HorizonDB db) {
		this.db = db;
	}

	/**
	 * Overload that always adds the item and holding fields.
	 */
	public Record getBibById(Connection con, int id) throws SQLException,
			MarcDBException {
		return getBibById(con, id, true);
	}

	/**
	 * Fields are appended in the order DOFullBib returns the rows, then the item fields if
	 * withItems is set, and last the record number, which is id as a decimal string (id 1234 gives
	 * "1234").
	 */
	public Record getBibById(Connection con, int id, boolean withItems)
			throws SQLException, MarcDBException {

		boolean hasField001 = false;
		Record marc = new Record();

		// ler os dados bibliograficos

		ArrayList tags = DOFullBib.findByBibKey(con, id);
		// A null list is passed on as a null record, so callers must check for null.
		if (tags == null)
			return null;

		/* loop sobre as ocorrencias bibliograficas */

		int sz = tags.size() - 1;
		for (int idx = 0; idx <= sz; idx++) {
			FullBib bib = (FullBib) tags.get(idx);
			addFieldToRecord(con, bib, marc);
			if (bib.getTagB() == 1)
				hasField001 = true;
		}

		if (withItems) {
			// Item and holding fields always come after every catalogue field.
			addCotas(con, id, marc);
		}

		marc.setNc(String.valueOf(id));

		return marc;
	}

	/* cotas */

	private void addCotas(Connection con, int id, Record marc)
			throws SQLException {

		// Holds the reconstructed call numbers already written, so each distinct call among rows
		// with a copy# gives only one 966.
		List<String> cotas = new ArrayList<String>();

		PreparedStatement stm;

		// Only the BNP query returns grupo_ex, n_ex, parte1-3, proveniencia, codigo_entrada and
		// collection, which addCotaToRecord reads only under the same profile. Both queries leave
		// out items whose ibarcode matches the LIKE pattern ' D_%'.
		if (db.getProfile() == HorizonDB.Profile.BNP) {
			stm = con
					.prepareStatement("select copy#,no_inventaire,call,call_reconst, location, itype, codigo_entrada, n_ex,proveniencia,notes,"
							+ "grupo_ex, parte1 ,parte2,parte3, collection from item where bib#=? and not"
							+ "(ibarcode like ' D_%')");

		} else {
			stm = con
					.prepareStatement("select copy#,no_inventaire,call,call_reconst, location, itype, notes "
							+ " from item where bib#=? and not(ibarcode like ' D_%')");
		}

		stm.setInt(1, id);
		ResultSet rs = stm.executeQuery();

		while (rs.next()) {

			// gerar os fascículos de um periodico
			if (rs.getObject("copy#") != null) {

				// The key is call merged with call_reconst by CallUtil.reconst, so two copies with
				// the same merged call give a single 966.
				String v = rs.getString("call");
				v = CallUtil.reconst(v, rs.getString("call_reconst"));

				if (!cotas.contains(v)) {
					cotas.add(v);
					addCotaToRecord(marc, rs, null, "966");
				}
			}
			// gerar a cota de uma monografia
			else {
				// Rows without copy# are never deduplicated: each one gives its own 966, even when
				// calls repeat.
				addCotaToRecord(marc, rs, null, "966");
			}
		}

		// gerar os fasciculos ligados aos Periodicos
		addFasciculosToRecord(con, marc, id);

		rs.close();
		stm.close();
	}

	/**
	 * Builds one field with blank indicators from the current row of rs. A subfield is added only
	 * when its column is neither null nor empty, in the order b c d e f j l m n p s x. freeEnum is
	 * null when called from addCotas, so $j is not written there.
	 */
	private void addCotaToRecord(Record marc, ResultSet rs, String freeEnum,
			String tag) throws SQLException {

		Field f = marc.addField(tag);

		f.setInd1(' ');
		f.setInd2(' ');

		String v = null;

		// grupo_ex and n_ex are stored as read, while parte1-3 go through ToHorizonConverter.
		if (db.getProfile() == HorizonDB.Profile.BNP) {
			// $$b -> campo GRUPO_EX
			v = rs.getString("grupo_ex");
			if (v != null && !v.equals("")) {
				f.addSubfield('b', v);
			}

			// $$c -> campo N_EX
			v = rs.getString("n_ex");
			if (v != null && !v.equals("")) {
				f.addSubfield('c', v);
			}

			// $$d -> campo parte1
			v = rs.getString("parte1");
			if (v != null && !v.equals("")) {
				f.addSubfield('d',ToHorizonConverter.convertString(v));
			}

			// $$e -> campo parte2
			v = rs.getString("parte2");
			if (v != null && !v.equals("")) {
				f.addSubfield('e',ToHorizonConverter.convertString(v));
			}

			// $$f -> campo parte3
			v = rs.getString("parte3");
			if (v != null && !v.equals("")) {
				f.addSubfield('f',ToHorizonConverter.convertString(v));
			}

			// $$j -> campo enum_free
			if (freeEnum != null && !freeEnum.equals("")) {
				f.addSubfield('j', freeEnum);
			}
		}

		// $$l -> campo location
		String location = rs.getString("location");
		// Kept in a variable because a coop item type reuses it for $m.
		if (location != null && !location.equals("")) {
			f.addSubfield('l', location);
		}

		// $$m -> campo itype/collection/location
		if (db.getProfile() == HorizonDB.Profile.BNP) {
			v = rs.getString("itype");
			if (v != null && !v.equals("")) {
				if (v.equalsIgnoreCase("coop"))
					f.addSubfield('m', location);
				else {
					f.addSubfield('m', rs.getString("collection"));
				}
			}
		} else {
			v = rs.getString("itype");
			if (v != null && !v.equals("")) {
				if (v.equalsIgnoreCase("coop"))
					f.addSubfield('m', location);
				else
					f.addSubfield('m', v);
			}
		}

		// $$n -> campo notes
		v = rs.getString("notes");
		if (v != null && !v.equals("")) {
			f.addSubfield('n',ToHorizonConverter.convertString(v));
		}

		// $$p -> campo proveniencia
		if (db.getProfile() == HorizonDB.Profile.BNP) {
			v = rs.getString("proveniencia");
			if (v != null && !v.equals("")) {
				f.addSubfield('p',ToHorizonConverter.convertString(v));
			}
		}

		// s -> campo CALL
		v = rs.getString("call");
		// call and call_reconst are turned into CP850 bytes and decoded again with the platform
		// default charset, then merged by CallUtil.reconst. If CP850 is not supported, a
		// RuntimeException is thrown.
		if (v != null && !v.equals("")) {
			String reconst = null;
			try {
				v = new String(v.getBytes("CP850"));
				reconst = rs.getString("call_reconst");
				if (reconst != null)
					reconst = new String(reconst.getBytes("CP850"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException();
			}

			f.addSubfield('s', CallUtil.reconst(v, reconst));
		}

		// $$x -> campo CODIGO_ENTRADA
		if (db.getProfile() == HorizonDB.Profile.BNP) {
			v = rs.getString("codigo_entrada");
			if (v != null && !v.equals("")) {
				f.addSubfield('x', v);
			}
		}
	}

	/**
	 * For each copy row of the bib, reads the serial's enumeration labels in ord order. Each
	 * holding_summary row of that copy then becomes a 930 field whose $j is a generated holding
	 * statement. Call, location and itype come from the copy row, not from the summary. A pattern
	 * query and a summary query are prepared for each copy.
	 */
	private void addFasciculosToRecord(Connection con, Record marc, int id)
			throws SQLException {

		PreparedStatement stm = con
				.prepareStatement("select copy#,call, location, itype,serial# from copy where bib#=?");

		stm.setInt(1, id);

		ResultSet rs = stm.executeQuery();

		while (rs.next()) {
			int serial = rs.getInt("serial#");
			int copy = rs.getInt("copy#");

			PreparedStatement stmPattern = con
					.prepareStatement("select label from enum_pattern_level where serial#=? order by ord");

			stmPattern.setInt(1, serial);

			// The label at index i is put in front of the i-th comma-separated enumeration token.
			List<String> patterns = new ArrayList<String>();

			ResultSet rsIn = stmPattern.executeQuery();

			while (rsIn.next()) {
				patterns.add(rsIn.getString("label"));
			}

			rsIn.close();

			stmPattern.close();

			PreparedStatement stmSum = con
					.prepareStatement("select start_enum, end_enum,start_date,end_date,start_chron_pattern, end_chron_pattern, free_enum from holding_summary where copy#=?");

			stmSum.setInt(1, copy);

			rsIn = stmSum.executeQuery();

			while (rsIn.next()) {
				String fasciculo;
				boolean valid = true;
				// A non-null free_enum replaces the whole generated statement. Rows with neither
				// free_enum nor start_chron_pattern are skipped.
				fasciculo = "";

				// se tiver free enum entao ignora o resto e coloca o free enum
				// no $$j
				if (rsIn.getString("free_enum") != null)
					fasciculo = rsIn.getString("free_enum");
				// senao, se nao tiver start chronologic pattern o resultado
				// nulo
				else if (rsIn.getString("start_chron_pattern") == null)
					valid = false;
				else {
					StringBuffer sb = new StringBuffer();

					// processa o start_enum todo
					if (rsIn.getString("start_enum") != null) {
						// With labels ["v.", "n."] and start_enum "3,12", sb becomes "v.3n.12 ".
						// Tokens past the number of labels, and tokens whose label is null, are
						// appended without a prefix.
						StringTokenizer st = new StringTokenizer(rsIn
								.getString("start_enum"), ",");
						int c = 0;
						while (st.hasMoreTokens()) {
							if (c < patterns.size()) {
								String t = patterns.get(c);
								if (t != null)
									sb.append(t);
							}
							sb.append(st.nextToken());
							c++;
						}
						sb.append(" ");
					}
					// processa a data de inicio
					Date startDate = DateUtil.int2Date(rsIn
							.getInt("start_date"));

					// start_date goes through DateUtil.int2Date, is formatted by
					// CallUtil.DateToFasciculoDate with start_chron_pattern and is put in
					// parentheses after the enumeration.
					sb.append("(").append(
							CallUtil.DateToFasciculoDate(startDate, rsIn
									.getString("start_chron_pattern"))).append(
							")");

					// processa o campo end_enum se houver (diferente de
					// start_enum)
					if (rsIn.getString("start_enum") != null)
						if (rsIn.getString("start_enum").equals(
								rsIn.getString("end_enum"))) {
							// When start and end enumeration are equal, an end date is added only
							// if the two dates differ and end_chron_pattern is set. Both the
							// separator and the parenthesis carry a space, so the result reads
							// "... -  (end)". When start_enum is null, no end part is written at
							// all.
							if (rsIn.getInt("start_date") != rsIn
									.getInt("end_date")
									&& rsIn
											.getString("end_chron_pattern") != null) {
								// adiciona data de fim
								sb.append(" - ");
								Date endDate = DateUtil.int2Date(rsIn
										.getInt("end_date"));

								sb
										.append(" (")
										.append(
												CallUtil
														.DateToFasciculoDate(
																endDate,
																rsIn
																		.getString("end_chron_pattern")))
										.append(")");
							}
						} else if (rsIn.getString("end_enum") != null) {
							// A different, non-null end_enum is prefixed with the same labels as
							// the start, then its date is added in parentheses.
							sb.append(" - ");
							StringTokenizer st = new StringTokenizer(rsIn
									.getString("end_enum"), ",");
							int c = 0;
							while (st.hasMoreTokens()) {
								if (c < patterns.size() && patterns.get(c) != null) {
									sb.append(patterns.get(c));
								}
								sb.append(st.nextToken());
								c++;
							}
							Date endDate = DateUtil.int2Date(rsIn
									.getInt("end_date"));

							sb.append(" (").append(
									CallUtil.DateToFasciculoDate(endDate, rsIn
											.getString("end_chron_pattern")))
									.append(")");
						}
					fasciculo = sb.toString();
				}

				if (valid) {
					// Each valid summary row gives its own 930 field. $j is always added, even
					// when the statement is an empty free_enum.
					Field f = marc.addField(930);
					f.setInd1(' ');
					f.setInd2(' ');

					String v = rs.getString("call");

					// $$d -> campo CALL
					if (v != null && !v.equals(""))
						f.addSubfield('d', ToHorizonConverter.convertString(v));

					// $$j -> fasciculo gerado atras
					f.addSubfield('j', ToHorizonConverter.convertString(fasciculo));

					// $$l -> campo location
					String location = rs.getString("location");
					if (location != null && !location.equals("")) {
						location = ToHorizonConverter.convertString(location);
						f.addSubfield('l', location);
					}

					// $$m -> campo itype
					v = rs.getString("itype");
					if (v != null && !v.equals("")) {
						// location holds the converted value here, so a coop $m carries the
						// converted location.
						if (v.equalsIgnoreCase("coop"))
							f.addSubfield('m', location);
						else
							f.addSubfield('m', ToHorizonConverter.convertString(v));
					}

				}
			}
			// The summary statement is closed once for each copy, before the next copy row is
			// read.
			rsIn.close();
			stmSum.close();
		}

		rs.close();
		stm.close();

	}

	/**
	 * Retorna os campos fields se existirem no registo com o id id
	 * 
	 * @param con
	 * @param id
	 * @return
	 * @throws SQLException
	 * @throws MarcDBException
	 */
	public Record getPartialBibById(Connection con, int id, int[] fields)
			throws SQLException, MarcDBException {

		// Unlike getBibById, this leaves the record number unset and adds no item fields.
		Record marc = new Record();

		// ler os dados bibliograficos

		StringBuffer query = new StringBuffer(
				"SELECT BIB#,TAG,INDICATORS,TEXT,CAT_LINK_XREF#,CAT_LINK_TYPE#,"
						+ "LONGTEXT,XREF_TEXT FROM FULLBIB where bib#=");
		query.append(id);

		/* loop sobre as ocorrencias bibliograficas */

		int sza = fields.length;
		// The tags are read from last to first, so id 7 with fields {100, 245} gives "bib#=7 and
		// (tag=245 or tag=100)". An empty array adds no tag clause and selects every tag of the
		// bib.
		for (int idx = sza - 1; idx >= 0; idx--)
			query.append(idx == sza - 1 ? " and (tag=" : " or tag=").append(fields[idx]);
		if (sza > 0)
			query.append(")");

		PreparedStatement stm = con.prepareStatement(query.toString());

		// The statement text is built by string concatenation, not with bound parameters.
		ArrayList tags = DOFullBib.findByQuery(con, stm);
		if (tags == null)
			return null;

		int sz = tags.size() - 1;
		for (int idx = 0; idx <= sz; idx++) {
			FullBib bib = (FullBib) tags.get(idx);
			addFieldToRecord(con, bib, marc);
		}

		return marc;

	}

	/**
	 * Returns the fields of fields in record with id id. If a field is not in
	 * fields it is not retrieved
	 * 
	 * @param con
	 * @param id
	 * @param fields
	 * @return
	 * @throws SQLException
	 * @throws MarcDBException
	 */
	public Record getFieldsOfBibById(Connection con, int id, ArrayList fields)
			throws SQLException, MarcDBException {

		// All rows are loaded and filtered in Java. fields must hold the String tags that
		// MarcUtil.tagToString produces, since contains uses equals and an Integer entry never
		// matches a String. The leader row is included only if the string for tag 0 is listed.
		Record marc = new Record();

		// ler os dados bibliograficos

		ArrayList tags = DOFullBib.findByBibKey(con, id);
		if (tags == null)
			return null;

		/* loop sobre as ocorrencias bibliograficas */

		int sz = tags.size() - 1;
		for (int idx = 0; idx <= sz; idx++) {
			FullBib bib = (FullBib) tags.get(idx);
			String tag = MarcUtil.tagToString(bib.getTagB());
			if (fields.contains(tag))
				addFieldToRecord(con, bib, marc);
		}

		return marc;
	}

	/**
	 * Each linked bib is read in full, items included, in link order. A link to a bib that gives a
	 * null record throws MarcDBException instead of returning a partial list.
	 */
	public ArrayList getBibFilesByAuthId(Connection con, int id)
			throws SQLException, MarcDBException {

		ArrayList bibs = getBibFilesIdsByAuthId(con, id);
		ArrayList ret = new ArrayList();

		// ler os dados bibliograficos

		int sz = bibs.size() - 1;

		/* loop sobre as ocorrencias bibliograficas */

		for (int idx = 0; idx <= sz; idx++) {

			int bib = ((Integer) bibs.get(idx)).intValue();
			Record r = getBibById(con, bib);
			if (r == null)
				throw new MarcDBException(
						"Referencia de bibliografico inv\u00e1lida: "
								+ String.valueOf(bib));
			ret.add(r);
		}

		return ret;
	}

	/**
	 * Returns an empty list, never null, when there are no links. Repeated links give repeated
	 * ids.
	 */
	public ArrayList getBibFilesIdsByAuthId(Connection con, int id)
			throws SQLException, MarcDBException {

		// ler os dados de autoridade

		ArrayList tags = DOBibAuth.findByAuthKey(con, id);
		if (tags == null)
			return new ArrayList();

		ArrayList bibs = new ArrayList();

		/* loop sobre as ocorrencias de autoridade */

		int sz = tags.size() - 1;
		for (int idx = 0; idx <= sz; idx++) {
			BibAuth bib = (BibAuth) tags.get(idx);
			bibs.add(bib.getBib());
		}

		return bibs;
	}

	/**
	 * Same as getBibFilesByAuthId in the other direction: it reads every linked authority and
	 * throws on a null record.
	 */
	public ArrayList getAuthFilesByBibId(Connection con, int id)
			throws SQLException, MarcDBException {

		// ler os dados de autoridade

		ArrayList tags = DOBibAuth.findByBibKey(con, id);

		if (tags == null)
			return new ArrayList();

		ArrayList auths = new ArrayList();

		/* loop sobre as ocorrencias de autoridade */

		int sz = tags.size() - 1;
		for (int idx = 0; idx <= sz; idx++) {
			BibAuth bib = (BibAuth) tags.get(idx);
			auths.add(bib.getAuth());
		}

		ArrayList ret = new ArrayList();

		/* loop sobre as entradas principais */

		sz = auths.size() - 1;

		for (int idx = 0; idx <= sz; idx++) {

			int aut = ((Integer) auths.get(idx)).intValue();

			Record r = getAuthById(con, aut);
			if (r == null)
				throw new MarcDBException(
						"Referencia de autoridade inv\u00e1lida: "
								+ String.valueOf(aut));
			ret.add(r);
		}

		return ret;
	}

	/**
	 * Same as getBibById over FULLAUTH, but with no item or holding fields.
	 */
	public Record getAuthById(Connection con, int id) throws SQLException,
			MarcDBException {

		boolean hasField001 = false;
		Record marc = new Record();

		// ler os dados de autoridade

		ArrayList tags = DOFullAuth.findByAuthKey(con, id);
		if (tags == null)
			return null;

		/* loop sobre as ocorrencias de autoridade */

		int sz = tags.size() - 1;
		for (int idx = 0; idx <= sz; idx++) {
			FullAuth aut = (FullAuth) tags.get(idx);
			addFieldToAuthRecord(con, aut, marc);
			if (aut.getTagB() == 1)
				hasField001 = true;
		}

		marc.setNc(String.valueOf(id));

		return marc;
	}

	public Record getPartialAuthById(Connection con, int id, int[] fields)
			throws SQLException, MarcDBException {

		Record marc = new Record();

		// ler os dados de autoridade

		StringBuffer query = new StringBuffer(
				"SELECT AUTH#,TAG,INDICATORS,TEXT,"
						+ "AUTH_LONGTEXT,CAT_LINK_XREF#,XREF_TEXT FROM "
						+ "FULLAUTH where auth#=");

		// Unlike the bib version, the tags are quoted strings from Field.tagAsString. For two tags
		// the clause reads " and (tag='<second>' or tag='<first>')", and an empty array selects
		// every tag.
		query.append(id).append(fields.length > 0 ? " and (" : "");

		int sza = fields.length - 1;
		for (int idx = sza; idx >= 0; idx--) {
			if (idx == sza)
				query.append("tag='").append(Field.tagAsString(fields[idx]))
						.append("'");
			else
				query.append(" or tag='")
						.append(Field.tagAsString(fields[idx])).append("'");
		}
		if (fields.length > 0)
			query.append(")");

		PreparedStatement stm = con.prepareStatement(query.toString());

		ArrayList tags = DOFullAuth.findByQuery(con, stm);

		if (tags == null)
			return null;

		/* loop sobre as ocorrencias de autoridade */

		int sz = tags.size() - 1;
		for (int idx = 0; idx <= sz; idx++) {
			FullAuth aut = (FullAuth) tags.get(idx);
			addFieldToAuthRecord(con, aut, marc);
		}

		return marc;
	}

	// Obter um subcampo de um campo de autoridade xref_text

	private static String getAuthSubFieldFromXRef(Connection con, String tag,
			char sfid, FullAuth auth, int xref) throws SQLException,
			MarcDBException {

		// Splits the xref text on the subfield delimiter and strips a trailing field terminator
		// from each token. It returns the data of token number xref, counted from 1, when its
		// first character equals sfid. It returns null when that token has another code or the
		// text has fewer tokens. Null text, or xref below 1, gives "". With delimiter shown as $,
		// "$aSmith$dJohn" with xref 2 and sfid 'd' returns "John".
		String txt = auth.getXRefText();

		if (txt == null)
			return "";

		/*
		 * Parser para separar os campos sem o metodo padrao porque o
		 * StringTokenizer nao ajuda a tratar dos subcampos que se repetem
		 */

		StringTokenizer st = new StringTokenizer(txt, new Character(
				Field.SUBFIELD_DELIMITER).toString());
		int ntok = 0;
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();

			if (tok.endsWith(String.valueOf(Field.FIELD_TERMINATOR)))
				tok = tok.substring(0, tok.length() - 1);
			++ntok;

			if (ntok == xref) {
				if (sfid != tok.charAt(0))
					return null;
				else
					return tok.substring(1);
			}
		}

		if (ntok < xref)
			return null;

		return "";

	}

	private void addFieldToRecord(Connection con, FullBib bib, Record marc)
			throws SQLException, MarcDBException {

		// The numeric tag picks one of three cases: 0 is the leader, 1 to 9 are control fields,
		// and the rest are data fields. A data field's text comes from TEXT, else XREF_TEXT, else
		// LONGTEXT, else a fixed $a notice.
		String tag = Field.tagAsString(bib.getTagB());
		String txt = bib.getText();
		String inds = bib.getIndicators();

		if (bib.getTagB() == 0) {
			// remove possivel f-delim
			if (txt.endsWith(String.valueOf(Field.FIELD_TERMINATOR)))
				txt = txt.substring(0, txt.length() - 1);

			// The leader is made exactly 24 characters long: 20 characters get 4 spaces added, and
			// 30 are cut to 24.
			for (; txt.length() < 24; txt += " ")
				;
			if (txt.length() > 24)
				txt = txt.substring(0, 24);

			marc.setLeader(txt);

		}

		else if (bib.getTagB() < 10) {
			// campos de controle

			// remove possivel f-delim
			if (txt.endsWith(String.valueOf(Field.FIELD_TERMINATOR)))
				txt = txt.substring(0, txt.length() - 1);

			Field f = new Field(bib.getTagB(), txt);
			marc.getFields().add(f);
		} else {

			// campos de dados

			// Tem campo de texto?
			if (txt == null) {
				// Nao tem, tem xref?
				txt = bib.getXRefText();
				if (txt == null) // tem campo LONGTEXT?
				{
					txt = bib.getLongText();
					if (txt == null) {
						log.warn("Registo bibliografico sem texto:"
								+ bib.getBibB());
						txt = new StringBuilder().append(
								new Character(Field.SUBFIELD_DELIMITER))
								.append("a--- CAMPO SEM TEXTO ---").toString();
					}
				}
			} else {

				{
					// For tags not starting with "4", TEXT is rebuilt token by token. Tokens
					// longer than one character are kept. The first bare code is replaced by the
					// XREF subfields that TEXT lacks, or else by LONGTEXT, and later bare codes
					// are kept as they are.
					if (!tag.startsWith("4")) {
						/*
						 * Vamos fazer merge do xref com o texto, ou usar o
						 * campo XREF tal e qual
						 */

						boolean addedXRef = false;

						/*
						 * Parser para separar os campos sem o metodo padrao
						 * porque o StringTokenizer nao ajuda a tratar dos
						 * subcampos que se repetem
						 */

						StringTokenizer st = new StringTokenizer(txt,
								new Character(Field.SUBFIELD_DELIMITER)
										.toString());
						StringBuffer txttmp = new StringBuffer();

						while (st.hasMoreTokens()) {
							try {
								String tok = st.nextToken();

								if (tok.length() != 1)
									txttmp
											.append(Field.SUBFIELD_DELIMITER).append(
													tok);
								else {
									if (addedXRef)
										txttmp.append(Field.SUBFIELD_DELIMITER).append(tok);
									else {
										if (bib.getXRefText() != null) {
											// Both texts are parsed into temporary fields with two
											// leading spaces added. XREF subfields whose code has
											// no value in TEXT are copied, so "$aSmith$d" with
											// XREF "$aSmith$dJohn" adds "$dJohn".
											Field fieldFromText = new Field("  "
													+ txt, (short) bib
													.getTagB());
											Field fieldFromXref = new Field(
													"  "
															+ bib.getXRefText(),
													(short) bib.getTagB());

											for (Subfield sf : fieldFromXref
													.getSubfields()) {
												String sfText = fieldFromText
														.getSingleSubfieldValue(sf
																.getCode());
												if (sfText == null
														|| sfText.equals("")) {
													// copiar o subcampo do
													// XREF no campo obtido
													// antes (incompleto)
													txttmp
															.append(Field.SUBFIELD_DELIMITER)
															.append(
																	sf
																			.getCode())
															.append(
																	sf
																			.getValue());
												}
											}

											addedXRef = true;

										} else if (bib.getLongText() != null) {
											// LONGTEXT is appended straight after a delimiter, so
											// its first character is read as the subfield code.
											txttmp.append(Field.SUBFIELD_DELIMITER).append(
													bib.getLongText());
											addedXRef = true;
										} else
											// nao tem longtext nem xref
											txttmp.append(Field.SUBFIELD_DELIMITER).append(tok);

									}
								}
							} catch (java.lang.StringIndexOutOfBoundsException e) {
								// A failed token is logged and left out, and the field is built
								// from the other tokens.
								log.error("Exception", e);

							}
						}
						txt = txttmp.toString();
					}
				}
			}

			// Text without a leading delimiter is treated as $a: "Lisboa" becomes the delimiter
			// followed by "aLisboa".
			if (!txt.startsWith(new Character(Field.SUBFIELD_DELIMITER)
					.toString()))
				txt = new StringBuilder().append(
						new Character(Field.SUBFIELD_DELIMITER)).append("a")
						.append(txt).toString();

			// The indicators are padded to two characters, and any that Indicator.isValid rejects
			// become blanks.
			while (inds.length() < 2)
				inds += " ";

			// validar os indicadores

			char ind1 = inds.charAt(0);
			char ind2 = inds.charAt(1);
			if (!Indicator.isValid(ind1))
				ind1 = ' ';
			if (!Indicator.isValid(ind2))
				ind2 = ' ';

			Field f = new Field(bib.getTagB(), ind1, ind2);

			// processar o campo XREF

			FieldAssembler fassembler = new FieldAssembler(f, bib, txt, this,
					con);
			fassembler.assemble();

			marc.getFields().add(f);

		}

	}

	/**
	 * Uses the same three-way tag split as addFieldToRecord. Each bare one-character code raises a
	 * running count and is resolved by getAuthSubFieldFromXRef, so the n-th bare code takes the
	 * n-th xref token. A null result drops the subfield, and codes are lowercased.
	 */
	private static void addFieldToAuthRecord(Connection con, FullAuth auth,
			Record marc) throws SQLException, MarcDBException {

		String tag = MarcUtil.tagToString(auth.getTagB());
		String txt = auth.getText();
		String inds = auth.getIndicators();

		if (auth.getTagB() == 0) {
			// remove possivel f-delim
			if (txt.endsWith(String.valueOf(Field.FIELD_TERMINATOR)))
				txt = txt.substring(0, txt.length() - 1);

			for (; txt.length() < 24; txt += " ")
				;

			if (txt.length() > 24)
				txt = txt.substring(0, 24);

			marc.setLeader(txt);

		} else if (auth.getTagB() < 10) {
			// campos de controle

			// remove possivel f-delim
			if (txt.endsWith(String.valueOf(Field.FIELD_TERMINATOR)))
				txt = txt.substring(0, txt.length() - 1);

			Field f = new Field(tag, txt);
			marc.getFields().add(f);
		} else {

			// Starts true and is cleared for tags starting with "4" or "5", so only those can
			// receive $3.
			boolean addedSc3 = true;

			if (txt == null) {
				txt = auth.getXRefText();
				if (txt == null) // tem campo LONGTEXT?
				{
					txt = auth.getAuthLongText();
					if (txt == null) {
						log
								.warn("Registo autoridade sem texto:"
										+ auth.getAuthB());
						txt = new StringBuilder().append(
								new Character(Field.SUBFIELD_DELIMITER))
								.append("a--- CAMPO SEM TEXTO ---").toString();
					}
				}
			}
			if (tag.startsWith("4") || tag.startsWith("5"))
				addedSc3 = false;

			if (!txt.startsWith(new Character(Field.SUBFIELD_DELIMITER)
					.toString()))
				txt = new StringBuilder().append(
						new Character(Field.SUBFIELD_DELIMITER)).append("a")
						.append(txt).toString();

			while (inds.length() < 2)
				inds += " ";

			// validar os indicadores

			char ind1 = inds.charAt(0);
			char ind2 = inds.charAt(1);

			if (!Indicator.isValid(ind1))
				ind1 = ' ';
			if (!Indicator.isValid(ind2))
				ind2 = ' ';

			Field f = new Field(tag, ind1, ind2);

			// processar o campo XREF

			/*
			 * Parser para separar os campos sem o metodo padrao porque o
			 * StringTokenizer nao ajuda a tratar dos subcampos que se repetem
			 */

			StringTokenizer st = new StringTokenizer(txt, new Character(
					Field.SUBFIELD_DELIMITER).toString());

			int xrefs = 0;

			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				if (tok.endsWith(String.valueOf(Field.FIELD_TERMINATOR)))
					tok = tok.substring(0, tok.length() - 1);
				// A token that is empty after the terminator is stripped has no character at index
				// 0.
				char sfid = tok.charAt(0);
				String sfdata = null;
				if (tok.length() == 1) {

					xrefs++;

					// o subcampo nao foi processado antes (xref), obter o
					// campo

					sfdata = getAuthSubFieldFromXRef(con, tag, sfid, auth,
							xrefs);
				}

				else
					sfdata = tok.substring(1);

				if (sfdata != null) {
					// Codes are lowercased, so a bare "A" resolved from xref becomes $a.
					Subfield sf = new Subfield(Character.toLowerCase(sfid),
							sfdata);
					f.getSubfields().add(sf);
				}
			}
			// adicionar $$3 campos 4XX, 5XX
			if ((tag.startsWith("4") || tag.startsWith("5")) && !addedSc3) {
				// $3 holds the cross-referenced authority and is added only when it is non-null
				// and not "0".
				if (auth.getXRefAuth() != null
						&& !auth.getXRefAuth().equals("0")) {
					Subfield sf = new Subfield('3', auth.getXRefAuth());
					f.getSubfields().add(sf);
				}
			}
			marc.getFields().add(f);
		}
	}
}
