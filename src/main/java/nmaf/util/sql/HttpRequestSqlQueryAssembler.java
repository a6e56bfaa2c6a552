package nmaf.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * This class generates a SQL Query and a coresponding PreparedStatement that
 * match the parameters in an HTTP Servlet Request. (Request Query String or POST
 * string)
 * 
 */

public class HttpRequestSqlQueryAssembler {

    private static Logger log = Logger.getLogger(HttpRequestSqlQueryAssembler.class);

    /**
     * These type codes select the setter used for each placeholder in buildQueries. Any code
     * without a case there makes buildQueries throw.
     */
    public static final short INTEGER = 1;
    public static final short STRING = 2;
    public static final short LONG = 3;
    public static final short DATE = 4;
    public static final short TIME = 5;
    public static final short BOOLEAN = 6;
    public static final short OBJECT = 7;

    /**
     * List order is placeholder order: the parameter at index idx binds to position idx + 1 in
     * both statements.
     */
    private List params = new ArrayList();

    private HttpServletRequest request;
    private String table;
    private String idColumn;
    private PreparedStatement query;
    private PreparedStatement countQuery;
    private Connection con;

    /**
     * This class will allow adding parameters taken from HTTP Requests and
     * correspond them with database fields, making a query to selected
     * (according to the parameters of these requests preserving data types) and
     * to count them.
     * 
     * @param request the HTTP Servlet Request containing the parameters
     * @param con the database connection
     * @param table the table in wich the query will happen
     * @param idColumn the column containing the Ids
     */
    public HttpRequestSqlQueryAssembler(HttpServletRequest request,
            Connection con, String table, String idColumn) {
        this.request = request;
        this.table = table;
        this.idColumn = idColumn;
        this.con = con;
    }

    /**
     * Create query without setting the database connection
     * 
     * @param request the HTTP Servlet Request containing the parameters
     * @param table the table in wich the query will happen
     * @param idColumn the column containing the Ids
     */
    public HttpRequestSqlQueryAssembler(HttpServletRequest request,
            String table, String idColumn) {

        this.request = request;
        this.table = table;
        this.idColumn = idColumn;

    }

    /**
     * The field name is both the request parameter read and the column written into SQL. A
     * parameter is added only when its value is non-blank, and the value is stored untrimmed. The
     * operator sits directly between field and placeholder: "age" with ">=" gives "age>=? ". The
     * operator "match" gives "MATCH (field) AGAINST (?) " instead.
     */
    public void checkAndAddParameter(String field, String operator, short type) {
        String val = request.getParameter(field);
        if (val != null && !val.trim().equals("")) {
            QueryParameter qp = new QueryParameter(field, type, operator, val);
            log.debug(qp);
            params.add(qp);
        }
    }

    /**
     * Both statements share one "from ... where ..." tail, so the count always uses the same
     * filter as the id query. For example, table "item", id column "id" and params name "=" and
     * age ">=" give "select id from item where name=? and age>=? ". With no params there is no
     * where clause.
     */
    public void buildQueries() throws SQLException {
        StringBuffer sb = new StringBuffer();
        sb.append(" from ").append(table);
        if (params.size() > 0)
            sb.append(" where ");
        for (int idx = 0; idx < params.size(); idx++) {
            QueryParameter qp = (QueryParameter) params.get(idx);
            if (idx > 0)
                sb.append(" and ");

            if (qp.getOperator().equals("match"))
                sb.append("MATCH (").append(qp.getField()).append(") AGAINST (?) ");
            else
                sb.append(qp.getField()).append(qp.getOperator()).append("? ");
        }

        log.debug(sb);
        // Each call prepares new statements on con and replaces any earlier ones.
        query = con.prepareStatement("select " + idColumn + sb.toString());
        countQuery = con.prepareStatement("select count(*)" + sb.toString());

        for (int idx = 0; idx < params.size(); idx++) {
            QueryParameter qp = (QueryParameter) params.get(idx);
            log.debug(qp);
            // Both statements receive the same value at the same position. INTEGER and LONG values
            // are parsed here, so non-numeric text throws NumberFormatException.
            switch (qp.getType()) {
            case INTEGER:
                query.setInt(idx + 1, Integer.parseInt(qp.getValue()));
                countQuery.setInt(idx + 1, Integer.parseInt(qp.getValue()));
                break;
            case STRING:
                query.setString(idx + 1, qp.getValue());
                countQuery.setString(idx + 1, qp.getValue());
                break;
            case LONG:
                query.setLong(idx + 1, Long.parseLong(qp.getValue()));
                countQuery.setLong(idx + 1, Long.parseLong(qp.getValue()));
                break;
            case BOOLEAN:
                // A value starting with 0, f, F, n or N (false, no, nao) binds 0; any other binds 1.
                query.setInt(idx + 1, "0fFnN".indexOf(qp.getValue().charAt(0)) < 0 ? 1 : 0);
                countQuery.setInt(idx + 1, "0fFnN".indexOf(qp.getValue().charAt(0)) < 0 ? 1 : 0);
                break;
            case OBJECT:
                query.setString(idx + 1, qp.getValue());
                countQuery.setString(idx + 1, qp.getValue());
                break;
            default:
                throw new RuntimeException("Type not implemented: "
                        + qp.getType());
            }

        }

    }

    /**
     * @return Returns the query.
     */
    public PreparedStatement query() {
        return query;
    }

    /**
     * @return Returns the countQuery.
     */
    public PreparedStatement countQuery() {
        return countQuery;
    }

    /**
     * @param con The con to set.
     */
    public void setConnection(Connection con) {
        this.con = con;
    }

    /**
     * Releases the references to the connection, queries and request.
     */
    public void clear() {
        // Nothing is closed here; the statements and connection are only dereferenced. A new
        // request and connection must be set before building again.
        con = null;
        query = null;
        countQuery = null;
        request = null;
    }

    /**
     * @param request The request to set.
     */
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * One filter taken from the request, with its value kept as the raw request text.
     */
    private class QueryParameter {
        public String field;
        public String operator;
        public short type;
        public String value;

        private QueryParameter(String field, short type, String operator,
                String value) {
            this.field = field;
            this.operator = operator;
            this.type = type;
            this.value = value;
        }

        public String toString() {
            return field + " " + type + " " + operator + " " + value;
        }

        /**
         * @return Returns the field.
         */
        public String getField() {
            return field;
        }

        /**
         * @param field The field to set.
         */
        public void setField(String field) {
            this.field = field;
        }

        /**
         * @return Returns the operator.
         */
        public String getOperator() {
            return operator;
        }

        /**
         * @param operator The operator to set.
         */
        public void setOperator(String operator) {
            this.operator = operator;
        }

        /**
         * @return Returns the type.
         */
        public short getType() {
            return type;
        }

        /**
         * @param type The type to set.
         */
        public void setType(short type) {
            this.type = type;
        }

        /**
         * @return Returns the value.
         */
        public String getValue() {
            return value;
        }

        /**
         * @param value The value to set.
         */
        public void setValue(String value) {
            this.value = value;
        }

    }

}
