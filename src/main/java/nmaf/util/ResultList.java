package nmaf.util;

import java.util.List;

/**
 * A paged view of search results. getPage and getResultsPerPage select the slice that getResults
 * returns, and getTotalResults counts every page. getMayGoToNextPage and getMayGoToPreviousPage
 * report whether goToNextPage and goToPreviousPage have a page to move to. Navigation changes this
 * object in place and may fail with GeneralException.
 */
public interface ResultList
{
	/**
	 * getNextPageLink
	 * returns href to the next page of results
	 * @return String
	 */
	public String getNextPageLink();

	/**
	 * getPreviousPageLink
	 * returns href to prevous page of results
	 * @return String
	 */
	public String getPreviousPageLink();

	/**
	 * getEmpty
	 * @return boolean - true if there is nothing in this results list 
	 */
	public boolean getEmpty();

	/**
	 * getStartResultNumber
	 * @return int - the number of the first result on the page
	 */
	public int getStartResultNumber();

	/**
	 * getEndResultNumber
	 * @return int - the number of the last result on the page
	 */
	public int getEndResultNumber();

	/**
	 * getMayGoToPreviousPage
	 * @return boolean - true if there is a previous page of results
	 */
	public boolean getMayGoToPreviousPage();

	/**
	 * getMayGoToNextPage
	 * @return boolean - true if there is another page of results
	 */
	public boolean getMayGoToNextPage();

	/**
	 * goToPreviousPage
	 * @throws GeneralException
	 */
	public void goToPreviousPage()
		throws GeneralException;

	/**
	 * goToNextPage
	 * @throws GeneralException
	 */
	public void goToNextPage()
		throws GeneralException;

	/**
	 * goToPage
	 * @throws GeneralException
	 */
	public void goToPage(int page)
		throws GeneralException;

	/**
	 * getTotalResults
	 * @return int - the total number of results that match the search in all pages
	 */
	public int getTotalResults();

	/**
	 * getPage
	 * @return int - the number of the page that this search result is for
	 */
	public int getPage();

	/**
	 * getResultsPerPage
	 * @return int - number of results supposed to be on the page
	 */
	public int getResultsPerPage();

	/**
	 * setResultsPerPage
	 * @param resultsPerPage int - number of results supposed to be on the page
	 */
	public void setResultsPerPage(int resultsPerPage);

	/**
	 * getResults
	 * @return List - result list 
	 */
	public List getResults();

	/**
	 * getTitle
	 * @return String - title 
	 */
	public String getTitle();

	/**
	 * getNavigationLink
	 * @return String - navigation link
	 */
	public String getNavigationLink();
}
