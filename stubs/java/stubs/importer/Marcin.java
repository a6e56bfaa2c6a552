package stubs.importer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;
import nmaf.marc.iso2709.IteratorIso2709;
import nmaf.util.DateUtil;
import stubs.horizon.HorizonSql;

/**
 * Stand-in for Horizon's batch import tool marcin.exe (Horizon's programs can't be had), started by
 * stubs/resources/marcin.exe for nmaf.porbase.importer.MarcinImporter. Reads the ISO 2709 file of
 * /F (Horizon's flavour: one byte per character, text in ISO 5426) and stores its records in the
 * stand-in database of /s host:port and /d db (mapped as com.sybase.jdbc2.jdbc.SybDriver maps
 * jdbc:sybase:Tds:host:port/db), user /u, password /p, as Horizon stores them (bytes read as cp850):
 * <ul>
 * <li>/O3 overlays the bib, or the authority (leader/06 x, y or z), whose number its 001 carries;</li>
 * <li>/O4 adds a new bib (the next bib#);</li>
 * <li>/O5 stores only the items of the bib of its 001.</li>
 * </ul>
 * In every mode the 977 fields are items (subfield codes as Access.getRecordWithFullItem reads
 * them: $1 call, $2 call_type, ... $6 ibarcode, ... $m proveniencia), matched by barcode; an item
 * with no or an unknown barcode is added (with barcode I + its item#), one without $9 location or
 * $8 itype is an item error. /I also drops the bib's items that are not in the file. /R is the user
 * recorded as the one who changed. Then prints the counters (value at column 19) and, when a record
 * or item could not be stored, "See mistrake batch# N" with the messages in table mistrake.
 * /L, /B, /E, /Q and /@ are accepted and ignored.
 */
public class Marcin {

    /** 977 subfield code and item column, as Access.getRecordWithFullItem reads them */
    static final String[][] ITEM_COLUMNS = { { "1", "call" }, { "2", "call_type" }, { "3", "codigo_entrada" },
            { "4", "collection" }, { "5", "estado_coleccao" }, { "6", "ibarcode" }, { "7", "item_status" },
            { "8", "itype" }, { "9", "location" }, { "a", "notes" }, { "b", "no_inventaire" }, { "c", "n_ex" },
            { "d", "parte1" }, { "e", "parte2" }, { "f", "parte3" }, { "g", "source" }, { "h", "data_dl" },
            { "i", "grupo_ex" }, { "j", "volume" }, { "k", "price" }, { "l", "internal_note" },
            { "m", "proveniencia" } };

    final Connection con;
    final String user;
    final String mode;
    final boolean dropOtherItems;

    int bibsAdded, bibsOverlaid, bibErrors, authsAdded, authsOverlaid, authErrors, itemsAdded, itemErrors;
    final List<String> errors = new ArrayList<String>();

    Marcin(Connection con, String user, String mode, boolean dropOtherItems) {
        this.con = con;
        this.user = user;
        this.mode = mode;
        this.dropOtherItems = dropOtherItems;
    }

    /** The options of a Horizon tool's command line: /Xvalue, quotes around an option dropped. */
    static Map<Character, String> options(String[] args) {
        Map<Character, String> o = new HashMap<Character, String>();
        for (String a : args) {
            a = a.replace("\"", "");
            if (a.length() > 1 && a.charAt(0) == '/')
                o.put(a.charAt(1), a.substring(2));
        }
        return o;
    }

    /** The stand-in database of /s host:port, /d db, /u user, /p password. */
    static Connection connect(Map<Character, String> o) throws Exception {
        Class.forName("com.sybase.jdbc2.jdbc.SybDriver");
        return DriverManager.getConnection("jdbc:sybase:Tds:" + o.get('s') + "/" + o.get('d'), o.get('u'), o.get('p'));
    }

    static int today() {
        return DateUtil.dateToInt(new Date());
    }

    static int now() {
        LocalTime t = LocalTime.now();
        return t.getHour() * 60 + t.getMinute();
    }

    void store(Record rec) throws SQLException {
        boolean auth = rec.getLeader() != null && rec.getLeader().length() > 6
                && "xyz".indexOf(rec.getLeader().charAt(6)) >= 0;
        try {
            if (auth) {
                if (!mode.equals("3"))
                    throw new IllegalArgumentException("Auth: mode /O" + mode + " not supported");
                int nc = number(rec, "auth");
                replaceRows("auth", nc, rec);
                update("update auth_control set change_date=?, change_time=?, change_user=? where auth#=?", today(),
                        now(), user, nc);
                authsOverlaid++;
            } else if (mode.equals("4")) {
                int nc = ((Number) single("select coalesce(max(bib#),0)+1 from bib")).intValue();
                replaceRows("bib", nc, rec);
                update("insert into bib_control (bib#, create_date, create_time, change_user) values (?,?,?,?)", nc,
                        today(), now(), user);
                bibsAdded++;
                storeItems(nc, rec);
            } else {
                int nc = number(rec, "bib");
                if (mode.equals("3")) {
                    replaceRows("bib", nc, rec);
                    update("update bib_control set change_date=?, change_time=?, change_user=? where bib#=?", today(),
                            now(), user, nc);
                    bibsOverlaid++;
                }
                storeItems(nc, rec);
            }
            con.commit();
        } catch (Exception e) {
            con.rollback();
            if (auth)
                authErrors++;
            else
                bibErrors++;
            errors.add(e.getMessage());
        }
    }

    /** The number in the record's 001, which must be a stored record. */
    int number(Record rec, String table) throws SQLException {
        Field f001 = rec.getSingleField(1);
        if (f001 == null)
            throw new IllegalArgumentException("Record without 001: " + table + " not overlaid");
        int nc = Integer.parseInt(f001.getValue().trim());
        if (single("select count(*) from " + table + " where " + table + "#=?", nc).toString().equals("0"))
            throw new IllegalArgumentException(table + "# " + nc + " not found");
        return nc;
    }

    /**
     * Stores the record's fields (977 items apart) as the rows of nc: leader, 001 = nc, the rest. A
     * heading field (bib 500, 501, 6XX, 7XX; authority 5XX) whose first subfields are the heading
     * (2XX) of a stored authority is linked to it, keeping only the first code of the heading, as
     * Horizon stores it.
     */
    void replaceRows(String table, int nc, Record rec) throws SQLException {
        update("delete from " + table + " where " + table + "#=?", nc);
        PreparedStatement ps = con.prepareStatement("insert into " + table + " (" + table
                + "#, tagord, tag, indicators, text, cat_link_xref#" + (table.equals("bib") ? ", cat_link_type#" : "")
                + ") values (?,?,?,?,?,?" + (table.equals("bib") ? ",?" : "") + ")");
        int ord = 0;
        addRow(ps, nc, ++ord, "000", null, rec.getLeader(), null);
        addRow(ps, nc, ++ord, "001", null, String.valueOf(nc), null);
        for (Field f : rec.getFields()) {
            int tag = f.getTag();
            if (tag == 1 || tag == 977)
                continue;
            if (f.isControlField()) {
                addRow(ps, nc, ++ord, f.getTagAsString(), null, f.getValue(), null);
                continue;
            }
            List<String> sfs = new ArrayList<String>();
            for (Subfield sf : f.getSubfields())
                sfs.add("" + Field.SUBFIELD_DELIMITER + sf.getCode() + (sf.getValue() == null ? "" : sf.getValue()));
            Object link = null;
            if (table.equals("bib") ? tag == 500 || tag == 501 || (tag >= 600 && tag < 800) : tag >= 500 && tag < 600) {
                for (int k = sfs.size(); k > 0 && link == null; k--) {
                    link = single("select min(auth#) from auth where tag like '2%' and text=?",
                            HorizonSql.serverText(String.join("", sfs.subList(0, k))));
                    if (link != null) {
                        String bareCode = sfs.get(0).substring(0, 2);
                        sfs.subList(0, k).clear();
                        sfs.add(0, bareCode);
                    }
                }
            }
            addRow(ps, nc, ++ord, f.getTagAsString(), "" + f.getInd1() + f.getInd2(), String.join("", sfs), link);
        }
        ps.close();
    }

    void addRow(PreparedStatement ps, int nc, int ord, String tag, String indicators, String text, Object link)
            throws SQLException {
        ps.setInt(1, nc);
        ps.setInt(2, ord);
        ps.setString(3, tag);
        ps.setString(4, indicators);
        ps.setString(5, HorizonSql.serverText(text));
        ps.setObject(6, link);
        if (ps.getParameterMetaData().getParameterCount() > 6)
            ps.setObject(7, link == null ? null : 201);
        ps.executeUpdate();
    }

    /** Adds or replaces the bib's items from its 977 fields. */
    void storeItems(int nc, Record rec) throws SQLException {
        List<String> barcodes = new ArrayList<String>();
        for (Field f : rec.getField(977)) {
            String location = f.getSingleSubfieldValue('9');
            String itype = f.getSingleSubfieldValue('8');
            if (location == null || location.trim().equals("") || itype == null || itype.trim().equals("")) {
                itemErrors++;
                errors.add("Item of bib# " + nc + " without location or itype");
                continue;
            }
            String barcode = f.getSingleSubfieldValue('6');
            Object item = barcode == null ? null
                    : single("select item# from item where bib#=? and ibarcode=?", nc, barcode);
            try {
                if (item == null) {
                    PreparedStatement ps = con.prepareStatement("insert into item (bib#) values (?)",
                            Statement.RETURN_GENERATED_KEYS);
                    ps.setInt(1, nc);
                    ps.executeUpdate();
                    ResultSet keys = ps.getGeneratedKeys();
                    keys.next();
                    item = keys.getInt(1);
                    ps.close();
                    if (barcode == null)
                        barcode = "I" + item;
                }
                StringBuilder sql = new StringBuilder("update item set call_reconst=null, last_update_date=?, change_user=?");
                List<Object> values = new ArrayList<Object>();
                values.add(today());
                values.add(user);
                for (String[] col : ITEM_COLUMNS) {
                    sql.append(", ").append(col[1]).append("=?");
                    String value = col[1].equals("ibarcode") ? barcode : f.getSingleSubfieldValue(col[0].charAt(0));
                    values.add(col[1].equals("call") ? HorizonSql.serverText(value) : value);
                }
                values.add(item);
                update(sql.append(" where item#=?").toString(), values.toArray());
                barcodes.add(barcode);
                itemsAdded++;
            } catch (SQLException e) {
                itemErrors++;
                errors.add("Item of bib# " + nc + ": " + e.getMessage());
            }
        }
        if (dropOtherItems) {
            PreparedStatement ps = con.prepareStatement("select item#, ibarcode from item where bib#=?");
            ps.setInt(1, nc);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if (!barcodes.contains(rs.getString(2)))
                    update("delete from item where item#=?", rs.getInt(1));
            }
            ps.close();
        }
    }

    Object single(String sql, Object... values) throws SQLException {
        PreparedStatement ps = prepare(sql, values);
        ResultSet rs = ps.executeQuery();
        Object ret = rs.next() ? rs.getObject(1) : null;
        ps.close();
        return ret;
    }

    int update(String sql, Object... values) throws SQLException {
        PreparedStatement ps = prepare(sql, values);
        int ret = ps.executeUpdate();
        ps.close();
        return ret;
    }

    PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
            ps.setObject(i + 1, values[i]);
        return ps;
    }

    /** Prints the counters and, after errors, the mistrake batch that holds their messages. */
    void report() throws SQLException {
        counter("Bibs added:", bibsAdded);
        counter("Bibs overlaid:", bibsOverlaid);
        counter("Bib errors:", bibErrors);
        counter("Auths added:", authsAdded);
        counter("Auths overlaid:", authsOverlaid);
        counter("Auth errors:", authErrors);
        counter("Items added:", itemsAdded);
        counter("Item errors:", itemErrors);
        if (!errors.isEmpty()) {
            int batch = ((Number) single("select coalesce(max(mistrake#),0)+1 from mistrake")).intValue();
            update("insert into mistrake (mistrake#, error_message) values (?,?)", batch, String.join("; ", errors));
            con.commit();
            System.out.println("See mistrake batch# " + batch);
        }
    }

    static void counter(String label, int value) {
        System.out.println(String.format("%-19s%d", label, value));
    }

    public static void main(String[] args) throws Exception {
        Map<Character, String> o = options(args);
        Connection con = connect(o);
        con.setAutoCommit(false);
        Marcin marcin = new Marcin(con, o.get('R'), o.get('O'), o.containsKey('I'));
        for (Record rec : new IteratorIso2709(new File(o.get('F'))))
            marcin.store(rec);
        marcin.report();
        con.close();
    }
}
