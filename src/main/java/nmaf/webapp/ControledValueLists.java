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
    /**
     * table, valueColumn, labelColumn and filter are pasted verbatim into the SQL text, so each
     * must already be a valid SQL fragment. Rows come back as ControledValue, ordered by label
     * when one is given, otherwise by value. Any error is logged and the rows collected so far are
     * returned, possibly an empty list.
     */
    public static List getValuesOf(String table, String valueColumn, String labelColumn, String filter){
        List ret = new ArrayList();
        // With a null or empty labelColumn only the value is selected and the label is left unset.
        boolean withLabel = (labelColumn != null &&  labelColumn.length() > 0);
        try{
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
            Session db  = Config.getDbSession();
            Connection con = db.connection();
            log.debug(query);
            PreparedStatement stm = con.prepareStatement(query);
            ResultSet rs = stm.executeQuery();
            while(rs.next()){
                ControledValue val = new ControledValue();
                // A NULL in val or lab makes toString throw, which the catch turns into a partial
                // list.
                val.setValue(rs.getObject("val").toString());
                if(withLabel){
                    val.setLabel(rs.getObject("lab").toString());
                }
                ret.add(val);
            }
            rs.close();
            stm.close();
            db.close();
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }

        return ret;
    }

    /**
     * Returns the label for one value, or "" when no row matches or on any error. Only value is
     * bound as a parameter, and a filter is joined to it with "and".
     */
    public static String translate(String table, String valueColumn, String labelColumn, String filter, String value){
        String ret = "";
         try{
            String query = "select "+ valueColumn + " as val";
            query += ", " + labelColumn + " as lab";
            query += " from " + table;
            if(filter != null && filter.length() > 0){
                query += " where " + filter + " and " + valueColumn + "=?";
            }else{
                query += " where " + valueColumn + "=?" ;
            }
            Session db  = Config.getDbSession();
            Connection con = db.connection();
            log.debug(query);
            PreparedStatement stm = con.prepareStatement(query);
            stm.setString(1,value);
            ResultSet rs = stm.executeQuery();
            // Only the first matching row is used.
            if(rs.next()){
                ret = rs.getObject("lab").toString();
            }
            rs.close();
            stm.close();
            db.close();
        }catch(SQLException e){
            log.error(e.getMessage(),e);
        }catch(HibernateException e){
            log.error(e.getMessage(),e);
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }
        return ret;
    }
}
