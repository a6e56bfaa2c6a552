/*
 * Moves rows of the BIB_SUBFIELD table to and from BibSubfield objects over the JDBC connection
 * inherited as dbcon. Writes bind the four columns through insupd. Key lookups append BY_BIBKEY to
 * the select and bind tag and subfield through byBibKey. Query lookups run SQL text or a ready
 * statement from the caller. Result rows are copied into objects by the fill methods, either into
 * one object, where only the first row counts, or appended to a list. Each public method returns
 * the number of rows written or loaded, and the static helpers turn a zero count into null.
 */
package nmaf.marcdb.horizon.dataobject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import nmaf.marc.util.MarcUtil;
import nmaf.marcdb.horizon.datamodel.BibSubfield;

import org.apache.log4j.Category;

public class DOBibSubfield extends DataObject
{
    static Category log = Category.getInstance(DOBibSubfield.class.getName());
    //----------------------------------------------------------
    // SQL-DML COMMANDS...
    static final String INSERT =
        "INSERT INTO BIB_SUBFIELD "+
        "(TAG,SUBFIELD,DISPLAY_SPACER,LINK_MARC_MAP) " +
        "VALUES "+
        "(?,?,?,?)";
    static final String UPDATE =
        "UPDATE BIB_SUBFIELD "+
        "SET TAG=?,SUBFIELD=?,DISPLAY_SPACER=?,LINK_MARC_MAP=?";
    static final String DELETE =
        "DELETE FROM BIB_SUBFIELD";
    static final String SELECT =
        "SELECT TAG,SUBFIELD,DISPLAY_SPACER,LINK_MARC_MAP " +
        "FROM BIB_SUBFIELD";
    static final String SELECT_BIBKEY =
        "SELECT TAG,SUBFIELD,DISPLAY_SPACER,LINK_MARC_MAP " +
        "FROM BIB_SUBFIELD";
    /**
     * Appended to SELECT_BIBKEY, which ends without a space, so the leading space keeps the SQL
     * valid. The two placeholders take tag then subfield, in the order byBibKey binds them.
     */
    static final String BY_BIBKEY =
        " WHERE (TAG=? AND SUBFIELD=?)";
    //----------------------------------------------------------
    public DOBibSubfield(java.sql.Connection dbcon){
        // The methods below prepare their statements on the dbcon field inherited from DataObject.
        super(dbcon);
    }
    //----------------------------------------------------------
    private void insupd(
        PreparedStatement ps,
        BibSubfield bibSubfieldIn)
    throws java.sql.SQLException
    {
        // Parameters follow the column order of INSERT. The tag is turned into a string by
        // MarcUtil.tagToString because TAG is bound and read as text, and the fill methods parse
        // it back with Integer.parseInt.
        ps.setString(1, MarcUtil.tagToString(bibSubfieldIn.getTagB()));
        ps.setString(2, bibSubfieldIn.getSubfield());
        ps.setString(3, bibSubfieldIn.getDisplaySpacer());
        ps.setString(4, bibSubfieldIn.getLinkMarcMap());
        return;
    }
    //----------------------------------------------------------
    private void byBibKey(
        PreparedStatement ps,
        BibSubfield bibSubfieldIn,
        int idx)
        throws java.sql.SQLException
    {
        // idx shifts the parameter positions so the key could follow other bound parameters. Every
        // caller here passes 0, which puts tag at position 1 and subfield at 2.
        ps.setString(idx+1, MarcUtil.tagToString(bibSubfieldIn.getTagB()));
        ps.setString(idx+2, bibSubfieldIn.getSubfield());
        return;
    }
    //----------------------------------------------------------------
    public long insert(BibSubfield bibSubfieldIn)
        throws java.sql.SQLException
    {
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps = dbcon.prepareStatement(INSERT);
            insupd(ps,bibSubfieldIn);
            // nReg is whatever executeUpdate reports for the single INSERT.
            nReg=ps.executeUpdate();
        }finally{
            if(ps!=null)ps.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long insert(ArrayList bibSubfieldsIn)
        throws java.sql.SQLException
    {
        long nReg=0;
        // sz is the last index, so the loop runs from the end of the list to the start and rows
        // are inserted in reverse list order. With an empty list sz is -1, the loop body never
        // runs and 0 is returned.
        int sz = bibSubfieldsIn.size()-1;
        BibSubfield elem=null;
        PreparedStatement ps=null;
        try{
            // One statement is prepared and reused for every element. insupd overwrites all four
            // parameters on each pass, so no values carry over between rows.
            ps = dbcon.prepareStatement(INSERT);
            for(int idx=sz; idx>-1; idx--){
                // An element that is not a BibSubfield stops the loop with a ClassCastException.
                // Rows already inserted stay, and the statement is still closed in finally.
                elem=(BibSubfield)bibSubfieldsIn.get(idx);
                insupd(ps,elem);
                nReg+=ps.executeUpdate();
            }
        }finally{
            if(ps!=null)ps.close();
            elem=null;
        }
        return nReg;
    }
    //----------------------------------------------------------
    private void fillForAll(
        ResultSet rs,
        BibSubfield bibSubfield)
        throws java.sql.SQLException
    {
        // A TAG value that is null or not numeric makes parseInt throw NumberFormatException,
        // which is not caught here.
        bibSubfield.setTag(Integer.parseInt(rs.getString("TAG")));
        bibSubfield.setSubfield(rs.getString("SUBFIELD"));
        bibSubfield.setDisplaySpacer(rs.getString("DISPLAY_SPACER"));
        bibSubfield.setLinkMarcMap(rs.getString("LINK_MARC_MAP"));
        return;
    }
    //----------------------------------------------------------
    private void fillForBibKey(
        ResultSet rs,
        BibSubfield bibSubfield)
        throws java.sql.SQLException
    {
        // Reads the same columns and conversions as fillForAll. Changes to the column mapping have
        // to be made in both methods.
        bibSubfield.setTag(Integer.parseInt(rs.getString("TAG")));
        bibSubfield.setSubfield(rs.getString("SUBFIELD"));
        bibSubfield.setDisplaySpacer(rs.getString("DISPLAY_SPACER"));
        bibSubfield.setLinkMarcMap(rs.getString("LINK_MARC_MAP"));
        return;
    }
    //----------------------------------------------------------
    private long loadForAll(
        PreparedStatement ps,
        BibSubfield bibSubfield)
        throws java.sql.SQLException
    {
        ResultSet rs=null;
        long nReg=0;
        try{
            rs=ps.executeQuery();
            // Only the first row is copied into the caller's object, so a key matching three rows
            // still returns 1. With no rows the object is left untouched and 0 comes back.
            if(rs.next()){
                fillForAll(rs,bibSubfield);
                nReg++;
            }
        }finally{
            if(rs!=null)rs.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    private long loadForAll(
        PreparedStatement ps,
        ArrayList bibSubfieldsOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        ResultSet rs=null;
        try{
            rs=ps.executeQuery();
            // Each row becomes a new BibSubfield appended to the caller's list. The list is not
            // cleared first, so anything already in it stays ahead of the new rows.
            while(rs.next()){
                BibSubfield bibSubfield = new BibSubfield();
                fillForAll(rs,bibSubfield);
                bibSubfieldsOut.add(bibSubfield);
                nReg++;
            }
        }finally{
            if(rs!=null)rs.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    private long loadForBibKey(
        PreparedStatement ps,
        BibSubfield bibSubfield)
        throws java.sql.SQLException
    {
        ResultSet rs=null;
        long nReg=0;
        try{
            rs=ps.executeQuery();
            // Same single-row rule as loadForAll: later matches are ignored and the count is at
            // most 1.
            if(rs.next()){
                fillForBibKey(rs,bibSubfield);
                nReg++;
            }
        }finally{
            if(rs!=null)rs.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    private long loadForBibKey(
        PreparedStatement ps,
        ArrayList bibSubfieldsOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        ResultSet rs=null;
        try{
            rs=ps.executeQuery();
            // Appends to the caller's list without clearing it, which is what lets the multi-key
            // findByBibKey gather the results of several keys into one list.
            while(rs.next()){
                BibSubfield bibSubfield = new BibSubfield();
                fillForBibKey(rs,bibSubfield);
                bibSubfieldsOut.add(bibSubfield);
                nReg++;
            }
        }finally{
            if(rs!=null)rs.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long findByBibKey(
        BibSubfield bibSubfieldIn,
        BibSubfield bibSubfieldOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        PreparedStatement ps=null;
        try{
            // The statement is prepared, bound and closed within each call, so nothing is held
            // between lookups.
            ps=dbcon.prepareStatement(SELECT_BIBKEY+BY_BIBKEY);
            byBibKey(ps,bibSubfieldIn,0);
            nReg=loadForBibKey(ps,bibSubfieldOut);
        }finally{
            if(ps!=null)ps.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long findByBibKey(
        BibSubfield bibSubfieldIn,
        ArrayList bibSubfieldsOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(SELECT_BIBKEY+BY_BIBKEY);
            byBibKey(ps,bibSubfieldIn,0);
            nReg=loadForBibKey(ps,bibSubfieldsOut);
        }finally{
            if(ps!=null)ps.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long findByBibKey(
        ArrayList bibSubfieldsIn,
        ArrayList bibSubfieldsOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        int sz = bibSubfieldsIn.size()-1;
        BibSubfield elem=null;
        PreparedStatement ps=null;
        try{
            ps = dbcon.prepareStatement(
                SELECT_BIBKEY+BY_BIBKEY);
            // The same statement is rebound for each key, from the last list element to the first,
            // and all matches go into one output list. For example, keys A and B matching 0 and 2
            // rows give a count of 2, with B's rows in the list.
            for(int idx=sz; idx>-1; idx--){
                elem=(BibSubfield)bibSubfieldsIn.get(idx);
                byBibKey(ps,elem,0);
                nReg+=loadForBibKey(ps,bibSubfieldsOut);
            }
        }finally{
            if(ps!=null)ps.close();
            elem=null;
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long findByQuery(
        String query,
        BibSubfield bibSubfieldOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        PreparedStatement ps=null;
        try{
            // The text is prepared as given and nothing is bound. It must be a complete query that
            // returns the TAG, SUBFIELD, DISPLAY_SPACER and LINK_MARC_MAP columns that fillForAll
            // reads.
            ps=dbcon.prepareStatement(query);
            nReg=loadForAll(ps,bibSubfieldOut);
        }finally{
            if(ps!=null)ps.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long findByQuery(
        String query,
        ArrayList bibSubfieldsOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        PreparedStatement ps=null;
        try{
            ps=dbcon.prepareStatement(query);
            nReg=loadForAll(ps,bibSubfieldsOut);
        }finally{
            if(ps!=null)ps.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long findByQuery(
        PreparedStatement ps,
        BibSubfield bibSubfieldOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        try{
            // The caller's statement is executed as it stands, without any parameters bound here.
            nReg=loadForAll(ps,bibSubfieldOut);
        }finally{
            // The statement passed in is closed here even though the caller created it, so it
            // cannot be run again after this call.
            if(ps!=null)ps.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public long findByQuery(
        PreparedStatement ps,
        ArrayList bibSubfieldsOut)
        throws java.sql.SQLException
    {
        long nReg=0;
        try{
            nReg=loadForAll(ps,bibSubfieldsOut);
        }finally{
            if(ps!=null)ps.close();
        }
        return nReg;
    }
    //----------------------------------------------------------
    public static ArrayList findByBibKey(
        java.sql.Connection con,
        int tag, String subfield)
        throws java.sql.SQLException
    {
        // Builds a temporary data object and a key object. The result is null rather than an empty
        // list when no row matches.
        ArrayList lres = new ArrayList();
        DOBibSubfield dob = new DOBibSubfield(con);
        BibSubfield dm = new BibSubfield();
        dm.setTag(new Integer(tag));
        dm.setSubfield(subfield);
        long nres = dob.findByBibKey(dm,lres);
        if(nres==0) return null;
        return lres;
    }
    //---------------------------------------------------------
    public static BibSubfield findSingleByBibKey(
        java.sql.Connection con,
        int tag, String subfield)
        throws java.sql.SQLException
    {
        // res is filled in place by the single-row lookup. If no row matches, res is dropped and
        // null is returned.
        BibSubfield res = new BibSubfield();
        DOBibSubfield dob = new DOBibSubfield(con);
        BibSubfield dm = new BibSubfield();
        dm.setTag(new Integer(tag));
        dm.setSubfield(subfield);
        long nres = dob.findByBibKey(dm,res);
        if(nres==0) return null;
        return res;
    }
    //---------------------------------------------------------
    public static ArrayList findByQuery(
        java.sql.Connection con,
        java.sql.PreparedStatement ps)
        throws java.sql.SQLException
    {
        ArrayList lres = new ArrayList();
        // con is used only to build the instance. The query itself runs on the statement's own
        // connection, and findByQuery closes the statement.
        DOBibSubfield dob = new DOBibSubfield(con);
        long nres = dob.findByQuery(ps,lres);
        if(nres==0) return null;
        return lres;
    }
    //---------------------------------------------------------
    public static BibSubfield findSingleByQuery(
        java.sql.Connection con,
        java.sql.PreparedStatement ps)
        throws java.sql.SQLException
    {
        BibSubfield res = new BibSubfield();
        DOBibSubfield dob = new DOBibSubfield(con);
        // Keeps only the first row of the statement's results, returns null when there are none,
        // and closes the statement either way.
        long nres = dob.findByQuery(ps,res);
        if(nres==0) return null;
        return res;
    }
}
