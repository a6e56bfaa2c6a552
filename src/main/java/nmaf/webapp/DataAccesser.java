package nmaf.webapp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import nmaf.util.NUtil;
import nmaf.webapp.taglib.IConnectionSupplier;

import org.apache.log4j.Logger;

/**
 * <p>
 * Permite acceder a query ids a partir de los mismos
 * Util para realizar consultas de ayuda simples, por ej
 * en un tag de html
 */
public class DataAccesser {
    private final static Logger log = Logger.getLogger(DataAccesser.class);

    protected final static int INT = 1;
    protected final static int STRING = 2;
    protected final static int DATE = 3;

    /**
     * Maps queryId to DataQuery. It is filled once in the static block and only read afterwards.
     */
    private static Map queries = new Hashtable();
    private static IConnectionSupplier conSupplier;

    static{
		// Keys "dataQuery.<id>" hold the SQL and "dataQuery.<id>.params" its space-separated
		// types. Example: dataQuery.cityName with dataQuery.cityName.params=int registers id
		// "cityName". One failure is logged and stops the loading of later queries.
		try {
            Properties p = NUtil.loadPropertiesFromClassPath("webapp-taglib.properties");
            conSupplier = (IConnectionSupplier)Class.forName(p.getProperty("connectionSupplier.implementation")).newInstance();
            Enumeration e = p.keys();
            while(e.hasMoreElements()){
                String key = (String)e.nextElement();
                if(key.startsWith("dataQuery.") && !key.endsWith(".params")){
                    String queryId = key.substring("dataQuery.".length());
                    DataQuery dq = new DataQuery(queryId,p.getProperty(key));
                    String params = p.getProperty(key + ".params");
                    if(params!=null){
                        dq.addParams(params);
                    }
                    queries.put(queryId,dq);
                }
            }
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
	}


    public static String translate(String queryId, Object param){
        return translate(queryId,new Object[]{param});
    }

    /**
     * Returns the first column of the first row as text, "" when there is no row, and null on any
     * error, including an unknown queryId or a NULL column. The statement is closed and the
     * connection returned in every case because the catch swallows errors.
     */
    public static String translate(String queryId, Object[] params){
        log.debug(queries);
        String ret = null;
        Connection con = conSupplier.getConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
        try{
            DataQuery dq = (DataQuery)queries.get(queryId);
            st = dq.getPreparedStatement(con,params);
            rs = st.executeQuery();
            if(rs.next()){
                ret = rs.getObject(1).toString();
            }else{
                ret = "";
            }
        }catch(Exception e){
             log.error(e.getMessage(),e);

         }
         try{
             if(rs != null) rs.close();
             if(st != null) st.close();
         }catch(Exception e){
             log.error(e.getMessage(),e);
         }
         conSupplier.returnConnection(con);
        return ret;
    }
}
