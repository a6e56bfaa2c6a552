package nmaf.util.hibernate;

import java.util.Iterator;
import java.util.List;

import nmaf.util.GeneralException;
import nmaf.util.RegExpCache;
import nmaf.util.ResultList;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;

/** Classe que encapsula os resultados de uma query em HQL, e permite traduzir URL's que aceitem navegação por paginas de
 *  resultados.<br> Internamente a classe efectua uma query para obter o numero total de resultados, e outra para obter os resultados
 *  paginados. No total sao efectuadas duas queries na base de dados para cada pagina de resultados.
 */
public class PagedResultList implements ResultList {
	private static Logger log = Logger.getLogger( PagedResultList.class );
	protected int totalResults; //o total de resultados

	//O numero da pagina que esta a ser representada
	protected int page;

	//o numero de resultados por pagina
	protected int resultsPerPage;

	//os resultados propriamente ditos
	protected List results;

	//o titulo da lista de resultados
	protected String title;

	//a query que sera usada para recuperar os resultados paginados
	protected Query query;

	protected Query countQuery;

	protected String navigationLink;

    public PagedResultList() {
    }

	/** Construtor da class PagedResultList * @param resultsPerPage - numero de resultados por pagina * @param title - titulo respectivo a
	 * lista de resultados da pagina * @param query - <code>org.hibernate.Query</code> que nao contem a clausula "SELECT COUNT(*)" * @param
	 * countQuery - opcional, pode ser null <br> <code>org.hibernate.Query</code> contendo apenas a clausula "SELECT COUNT(*)" * sem
	 * parametros de ordenacao que serve para indicar o numero total de resultados * @param page - o numero da página * @param
	 * navigationLink - o link respetivo a navegacao pelas paginas dos resultados (de forma a que a navegacao funcione de forma correcta
	 * com a string é suposto existir a key0 correspondente ao número da próxima página de resultados.<br> Ex: "&lt;a
	 * href=&quot;listUsers.jsp?page=key0&amp;offset=key1&quot; target = &quot;_blank&quot;&gt;Mostrar mais info&lt;/a&gt;" * * @throws
	 * GeneralException */
	public PagedResultList( int resultsPerPage, String title, Query query, Query countQuery, int page, String navigationLink )
		throws GeneralException {
		// All fields must be assigned before runQuery, which reads page, resultsPerPage, query and
		// countQuery to set the offset and fetch the page.
		this.page = page;
		this.resultsPerPage = resultsPerPage;
		this.title = title;
		this.query = query;
		this.countQuery = countQuery;
		this.navigationLink = navigationLink;
		// The database is queried here, so building the object already runs the count query and
		// the page query.
		runQuery();
	}

	/** Construtor da class PagedResultList. Ignora a navigationLink * @param resultsPerPage - numero de resultados por pagina * @param
	 * title - titulo respectivo a lista de resultados da pagina * @param query - <code>org.hibernate.Query</code> que nao contem a
	 * clausula "SELECT COUNT(*)" * @param countQuery - opcional, pode ser null <br> <code>org.hibernate.Query</code> contendo apenas a
	 * clausula "SELECT COUNT(*)" * sem parametros de ordenacao que serve para indicar o numero total de resultados * @param page - o
	 * numero da página * * @throws nmaf.util.GeneralException */
	public PagedResultList( int resultsPerPage, String title, Query query, Query countQuery, int page )
		throws GeneralException {
		// navigationLink stays null with this constructor.
		this.page = page;
		this.resultsPerPage = resultsPerPage;
		this.title = title;
		this.query = query;
		this.countQuery = countQuery;
		runQuery();
	}
    public String getNextPageLink(){
        // The key0 token in navigationLink receives the target page number, e.g. page 3 gives 4
        // here and 2 for the previous link.
        return RegExpCache.replaceFirst("key0",navigationLink,String.valueOf(page+1) );
    }
    public String getPreviousPageLink(){
        return RegExpCache.replaceFirst("key0",navigationLink,String.valueOf(page-1) );
    }


	/** @return true se nao existirem resultados */
	public boolean getNoResults() {
		if( results.size() == 0 ) {
			return true;
		}
		else {
			return false;
		}
	}

    public boolean getEmpty(){
        if( results.size() == 0 ) {
			return true;
		}
		else {
			return false;
		}
    }

	/** @return o numero do 1º resultado da página */
	public int getStartResultNumber() {
		// Pages are numbered from 1 and results from 1: page 3 with 10 per page gives (30) - (9) =
		// 21.
		return ( page * resultsPerPage ) - ( resultsPerPage - 1 );
	}

	/** @return o numero do ultimo resultado da página */
	public int getEndResultNumber() {
		// The last page may be partial: page 3, 10 per page, 25 results gives 30, clamped to 25.
		int end = page * resultsPerPage;

		return end > totalResults ? totalResults:end;
	}

	/** @return false se a pagina atual for a 1ª */
	public boolean getMayGoToPreviousPage() {
		if( page != 1 ) {
			return true;
		}
		else {
			return false;
		}
	}

	/** @return false se a pagina atual for a ultima */
	public boolean getMayGoToNextPage() {
		// Depends on totalResults, which stays 0 when countQuery is null, so then this is always
		// false.
		if( page * resultsPerPage < totalResults ) {
			return true;
		}
		else {
			return false;
		}
	}

	/** Actualiza a lista de 'results' de acordo com a anterior página de resultados se esta existir. Esta operacao requer o acesso a
	 * base de dados. * @throws GeneralException */
	public void goToPreviousPage() throws GeneralException {
		if( getMayGoToPreviousPage() ) {
			page--;
			runQuery();
		}    //result list actualizada
	}

	/** Actualiza a lista de 'results' de acordo com a proxima página de resultados se esta existir. Esta operacao requer o acesso a base
	 * de dados. * @throws GeneralException */
	public void goToNextPage() throws GeneralException {
		if( getMayGoToNextPage() ) {
			page++;
			runQuery();
		}    //result list actualizada
	}

	/** Actualiza o estado interno da classe com base numa nova 'query'. Pode ser usado para dar "refresh" na página de resultados.
	 * * @throws GeneralException */
	public void setQuery( Query query ) throws GeneralException {
		this.query = query;
		runQuery();
	}

	/** Actualiza a lista de 'results' de acordo com a página especificada. Esta operacao requer o acesso a base de dados. * @param
	 * page - o numero da página para a qual se deseja avançar * @throws GeneralException */
	public void goToPage( int page ) throws GeneralException {
		// Unlike goToNextPage and goToPreviousPage, the page number is not checked against the
		// available pages here.
		this.page = page;
		this.runQuery();
	}// ---------------------------------------------------------------------------------------------------

	public String navigationLinks( String urlPrefix, String urlSuffix ) {
		// Page count rounded up: 25 results at 10 per page gives (24 / 10) + 1 = 3.
		int pages = ( totalResults == 1 ) ? 1:( ( totalResults - 1 ) / resultsPerPage ) + 1;
		// The numbered links cover at most 9 pages either side of the current one, e.g. page 12
		// shows 3 to 21, clamped to 1 and the page count.
		int pagi = ( page - 9 );
		if( pagi < 1 ) {
			pagi = 1;
		}
		int pagf = ( page + 9 );
		if( pagf > pages ) {
			pagf = pages;
		}
		StringBuffer ret = new StringBuffer();
		if( getMayGoToPreviousPage() ) {
			ret.append( "<a href=\"" ).append( urlPrefix ).append( page - 1 ).append( urlSuffix ).append( "\">[<< Anterior]</a>" );
		}
		// A single page gets no numbered links, and the method then returns an empty string
		// without the heading.
		if( getMayGoToPreviousPage() || getMayGoToNextPage() ) {
			for( int i = pagi; i <= pagf; i++ ) {
				if( i == page ) {
					ret.append( " <b>" ).append( i ).append( "</b>" );
				}
				else {
					ret.append( " <a href=\"" ).append( urlPrefix ).append( i ).append( urlSuffix ).append( "\">" ).append(
						i ).append( "</a>" );
				}
			}
		}
		if( getMayGoToNextPage() ) {
			ret.append( " <a href=\"" ).append( urlPrefix ).append( page + 1 ).append( urlSuffix ).append( "\">[Seguinte >>]</a>" );
		}
		String fin = ret.toString();
		if( !fin.equals( "" ) ) {
			return "Páginas de resultados: " + fin;
		}
		else { return fin; }
	}// nav

	/** Retorna uma string com o conteudo da class para fins de debug * @return o
	 * conteudo da classe numa string */
	@Override public String toString() {
		StringBuffer b = new StringBuffer( "******* ResultList - Begin *******" );
		b.append( "\ntotalResults = " ).append( totalResults );
		b.append( "\npage = " ).append( page );
		b.append( "\nresultsPerPage = " ).append( resultsPerPage );
		b.append( "\nresults = " ).append( results );
		b.append( "\ntitle = " ).append( title );
		b.append( "\nquery = " ).append( query );
		b.append( "\n******* ResultList - End *******\n" );

		return b.toString();
	}//toString

	/** Implementacao do runQuery que corre a query na 'session' respectiva - requer acesso a base de dados Deve ser usado sempre que
	 * necessario reconstruir o objecto. * @throws GeneralException */
	protected void runQuery() throws GeneralException {
		try {
			// setFirstResult is zero-based, so start result 21 becomes offset 20.
			query.setMaxResults( resultsPerPage ); //Nota: o primeiro resultado e' o numero 1
			query.setFirstResult( getStartResultNumber() - 1 );

			// Without a countQuery, totalResults keeps its earlier value.
			if( countQuery != null ) {
				Iterator i = countQuery.iterate();
				while( i.hasNext() ) {
					// count(*) comes back as a Long in Hibernate 3. If there are several rows, the last one wins.
					totalResults = ( (Number) i.next() ).intValue();
				}
			}

			results = query.list();
		}
		catch( HibernateException e ) {
			throw new GeneralException( e );
		}
	}// runQuery

	/** @return the totalResults */
	public int getTotalResults() {
		return totalResults;
	}

	/** @return the page */
	public int getPage() {
		return page;
	}

	/** @param page the page to set */
	public void setPage( int page ) {
		this.page = page;
	}

	/** @return the resultsPerPage */
	public int getResultsPerPage() {
		return resultsPerPage;
	}

	/** @param resultsPerPage the resultsPerPage to set */
	public void setResultsPerPage( int resultsPerPage ) {
		this.resultsPerPage = resultsPerPage;
	}

	/** @return the results */
	public List getResults() {
		return results;
	}

	/** @return the title */
	public String getTitle() {
		return title;
	}

	/** @param title the title to set */
	public void setTitle( String title ) {
		this.title = title;
	}

	/** @return the query */
	public Query getQuery() {
		return query;
	}

	/** @return the countQuery */
	public Query getCountQuery() {
		return countQuery;
	}

	/** @param countQuery the countQuery to set */
	public void setCountQuery( Query countQuery ) {
		this.countQuery = countQuery;
	}

	/** @return the navigationLink */
	public String getNavigationLink() {
		return navigationLink;
	}

	/** @param navigationLink the navigationLink to set */
	public void setNavigationLink( String navigationLink ) {
		this.navigationLink = navigationLink;
	}
}
