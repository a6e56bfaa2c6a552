package nmaf.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import nmaf.util.EncapsulatedRuntimeException;

/**
 * Atalhos JDBC. Os SQLException passam como EncapsulatedRuntimeException.
 */
public class SqlUtil {

    private SqlUtil() {
    }

    /**
     * Executa a query preparada (e fecha-a).
     * @return a coluna 1 da primeira linha, ou null se não há linhas
     */
    public static Object getSingleValue(PreparedStatement ps) {
        try {
            try {
                ResultSet rs = ps.executeQuery();
                return rs.next() ? rs.getObject(1) : null;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new EncapsulatedRuntimeException(e);
        }
    }

    /**
     * @return a coluna 1 da primeira linha, ou null se não há linhas
     */
    public static Object getSingleValue(String query, Connection con) {
        try {
            Statement st = con.createStatement();
            try {
                ResultSet rs = st.executeQuery(query);
                return rs.next() ? rs.getObject(1) : null;
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new EncapsulatedRuntimeException(query, e);
        }
    }

    /**
     * @return a coluna 1 da primeira linha como inteiro (0 quando null ou sem linhas)
     */
    public static int getInteger(String query, Connection con) {
        Object v = getSingleValue(query, con);
        if (v == null) {
            return 0;
        }
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
    }

    /**
     * @return o número de linhas alteradas
     */
    public static int runUpdate(String query, Connection con) {
        try {
            Statement st = con.createStatement();
            try {
                return st.executeUpdate(query);
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new EncapsulatedRuntimeException(query, e);
        }
    }
}
