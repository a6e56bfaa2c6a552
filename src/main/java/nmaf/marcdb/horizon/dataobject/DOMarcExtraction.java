/*
 * Maps MARC_EXTRACTION table rows to and from MarcExtraction objects over the JDBC connection held
 * by the DataObject base. Writes go through one shared binder that fills the ten column parameters
 * in a fixed order, so INSERT and UPDATE must keep their column lists aligned with it. A second
 * binder then places the MARC_MAP key after whatever is already bound. Reads run a statement and
 * copy rows by column name into a MarcExtraction, either the first row only or every row appended
 * to a caller's list. Methods given a SQL string or a key prepare and close their own statement,
 * while those given a PreparedStatement close the one they receive.
 */
package nmaf.marcdb.horizon.dataobject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import nmaf.marcdb.horizon.datamodel.MarcExtraction;

import org.apache.log4j.Category;

/**
 * No method here commits or rolls back, so grouping several calls into one transaction is up to
 * whoever manages the connection.
 */
public class DOMarcExtraction extends DataObject
{
    static Category log = Category.getInstance(DOMarcExtraction.class.getName());

    /**
     * The column order fixes parameter positions 1 to 10 as bound by insupd, and UPDATE lists the
     * same columns in the same order, so one binder serves both.
     */
    static final String INSERT = "INSERT INTO MARC_EXTRACTION " +
                                 "(MARC_MAP,ORD,TAG," +
                                 "PART,CONDITIONAL_PART,CONDITIONAL_VALUE," +
                                 "FIRST_PREFIX,OTHER_PREFIX," +
                                 "FIRST_SUFFIX,OTHER_SUFFIX) " +
                                 "VALUES (?,?,?," +
                                 "?,?,?," +
                                 "?,?," +
                                 "?,?)";
    /**
     * On its own this would change every row of the table, which is why both update methods append
     * BY_MARCMAPKEY.
     */
    static final String UPDATE = "UPDATE MARC_EXTRACTION SET " +
                                 "MARC_MAP=?,ORD=?,TAG=?," +
                                 "PART=?,CONDITIONAL_PART=?,CONDITIONAL_VALUE=?," +
                                 "FIRST_PREFIX=?,OTHER_PREFIX=?," +
                                 "FIRST_SUFFIX=?,OTHER_SUFFIX=?";
    static final String DELETE = "DELETE FROM MARC_EXTRACTION";
    /**
     * The column names listed here must match the labels that fillForAll reads.
     */
    static final String SELECT = "SELECT " +
                                 "MARC_MAP,ORD,TAG," +
                                 "PART,CONDITIONAL_PART,CONDITIONAL_VALUE," +
                                 "FIRST_PREFIX,OTHER_PREFIX," +
                                 "FIRST_SUFFIX,OTHER_SUFFIX " +
                                 "FROM MARC_EXTRACTION";

    /**
     * Appended after UPDATE, DELETE or SELECT. Its single placeholder follows whatever the base
     * statement binds, so it is parameter 11 for UPDATE and parameter 1 otherwise. The SELECTs add
     * ORDER BY ORD after it.
     */
    static final String BY_MARCMAPKEY = " WHERE MARC_MAP=?";

    public DOMarcExtraction(Connection dbcon)
    {
        super (dbcon);
    }

    /**
     * Reordering a column in INSERT or UPDATE without changing the positions here would write
     * values into the wrong columns. ORD and TAG are bound as ints, everything else as strings.
     */
    private void insupd (PreparedStatement ps, MarcExtraction marcExtraction) throws SQLException
    {
        ps.setString(1, marcExtraction.getMarcMap());
        ps.setInt(2, marcExtraction.getOrdB());
        ps.setInt(3, marcExtraction.getTagB());
        ps.setString(4, marcExtraction.getPart());
        ps.setString(5, marcExtraction.getConditionalPart());
        ps.setString(6, marcExtraction.getConditionalValue());
        ps.setString(7, marcExtraction.getFirstPrefix());
        ps.setString(8, marcExtraction.getOtherPrefix());
        ps.setString(9, marcExtraction.getFirstSuffix());
        ps.setString(10, marcExtraction.getOtherSuffix());
    }

    // idx is the number of parameters already bound before the key
    private void byMarcMapKey (PreparedStatement ps, MarcExtraction key, int idx) throws SQLException
    {
        ps.setString(idx + 1, key.getMarcMap());
    }

    /**
     * Returns the row count executeUpdate reports for this one insert.
     */
    public long insert (MarcExtraction marcExtraction) throws SQLException
    {
        long nReg = 0;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(INSERT);
            insupd(ps, marcExtraction);
            nReg = ps.executeUpdate();
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    public long insert (ArrayList marcExtractions) throws SQLException
    {
        long nReg = 0;
        MarcExtraction marcExtraction;
        int sz = marcExtractions.size() - 1;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(INSERT);
            // Walks the list from last element to first, reusing one prepared statement and
            // rebinding all ten parameters each time. An empty list gives sz of -1, so the loop
            // never runs and 0 is returned. Otherwise the result is the sum of the individual
            // executeUpdate counts.
            for (int idx = sz; idx > -1; idx--)
            {
                marcExtraction = (MarcExtraction) marcExtractions.get(idx);
                insupd(ps, marcExtraction);
                nReg = nReg + ps.executeUpdate();
            }
        }
        finally
        {
            if (ps != null) ps.close();
            marcExtraction = null;
        }
        return nReg;
    }

    /**
     * The WHERE key is the same object's MARC_MAP as the new values, so MARC_MAP is rewritten to
     * the value it already has. Every row sharing that key receives the same ORD, TAG and other
     * values, and the result is the number of such rows.
     */
    public long updateByMarcMapKey (MarcExtraction marcExtraction) throws SQLException
    {
        long nReg = 0;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(UPDATE + BY_MARCMAPKEY);
            insupd(ps, marcExtraction);
            byMarcMapKey(ps, marcExtraction, 10);
            nReg = ps.executeUpdate();
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    public long updateByMarcMapKey (ArrayList marcExtractions) throws SQLException
    {
        long nReg = 0;
        MarcExtraction marcExtraction;
        int sz = marcExtractions.size() - 1;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(UPDATE + BY_MARCMAPKEY);
            // Elements are applied last to first, each as its own update. For a list [a, b]
            // sharing one MARC_MAP, b is written first and a last, so a's values are what remain.
            for (int idx = sz; idx > -1; idx--)
            {
                marcExtraction = (MarcExtraction) marcExtractions.get(idx);
                insupd(ps, marcExtraction);
                byMarcMapKey(ps, marcExtraction, 10);
                nReg = nReg + ps.executeUpdate();
            }
        }
        finally
        {
            if (ps != null) ps.close();
            marcExtraction = null;
        }
        return nReg;
    }

    /**
     * Only the MARC_MAP of key is read, so its other fields may be unset. Returns the number of
     * rows removed, 0 when none match.
     */
    public long deleteByMarcMapKey (MarcExtraction key) throws SQLException
    {
        long nReg = 0;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(DELETE + BY_MARCMAPKEY);
            byMarcMapKey(ps, key, 0);
            nReg = ps.executeUpdate();
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    public long deleteByMarcMapKey (ArrayList keys) throws SQLException
    {
        long nReg = 0;
        MarcExtraction key;
        int sz = keys.size() - 1;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(DELETE + BY_MARCMAPKEY);
            // Deletes key by key from the end of the list back. A repeated key matches 0 rows the
            // second time and adds nothing to the total.
            for (int idx = sz; idx > -1; idx--)
            {
                key = (MarcExtraction) keys.get(idx);
                byMarcMapKey(ps, key, 0);
                nReg = nReg + ps.executeUpdate();
            }
        }
        finally
        {
            if (ps != null) ps.close();
            key = null;
        }
        return nReg;
    }

    /**
     * Reads by column label, so any query handed to findByQuery must return all ten columns under
     * these names, or the getter throws SQLException. A SQL NULL in ORD or TAG arrives as 0, since
     * getInt maps NULL to 0.
     */
    private void fillForAll (ResultSet rs, MarcExtraction marcExtraction) throws SQLException
    {
        marcExtraction.setMarcMap(rs.getString("MARC_MAP"));
        marcExtraction.setOrd(rs.getInt("ORD"));
        marcExtraction.setTag(rs.getInt("TAG"));
        marcExtraction.setPart(rs.getString("PART"));
        marcExtraction.setConditionalPart(rs.getString("CONDITIONAL_PART"));
        marcExtraction.setConditionalValue(rs.getString("CONDITIONAL_VALUE"));
        marcExtraction.setFirstPrefix(rs.getString("FIRST_PREFIX"));
        marcExtraction.setOtherPrefix(rs.getString("OTHER_PREFIX"));
        marcExtraction.setFirstSuffix(rs.getString("FIRST_SUFFIX"));
        marcExtraction.setOtherSuffix(rs.getString("OTHER_SUFFIX"));
    }

    /**
     * Fills result from the first row only and ignores any further rows. Returns 1 when a row was
     * found; otherwise it returns 0 and leaves result untouched. Closes the ResultSet but not ps,
     * which the caller still owns.
     */
    private long loadForAll (PreparedStatement ps, MarcExtraction result) throws SQLException
    {
        ResultSet rs = null;
        long nReg = 0;
        try
        {
            rs = ps.executeQuery();
            if (rs.next())
            {
                fillForAll(rs, result);
                nReg++;
            }
        }
        finally
        {
            if (rs != null) rs.close();
        }
        return nReg;
    }

    /**
     * Appends one new MarcExtraction per row without clearing results first, so the return value
     * counts only the rows added by this call.
     */
    private long loadForAll (PreparedStatement ps, ArrayList results) throws SQLException
    {
        ResultSet rs = null;
        long nReg = 0;
        MarcExtraction marcExtraction;
        try
        {
            rs = ps.executeQuery();
            while (rs.next())
            {
                marcExtraction = new MarcExtraction();
                fillForAll(rs, marcExtraction);
                results.add(marcExtraction);
                nReg++;
            }
        }
        finally
        {
            if (rs != null) rs.close();
        }
        return nReg;
    }

    /**
     * Because of ORDER BY ORD, the single result is the key's row with the lowest ORD.
     */
    public long findByMarcMapKey (MarcExtraction key, MarcExtraction result) throws SQLException
    {
        long nReg = 0;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(SELECT + BY_MARCMAPKEY + " ORDER BY ORD");
            byMarcMapKey(ps, key, 0);
            nReg = loadForAll(ps, result);
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    public long findByMarcMapKey (MarcExtraction key, ArrayList results) throws SQLException
    {
        long nReg = 0;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(SELECT + BY_MARCMAPKEY + " ORDER BY ORD");
            byMarcMapKey(ps, key, 0);
            nReg = loadForAll(ps, results);
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    /**
     * One statement is rebound and re-executed per key, and results grows in reverse key order
     * with each key's rows in ORD order. For keys [A, B], B's rows come first, then A's.
     */
    public long findByMarcMapKey (ArrayList keys, ArrayList results) throws SQLException
    {
        long nReg = 0;
        MarcExtraction key;
        int sz = keys.size() - 1;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(SELECT + BY_MARCMAPKEY + " ORDER BY ORD");
            for (int idx = sz; idx > -1; idx--)
            {
                key = (MarcExtraction) keys.get(idx);
                byMarcMapKey(ps, key, 0);
                nReg = nReg + loadForAll(ps, results);
            }
        }
        finally
        {
            if (ps != null) ps.close();
            key = null;
        }
        return nReg;
    }

    /**
     * The query runs without any binding, so it must contain no placeholders.
     */
    public long findByQuery (String query, MarcExtraction result) throws SQLException
    {
        long nReg = 0;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(query);
            nReg = loadForAll(ps, result);
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    public long findByQuery (String query, ArrayList results) throws SQLException
    {
        long nReg = 0;
        PreparedStatement ps = null;
        try
        {
            ps = dbcon.prepareStatement(query);
            nReg = loadForAll(ps, results);
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    /**
     * Closes the given statement even on success, so the caller must not reuse it afterwards;
     * dbcon is not used here.
     */
    public long findByQuery (PreparedStatement ps, MarcExtraction result) throws SQLException
    {
        long nReg = 0;
        try
        {
            nReg = loadForAll(ps, result);
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    /**
     * Like the single-row form, this closes ps when finished.
     */
    public long findByQuery (PreparedStatement ps, ArrayList results) throws SQLException
    {
        long nReg = 0;
        try
        {
            nReg = loadForAll(ps, results);
        }
        finally
        {
            if (ps != null) ps.close();
        }
        return nReg;
    }

    /**
     * Returns null rather than an empty list when the map has no rows, so callers must check for
     * null before iterating.
     */
    public static ArrayList findByMarcMapKey (Connection con, String marcMap) throws SQLException
    {
        ArrayList lres = new ArrayList();
        DOMarcExtraction dob = new DOMarcExtraction(con);
        MarcExtraction dm = new MarcExtraction();
        dm.setMarcMap(marcMap);
        long nres = dob.findByMarcMapKey(dm, lres);
        if (nres == 0) return null;
        return lres;
    }

    /**
     * Returns the map's lowest-ORD row, or null when it has no rows.
     */
    public static MarcExtraction findSingleByMarcMapKey (Connection con, String marcMap) throws SQLException
    {
        MarcExtraction res = new MarcExtraction();
        DOMarcExtraction dob = new DOMarcExtraction(con);
        MarcExtraction dm = new MarcExtraction();
        dm.setMarcMap(marcMap);
        long nres = dob.findByMarcMapKey(dm, res);
        if (nres == 0) return null;
        return res;
    }

    /**
     * con only builds the DOMarcExtraction; the query runs on whatever connection ps was prepared
     * from. ps is closed before returning, and null stands for no matching rows.
     */
    public static ArrayList findByQuery (Connection con, PreparedStatement ps) throws SQLException
    {
        ArrayList lres = new ArrayList();
        DOMarcExtraction dob = new DOMarcExtraction(con);
        long nres = dob.findByQuery(ps, lres);
        if (nres == 0) return null;
        return lres;
    }

    /**
     * Returns only the first row ps yields, or null, and ps is closed in both cases.
     */
    public static MarcExtraction findSingleByQuery (Connection con, PreparedStatement ps) throws SQLException
    {
        MarcExtraction res = new MarcExtraction();
        DOMarcExtraction dob = new DOMarcExtraction(con);
        long nres = dob.findByQuery(ps, res);
        if (nres == 0) return null;
        return res;
    }
}
