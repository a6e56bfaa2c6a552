/*
 * Builds a filtered HQL query and a matching count query for one mapped class from HTTP request
 * parameters. Callers register fields with checkAndAddParameter, which records only parameters
 * that are present and non-blank. They then call buildQueries, which writes one condition per
 * recorded field, joins them with and, and binds each value by position in both queries. A session
 * must be set, by constructor or setDbSession, before buildQueries. clear drops the session,
 * request and queries but keeps the recorded parameters.
 */
package nmaf.util.hibernate;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class HttpRequestQueryAssembler {

	private static Logger log = Logger.getLogger(HttpRequestQueryAssembler.class);
	/**
	 * Type codes choose how buildQueries binds a parameter's string value; DATE and TIME have no
	 * binding case and reach the default throw.
	 */
	public static final short INTEGER = 1;
	public static final short STRING = 2;
	public static final short LONG = 3;
	public static final short DATE = 4;
	public static final short TIME = 5;
	public static final short BOOLEAN = 6;
	public static final short OBJECT = 7;
	
	/**
	 * Recorded conditions in insertion order; that order fixes each one's positional placeholder
	 * index.
	 */
	private List params = new ArrayList();
	private HttpServletRequest request;
	private Session db;
	private String className;
	private Query query;
	private Query countQuery;
	
	
	public HttpRequestQueryAssembler(HttpServletRequest request,Session db,String className){
		this.request=request;
		this.db=db;
		this.className=className;
	}
	
	public HttpRequestQueryAssembler(HttpServletRequest request,String className){
		this.request=request;
		this.className=className;
	}	
	
	/**
	 * The field name is both the request parameter name and the HQL property path; for example
	 * field age, operator = and request age=30 record one condition.
	 */
	public void checkAndAddParameter(String field,String operator,short type){
		String val = request.getParameter(field);
		if (val!=null && !val.trim().equals("") ){
			QueryParameter qp = new QueryParameter(field,type,operator,val);
			log.debug(qp);
			params.add(qp);
		}
	}
	
	public void buildQueries() throws HibernateException {
		StringBuffer sb = new StringBuffer();
		sb.append(className);
		if ( params.size() > 0){
			sb.append( " where ");
		}
		
		for (int idx=0;idx<params.size();idx++){
			QueryParameter qp = (QueryParameter)params.get(idx);
			
			if (idx>0){
				sb.append(" and ");
			}
			
			// match writes a full-text MATCH ... AGAINST clause, like puts spaces around the
			// operator, and any other operator goes straight between field and placeholder, so age
			// with = gives "age=? ".
			if (qp.getOperator().equals("match")){
				sb.append("MATCH (").append(qp.getField()).append(") AGAINST (?) ");	
			}else if (qp.getOperator().equals("like")){
				sb.append(qp.getField()).append(" ").append(qp.getOperator()).append(" ? ");	
			}else {
				sb.append(qp.getField()).append(qp.getOperator()).append("? ");	
			}
		
		}
		log.debug(sb);
		
		// The conditions are appended after "from obj in class" plus className, with each field
		// written exactly as registered.
		query=db.createQuery("from obj in class "+sb.toString());
		
		countQuery=db.createQuery("select count(*) from obj in class "+sb.toString());
		
		log.debug("qp");
		for (int idx=0;idx<params.size();idx++){
			QueryParameter qp = (QueryParameter)params.get(idx);
			log.debug(qp);
			// Index idx matches the idx-th placeholder written above because both loops walk
			// params in the same order; a non-numeric INTEGER or LONG value makes parsing throw
			// NumberFormatException.
			switch(qp.getType()){
				case INTEGER:
					query.setInteger(idx,Integer.parseInt(qp.getValue()));
					countQuery.setInteger(idx,Integer.parseInt(qp.getValue()));
					break;
				case STRING:
					// like values are wrapped in % on both sides for substring matching, so ana
					// becomes %ana%.
					if (qp.getOperator().equals("like")){
						query.setString(idx,"%"+qp.getValue()+"%");
						countQuery.setString(idx,"%"+qp.getValue()+"%");
					}else {
						query.setString(idx,qp.getValue());
						countQuery.setString(idx,qp.getValue());
					}
					break;
				case LONG:
					query.setLong(idx,Long.parseLong(qp.getValue()));
					countQuery.setLong(idx,Long.parseLong(qp.getValue()));
					break;
				case BOOLEAN:
					// Only the first character of the value is bound.
					query.setCharacter(idx,qp.getValue().charAt(0));
					countQuery.setCharacter(idx,qp.getValue().charAt(0));
					break;
				case OBJECT:
					query.setString(idx,qp.getValue());
					countQuery.setString(idx,qp.getValue());
					break;
				default:
					throw new RuntimeException("Type not implemented: "+qp.getType());
			}
		}
	}
	
	public Query query(){
		return query;
	}
	
	public Query countQuery(){
		return countQuery;
	}
	
	public void setDbSession(Session db){
		this.db=db;
	}
	
	/**
	 * params is not emptied, so a reused assembler keeps its earlier conditions.
	 */
	public void clear(){
		this.db=null;
		this.query=null;
		this.countQuery=null;
		this.request=null;
	}
	
	public void setRequest(HttpServletRequest request){
		this.request=request;
	}
	
	/**
	 * Holds one condition's field, operator, type code and raw request text.
	 */
	private class QueryParameter{
		
		public String field;
		public String operator;
		public short type;
		public String value;
		
		private QueryParameter(String field, short type,String operator, String value) {
			this.field=field;
			this.operator=operator;
			this.type=type;
			this.value=value;
		}
		
		
		public String toString(){
			return field + " " + type + " " + operator + " " + value;
		}
		
		public String getField() {
			return field;
		}
		public void setField(String field) {
			this.field = field;
		}
		public String getOperator() {
			return operator;
		}
		public void setOperator(String operator) {
			this.operator = operator;
		}
		public short getType() {
			return type;
		}
		public void setType(short type) {
			this.type = type;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}

}
