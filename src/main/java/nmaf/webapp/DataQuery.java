/*
 * Holds one named SQL text and the ordered types of its parameters, parsed from a space-separated
 * spec such as DataAccesser reads from properties. getPreparedStatement binds the caller's values
 * in that order, converting text values to int or date as declared.
 */
package nmaf.webapp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import nmaf.util.DateUtil;

import org.apache.log4j.Logger;

public class DataQuery {
	private final Logger log = Logger.getLogger(DataQuery.class);

	String name;

	String query;

	List paramTypes = new ArrayList();

	public DataQuery(String name, String query) {
		this.query = query;
		this.name = name;
	}

	public void addParams(String params) {
		// Example: "int string date" gives INT, STRING, DATE. An unknown token throws after the
		// earlier types have already been added.
		StringTokenizer st = new StringTokenizer(params, " ");
		while (st.hasMoreElements()) {
			String type = st.nextToken();
			if (type.equals("int")) {
				paramTypes.add(new Integer(DataAccesser.INT));
			} else if (type.equals("date")) {
				paramTypes.add(new Integer(DataAccesser.DATE));
			} else if (type.equals("string")) {
				paramTypes.add(new Integer(DataAccesser.STRING));
			} else {
				throw new RuntimeException(
						"Error in webapp-taglib.properties. Type not implemented: "
								+ type);
			}
		}
	}

	public PreparedStatement getPreparedStatement(Connection con,
			Object[] params) {
		PreparedStatement st = null;
		try {
			st = con.prepareStatement(query);
			// The loop runs over the declared types, so params needs at least that many entries.
			// Extra entries are ignored, and a shorter array throws and is reported as a bad call.
			for (int i = 0; i < paramTypes.size(); i++) {
				Integer type = (Integer) paramTypes.get(i);
				// A null parameter throws here, before binding, and ends as the RuntimeException
				// below.
				log.debug(params[i].getClass().getName());
				switch (type.intValue()) {
				case DataAccesser.INT:
					if (params[i] instanceof Integer) {
						st.setInt(i + 1, ((Integer) params[i]).intValue());
					} else {
						// Text is parsed; example: "42" binds 42, while "4x" throws
						// NumberFormatException.
						st.setInt(i + 1, Integer.parseInt(params[i].toString()));
					}
					break;
				case DataAccesser.STRING:
					st.setString(i + 1, params[i].toString());
					break;
				case DataAccesser.DATE:
					if (params[i] instanceof Date) {
						st.setDate(i + 1, new java.sql.Date(((Date) params[i])
								.getTime()));
					} else {
						// A non-Date value is parsed as text with DateUtil.string2Date, then
						// converted to java.sql.Date through its milliseconds.
						st.setDate(i + 1, new java.sql.Date(DateUtil.string2Date(
								params[i].toString()).getTime()));
					}
					break;
				}
			}
			return st;
		} catch (Exception e) {
			// The statement is closed before rethrowing, so a failed call leaves nothing open for
			// the caller to release.
			log.error(e.getMessage(), e);
			try {
				if (st != null)
					st.close();
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
			throw new RuntimeException("Bad Call to dataquery: " + this.name, e);
		}
	}
}
