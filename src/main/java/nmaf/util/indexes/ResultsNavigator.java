/*
 * Renders HTML page-navigation links from a fixed total count and page size: a previous link, page
 * numbers from up to nine before to nine after the current page (current one bold), then a next
 * link, all behind a label; a single page yields an empty string.
 */
package nmaf.util.indexes;

/** Navigation for result lists.
 */
public class ResultsNavigator {
	int totalResults;
	int resultsPerPage;

	public ResultsNavigator(int totalResults, int resultsPerPage) {
		this.totalResults = totalResults;
		this.resultsPerPage = resultsPerPage;
	}

	public String navigationLinks(String urlPrefix, String urlSuffix, int page){
		// Ceiling of totalResults/resultsPerPage, e.g. 25 results at 10 per page gives (24/10)+1 =
		// 3 pages.
		int pages = ( totalResults == 1 ) ? 1:( ( totalResults - 1 ) / resultsPerPage ) + 1;
		int pagi = ( page - 9 );
		if( pagi < 1 ) {
			pagi = 1;
		}
		int pagf = ( page + 9 );
		if( pagf > pages ) {
			pagf = pages;
		}
		StringBuffer ret = new StringBuffer();
		if( page>1 ) {
			ret.append( "<a href=\"" ).append( urlPrefix ).append( page - 1 ).append( urlSuffix ).append( "\">[<< Anterior]</a>" );
		}
		// The page list appears only when some other page exists.
		if( page>1 || page<pages ) {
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
		if( page<pages ) {
			ret.append( " <a href=\"" ).append( urlPrefix ).append( page + 1 ).append( urlSuffix ).append( "\">[Seguinte >>]</a>" );
		}
		String fin = ret.toString();
		if( !fin.equals( "" ) ) {
			return "Páginas de resultados: " + fin;
		}
		else { return fin; }
	}
}
