/*
 * Runs simple lookup queries for value lists. The SQL text is built from the table, column and
 * filter strings given by the caller, and it runs over the JDBC connection of a Hibernate session.
 * getValuesOf returns every row as a ControledValue, and translate returns the label for one
 * value. Both methods log and swallow every error, returning whatever they have at that point, and
 * close their resources in finally.
 */
package nmaf.webapp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class ControledValueLists {
	private static Logger log = Logger.getLogger(ControledValueLists.class);
    public static List getValuesOf(String table, String valueColumn, String labelColumn, String filter){
        List ret = new ArrayList();
        // A null or empty labelColumn means only values are read, and rows are sorted by value.
        boolean withLabel = (labelColumn != null &&  labelColumn.length() > 0);
        Session db = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        try{
            // Example: getValuesOf("country","code","name","active=1") builds "select code as val,
            // name as lab from country where active=1 order by lab ".
            String query = "select "+ valueColumn + " as val";
            if(withLabel){
                query += ", " + labelColumn + " as lab";
            }
            query += " from " + table;
            if(filter != null && filter.length() > 0){
                query += " where " + filter;
            }
            if(withLabel){
                query += " order by lab ";
            }else{
                query += " order by val ";
            }
            db  = Config.getDbSession();
            Connection con = db.connection();
            log.debug(query);
            stm = con.prepareStatement(query);
            rs = stm.executeQuery();
            while(rs.next()){
                ControledValue val = new ControledValue();
                // A NULL column makes toString throw, and the catch below ends the loop, so the
                // caller gets the rows collected so far.
                val.setValue(rs.getObject("val").toString());
                if(withLabel){
                    val.setLabel(rs.getObject("lab").toString());
                }
                ret.add(val);
            }
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }finally{
            // Runs on success and on failure, so the session and statement are released even when
            // the query fails.
            close(db, stm, rs);
        }

        return ret;
    }

    public static String translate(String table, String valueColumn, String labelColumn, String filter, String value){
        String ret = "";
        Session db = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
         try{
            String query = "select "+ valueColumn + " as val";
            query += ", " + labelColumn + " as lab";
            query += " from " + table;
            if(filter != null && filter.length() > 0){
                // The caller's filter is joined with the value test by "and". Example: filter
                // "active=1" and column "code" give "where active=1 and code=?".
                query += " where " + filter + " and " + valueColumn + "=?";
            }else{
                query += " where " + valueColumn + "=?" ;
            }
            db  = Config.getDbSession();
            Connection con = db.connection();
            log.debug(query);
            stm = con.prepareStatement(query);
            // The value is always bound as a string, whatever the column type.
            stm.setString(1,value);
            rs = stm.executeQuery();
            // Only the first matching row is used; with no match the result stays "".
            if(rs.next()){
                ret = rs.getObject("lab").toString();
            }
        }catch(SQLException e){
            log.error(e.getMessage(),e);
        }catch(HibernateException e){
            log.error(e.getMessage(),e);
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }finally{
            close(db, stm, rs);
        }
        return ret;
    }

    /**
     * Closes what getValuesOf or translate opened, in every case; a failure is only logged.
     */
    private static void close(Session db, PreparedStatement stm, ResultSet rs){
        try{
            // Closes in dependency order: first the result set, then its statement, then the
            // session that owns the connection.
            if(rs != null) rs.close();
            if(stm != null) stm.close();
            if(db != null) db.close();
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }
    }
}
