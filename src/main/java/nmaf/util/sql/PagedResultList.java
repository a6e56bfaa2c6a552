package nmaf.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nmaf.util.GeneralException;
import nmaf.util.RegExpCache;
import nmaf.util.ResultList;

import org.apache.log4j.Logger;

/**
 * This class represents a list of query results with pagination. It has the
 * featureof jumping from page to page, and always maintains the results that
 * should be displayed. Web or non-web applications may use this class
 * 
 * <pre>
 *         Notice: The SQL Statement should be prepared have a unique type reference. In case it could be a join or
 *         some statemet that returns more than one object reference, the first should be the ObjectId, or something
 *         that the select can retun.
 * </pre>
 * 
 * @see nmaf.util.ResultList
 * 
 */
public class PagedResultList implements ResultList {

    /**
     * Pages are numbered from 1. getStartResultNumber, getMayGoToPreviousPage and the page window
     * all assume this.
     */
    private static Logger log = Logger.getLogger(PagedResultList.class);

    /**
     * Total number of results
     */
    protected int totalResults;
    /**
     * Current page number
     */
    protected int page;
    /**
     * Number of elements for page.
     */
    protected int resultsPerPage;
    /**
     * List of results
     */
    protected List results;
    /**
     * The list title
     */
    protected String title;
    /**
     * Navigation link
     */
    protected String navigationLink;

    /**
     * Connection from which the element was taken
     */
    protected Connection con;

    /**
     * Query that is running to return results
     */
    PreparedStatement query;

    /**
     * Query that counts the total number of results
     */
    PreparedStatement countQuery;

    /**
     * Leaves both statements and the connection null, so they must be supplied before any page is
     * run.
     */
    public PagedResultList() {
        results = new ArrayList();
    }

    /**
     * Creates a paged result list from SQL strings and a list title, and runs
     * the query for the given page.
     * 
     * <pre>
     *          Notice: The Query should be ordered and the First selected field must be a single value for identifying each object
     *          pagination does module composition if the first field is repeated through the pagination
     * 
     * </pre>
     * 
     * @param con The JDBC Connection used to create the PreparedStatements
     * @param resultsPerPage number of results for page
     * @param title Title of the List
     * @param query SQL Query; the first selected column identifies each object
     * @param countQuery SQL Query returning the number of elements
     * @param page In witch page we are
     * @param navigationLink Link template for navigation; "key0" is replaced
     *            by the page number
     * @throws GeneralException If a <code>SQLException</code> occurs
     */
    public PagedResultList(Connection con, int resultsPerPage, String title,
            String query, String countQuery, int page, String navigationLink)
                    throws GeneralException {
        // Every constructor runs the query for the given page at once, and any failure is logged
        // and wrapped in GeneralException.
        try {
            this.page = page;
            this.resultsPerPage = resultsPerPage;
            this.title = title;
            this.query = con.prepareStatement(query);
            this.countQuery = con.prepareStatement(countQuery);
            this.navigationLink = navigationLink;
            this.con = con;
            results = new ArrayList();

            runQuery();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new GeneralException(e);
        }
    }

    /**
     * Creates a paged result list from SQL strings and a list title (without
     * navigation link), and runs the query for the given page.
     * 
     * @param con The JDBC Connection used to create the PreparedStatements
     * @param query SQL Query; the first selected column identifies each object
     * @param countQuery SQL Query returning the number of elements
     *            <pre>
     *      
     *      
     *                Notice: The Query should be ordered and the First selected field must be a single value for identifying each object
     *                PagePagination does module composition if the first field is repeated through the pagination
     *                
     *            </pre>
     *   
     */
    public PagedResultList(Connection con, int resultsPerPage, String title,
            String query, String countQuery, int page) throws GeneralException {
        try {
            this.con = con;
            this.page = page;
            this.resultsPerPage = resultsPerPage;
            this.title = title;
            this.query = con.prepareStatement(query);
            this.countQuery = con.prepareStatement(countQuery);
            results = new ArrayList();

            runQuery();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new GeneralException(e);
        }
    }

    /**
     * Creates a paged result list from outside PreparedStatements and a list
     * title, and runs the query for the given page.
     * 
     * <pre>
     *          Notice: The Query should be ordered and the First selected field must be a single value for identifying each object
     *          pagination does module composition if the first field is repeated through the pagination
     * 
     * </pre>
     * 
     * @param con The JDBC Connection
     * @param resultsPerPage number of results for page
     * @param title Title of the List
     * @param query SQL PreparedStatement; the first selected column identifies
     *            each object
     * @param countQuery PreparedStatement with the total number of elements
     * @param page In witch page we are
     * @param navigationLink Link template for navigation; "key0" is replaced
     *            by the page number
     * @throws GeneralException If a <code>SQLException</code> occurs
     */
    public PagedResultList(Connection con, int resultsPerPage, String title,
            PreparedStatement query, PreparedStatement countQuery, int page,
            String navigationLink) throws GeneralException {
        try {
            this.page = page;
            this.resultsPerPage = resultsPerPage;
            this.title = title;
            this.query = query;
            this.countQuery = countQuery;
            this.navigationLink = navigationLink;
            this.con = con;
            results = new ArrayList();

            runQuery();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new GeneralException(e);
        }
    }

    /**
     * Creates a paged result list from outside PreparedStatements and a list
     * title (without navigation link), and runs the query for the given page.
     * 
     * @param con The JDBC Connection
     * @param query PreparedStatement; the first selected column identifies
     *            each object
     * @param countQuery PreparedStatement with the total number of elements
     * 
     */
    public PagedResultList(Connection con, int resultsPerPage, String title,
            PreparedStatement query, PreparedStatement countQuery, int page)
                    throws GeneralException {
        try {
            this.con = con;
            this.page = page;
            this.resultsPerPage = resultsPerPage;
            this.title = title;
            this.query = query;
            this.countQuery = countQuery;
            results = new ArrayList();

            runQuery();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new GeneralException(e);
        }
    }

    /**
     * Returns the link for the next page
     * 
     * @return String with the link for the next page
     */
    public String getNextPageLink() {
        // Only the first "key0" is replaced. "list?p=key0" on page 2 gives "list?p=3", whether or
        // not a page 3 exists.
        return RegExpCache.replaceFirst("key0", navigationLink,
                String.valueOf(page + 1));
    }

    /**
     * Returns the link for the previous page
     * 
     * @return String with the link for the previous page
     */
    public String getPreviousPageLink() {
        return RegExpCache.replaceFirst("key0", navigationLink,
                String.valueOf(page - 1));
    }

    public boolean getNoResults() {
        // True when the current page holds no rows; it has the same result as getEmpty.
        if (results.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns if the result list is empty
     * 
     * @return <code>true</code> if there are no results
     */
    public boolean getEmpty() {
        if (results.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns on what search result in the query it is displaying results
     * (startResultNumber)
     * 
     * @return <code>int</code> startResultNumber
     */
    public int getStartResultNumber() {
        // This is (page - 1) * resultsPerPage + 1. Page 3 with 10 per page gives 21. Page 0 would
        // give a value below 1.
        return (page * resultsPerPage - (resultsPerPage - 1));
    }

    /**
     * Returns the result that it is ending to display the result (endResultNumber)
     * 
     * @return <code>int</code>endResultNumber
     */
    public int getEndResultNumber() {
        // The end is capped at the total: page 3, 10 per page and 25 results give 25 rather than
        // 30.
        int end = page * resultsPerPage;
        return (end > totalResults) ? totalResults : end;
    }

    /**
     * Returns true if has any previous page
     * 
     * @return true if has previous page
     */
    public boolean getMayGoToPreviousPage() {
        // Any page other than 1, including 0 or a negative one, counts as having a previous page.
        if (page != 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if has any next page
     * 
     * @return true if has next page
     */
    public boolean getMayGoToNextPage() {
        // Page 2, 10 per page and 25 results give 20 < 25, so a next page exists. On page 3, 30 is
        // not below 25.
        if ((page * resultsPerPage) < totalResults) {
            return true;
        }
        return false;
    }

    /**
     * Jumps to the previous page
     * 
     * @throws GeneralException If a <code>SQLException</code> occurs
     */
    public void goToPreviousPage() throws GeneralException {
        // Nothing changes or reruns when there is no previous page.
        if (getMayGoToPreviousPage()) {
            page--;
            runQuery();
        }
    }

    /**
     * Jumps to the next page
     * 
     * @throws GeneralException If a <code>SQLException</code> occurs
     */
    public void goToNextPage() throws GeneralException {
        // Nothing changes or reruns when there is no next page.
        if (getMayGoToNextPage()) {
            page++;
            runQuery();
        }
    }

    /**
     * Changes the query running in this tool
     * 
     * @param query Current query
     * @throws GeneralException If a <code>SQLException</code> occurs
     */
    public void setQuery(String query) throws GeneralException {
        try {
            // The count query is left as it was, so when the filter changes, call setCountQuery
            // first. This call reruns the page with both statements.
            this.query = con.prepareStatement(query);
            runQuery();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new GeneralException(e);
        }
    }

    /**
     * Jumps to a certain page
     * 
     * @param page Number of the page to jump
     * @throws GeneralException If a <code>SQLException</code> occurs
     */
    public void goToPage(int page) throws GeneralException {
        // The page is not range-checked. A page past the last one simply yields an empty result
        // list.
        this.page = page;
        runQuery();
    }

    /**
     * Returns an HTML String with navigation links between the pages of the
     * result set
     * 
     * @param urlPrefix URL where the navigation links point - houses the page
     *            number without quotes
     * @param urlSuffix Support Link Data
     * @return String with navigation links
     */
    public String navigationLinks(String urlPrefix, String urlSuffix) {

        // This is the ceiling of totalResults / resultsPerPage: 25 results at 10 per page give 3
        // pages. A total of 0 still yields 1 page.
        int pages = totalResults == 1 ? 1
                : (((totalResults - 1) / resultsPerPage) + 1);

        // The window shows up to 9 pages on each side of the current one, clamped to 1..pages.
        // Page 15 of 30 shows pages 6 to 24.
        int pagi = page - 9;
        if (pagi < 1)
            pagi = 1;
        int pagf = page + 9;
        if (pagf > pages)
            pagf = pages;

        StringBuffer ret = new StringBuffer();

        if (getMayGoToPreviousPage())
            ret.append("<a href=\"").append(urlPrefix).append(page - 1).append(
                    urlSuffix).append("\">[<< Anterior]</a>");
        // Numbered links appear only when some other page is reachable. Each href is urlPrefix +
        // page number + urlSuffix.
        if (getMayGoToPreviousPage() || getMayGoToNextPage()) {
            for (int i = pagi; i <= pagf; i++) {
                // The current page is shown in bold and is not linked.
                if (i == page)
                    ret.append(" <b>").append(i).append("</b>");
                else
                    ret.append(" <a href=\"").append(urlPrefix).append(i)
                            .append(urlSuffix).append("\">").append(i).append(
                                    "</a>");
            }
        }
        if (getMayGoToNextPage())
            ret.append(" <a href=\"").append(urlPrefix).append(page + 1)
                    .append(urlSuffix).append("\">[Seguinte >>]</a>");

        String fin = ret.toString();
        // A list with a single page returns an empty string with no heading.
        if (!fin.equals(""))
            fin = "P\u00e1ginas de resultados: " + fin;
        return fin;
    }

    public String toString() {

        StringBuffer b = new StringBuffer(
                "******* ResultList - Begin *******");
        b.append("\ntotalResults = " + totalResults);
        b.append("\npage = " + page);
        b.append("\nresultsPerPage = " + resultsPerPage);
        b.append("\nresults = " + results);
        b.append("\ntitle = " + title);
        b.append("\nquery = " + query);
        b.append("\n******* ResultList - End *******\n");
        return b.toString();
    }

    protected void runQuery() throws GeneralException {

        // The list is replaced before querying, so a failure leaves it empty instead of showing
        // the previous page.
        results = new ArrayList();
        ResultSet rs = null;
        try {
            // The count runs first because getStartResultNumber and getMayGoToNextPage depend on
            // totalResults. If the count returns no row, the previous total is kept.
            rs = countQuery.executeQuery();
            if (rs.next())
                totalResults = rs.getInt(1);
            rs.close();

            // rows up to the end of the current page are fetched, then the earlier ones skipped
            query.setMaxRows(Math.max(page, 1) * resultsPerPage);
            rs = query.executeQuery();
            // For page 3 at 10 per page, maxRows is 30 and rows 1 to 20 are read past, so the loop
            // keeps rows 21 to 30; only next() is used, so forward-only result sets page too.
            int row = 0;

            // Only the first column is kept, which is why it must identify each object.
            while (rs.next())
                if (++row >= getStartResultNumber())
                    results.add(rs.getObject(1));
        } catch (SQLException e) {
            throw new GeneralException(e);
        } finally {
            // The result set is closed even when reading fails, and a close error is wrapped in
            // GeneralException as well.
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException e) {
                throw new GeneralException(e);
            }
        }

    }

    /**
     * Returns the total number of results
     * 
     * @return the total number of results
     */
    public int getTotalResults() {
        return totalResults;
    }

    /**
     * Returns page current
     * 
     * @return the number of the current page
     */
    public int getPage() {
        return page;
    }

    /**
     * Set the number of current page
     * 
     * @param page The page number currently displayed
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns number of elements according to page
     * 
     * @return the number of elements according to page
     */
    public int getResultsPerPage() {
        return resultsPerPage;
    }

    /**
     * Set the number of elements for page
     * 
     * @param resultsPerPage The number of elements for page
     */
    public void setResultsPerPage(int resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }

    /**
     * Returns the elements ArrayList
     * 
     * @return the elements ArrayList
     */
    public List getResults() {
        return results;
    }

    /**
     * Gets Title in the Page Results or ResultList
     * 
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Modifies the title of the page
     * 
     * @param title The title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the PreparedStatement that will be runned to get the query results
     * 
     * @return The PreparedStatement
     */
    public PreparedStatement getQuery() {
        return query;
    }

    /**
     * Gets CountQuery
     * 
     * @return Returns the countQuery.
     */
    public PreparedStatement getCountQuery() {
        return countQuery;
    }

    /**
     * Changes the Query object for the elements number counting
     * 
     * @param countQuery The countQuery to set.
     */
    public void setCountQuery(String countQuery) {
        try {
            // This does not rerun the query. Call it before setQuery or a page change so the total
            // matches. The setter declares no checked exception, so failures are wrapped in
            // RuntimeException.
            this.countQuery = con.prepareStatement(countQuery);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets Navigation Link
     * 
     * @return Returns the navigationLink.
     */
    public String getNavigationLink() {
        return navigationLink;
    }

    /**
     * Sets Navigation Link
     * 
     * @param navigationLink The navigationLink to set.
     */
    public void setNavigationLink(String navigationLink) {
        this.navigationLink = navigationLink;
    }

    /**
     * Gets Connection with database
     * 
     * @return Returns the connection.
     */
    public Connection getConnection() {
        return con;
    }

    /**
     * Sets Connection with database
     * 
     * @param con The connection to set.
     */
    public void setConnection(Connection con) {
        this.con = con;
    }

}
