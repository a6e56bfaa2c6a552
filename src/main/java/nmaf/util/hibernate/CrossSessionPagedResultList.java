/*
 * Builds a paged result list from HQL strings and keeps them beside the Hibernate queries created
 * from them, so the queries can be rebuilt against another Session. Each constructor fills the
 * inherited paging fields and queries, then calls the parent's runQuery. setDbSession re-creates
 * both queries from the stored strings, so it depends on the string constructor having set them.
 */
package nmaf.util.hibernate;

import nmaf.util.GeneralException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class CrossSessionPagedResultList extends PagedResultList {


	protected String queryStr;
	protected String countQueryStr;
	protected Session dbSession;
	protected boolean sqlQuery=false;


	public CrossSessionPagedResultList(Session dbSession,
						int resultsPerPage,
						String title,
						String query,
						String countQuery,
						int page,
						String navigationLink
						)throws GeneralException{
		this.dbSession=dbSession;
		this.page=page;
		this.resultsPerPage=resultsPerPage;
		this.title=title;

		// The session must be assigned before these setters, since each one calls createQuery on
		// dbSession.
		this.setQueryStr(query);
		this.setCountQueryStr(countQuery);
		this.navigationLink=navigationLink;
		runQuery();

	}

	/**
	 * Takes prebuilt queries, so queryStr and countQueryStr stay unset and no navigation link is
	 * assigned.
	 */
	public CrossSessionPagedResultList(Session dbSession,
						int resultsPerPage,
						String title,
						Query query,
						Query countQuery,
						int page
						)throws GeneralException{
		this.dbSession=dbSession;
		this.page=page;
		this.resultsPerPage=resultsPerPage;
		this.title=title;

		this.query=query;
		this.countQuery=countQuery;
		runQuery();

	}

	
	
	public String getQueryStr() {
		return queryStr;
	}

	public void setQueryStr(String queryStr) throws HibernateException {
		this.queryStr = queryStr;
		query=dbSession.createQuery(queryStr);
	}

	public String getCountQueryStr() {
		return countQueryStr;
	}

	public void setCountQueryStr(String countQueryStr) throws HibernateException {
		this.countQueryStr = countQueryStr;
		countQuery=dbSession.createQuery(countQueryStr);
	}

	public Session getDbSession() {
		return dbSession;
	}

	/**
	 * Both queries are rebuilt in the new session from the saved strings; any earlier parameter
	 * bindings on the old Query objects are not carried over.
	 */
	public void setDbSession(Session dbSession) throws HibernateException{
		this.dbSession = dbSession;
		query = dbSession.createQuery(queryStr);
		countQuery = dbSession.createQuery(countQueryStr);

	}

}
