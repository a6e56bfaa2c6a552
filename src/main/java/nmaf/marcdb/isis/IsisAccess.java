package nmaf.marcdb.isis;

import ISISJAVA.ISISAPI;
import ISISJAVA.IsisSrcHeader;
import ISISJAVA.IsisSrcMfn;
import ISISJAVA.IsisTrmRead;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JProgressBar;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.util.MarcUtil;
import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.RecordStatus;
import nmaf.util.DateUtil;

import org.apache.log4j.Logger;

/**
 * Implementation of the vendor API for CDS/ISIS database.
 * <br>
 * Only record retrieval, MFN queries and index scanning are implemented; the
 * other methods throw a RuntimeException.
 */
public class IsisAccess implements MarcDBAccess {
	
	private static final Logger log = Logger.getLogger(IsisAccess.class); 
	/**
	 * Result code from the term-read calls. When one of them returns it, scan repeats the call
	 * once.
	 */
	private static final int ERR_TRMNEXT = -702;

	int isisSpace;
	IsisDb isisDb;
	Connection useCon;
	
	public IsisAccess(int isisSpace, IsisDb isisDb, Connection useCon) {
		this.isisSpace = isisSpace;
		this.isisDb = isisDb;
		this.useCon = useCon;
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#delete(java.lang.Object)
	 */
	public void delete(Object criteria) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#delete(java.lang.String)
	 */
	public void delete(String id) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#deleteAll()
	 */
	public void deleteAll() throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#exportToFile(java.util.List, java.lang.String, java.lang.String)
	 */
	public int[] exportToFile(List criteria, String bibFilename, String autFilename) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#exportToFile(java.lang.String, java.lang.String, java.lang.String, nmaf.marcdb.MarcDBAccess.ExportFormat, nmaf.marcdb.MarcDBAccess.IsbdPontucation, java.io.PrintWriter)
	 */
	public int[] exportToFile(String filter, String bibFilename, String autFilename, ExportFormat format, IsbdPontucation ponctuation, PrintWriter output) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#getIdentifierCount(java.lang.String, java.lang.String, java.lang.String)
	 */
	public int getIdentifierCount(String from, String until, String set) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#getLinkedBibRecords(java.lang.String)
	 */
	public List getLinkedBibRecords(String nca) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#getLinkedBibRecordsIdentifiers(java.lang.String)
	 */
	public List getLinkedBibRecordsIdentifiers(String nca) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * @see nmaf.marcdb.MarcDBAccess#getMarcDb()
	 */
	public MarcDB getMarcDb() {
		return isisDb;
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#getNumberOfRecords()
	 */
	public int getNumberOfRecords() throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#getPartialRecord(java.lang.String, int[])
	 */
	public Record getPartialRecord(String id, int[] fields) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * @see nmaf.marcdb.MarcDBAccess#getRecord(java.lang.String)
	 */
	public Record getRecord(String id) throws MarcDBException {
		// Get the record
		int mfn = Integer.parseInt(id);
		// Integer.parseInt throws NumberFormatException when id is not a decimal MFN. Any non-zero
		// result means the record could not be read, and the caller gets null.
		int res = ISISAPI.IsisRecRead(isisSpace, 0, mfn);
		if(res != 0) return null;
		// The one-element array is an out-parameter: IsisRecFormat writes the formatted text into
		// slot 0.
		String recBuf[] = new String[1];
		res = ISISAPI.IsisRecFormat(isisSpace, 0, recBuf, 100000);

		log.debug(recBuf[0]);
		Record rec = new IsisRecordBuilder(recBuf[0]).getRecord();
		log.debug(rec);
		// This must run after the builder, because it adds a subfield 9 with the copy status to
		// each 966 field of the finished record.
		getInfoExemplares(rec);
		return rec;
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#getRecordStatus(java.lang.String)
	 */
	public RecordStatus getRecordStatus(String id) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#importFromFile(java.lang.String, java.lang.String, javax.swing.JProgressBar)
	 */
	public void importFromFile(String bibFilename, String autFilename, JProgressBar progressBar) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#insert(java.util.List)
	 */
	public void insert(List recs) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#insert(nmaf.marc.Record)
	 */
	public void insert(Record rec) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#linkToAuthority(java.lang.String, java.lang.String)
	 */
	public void linkToAuthority(String bibId, String autId) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#listIdentifiers(java.lang.String, java.lang.String, java.lang.String, int, int)
	 */
	public List listIdentifiers(String from, String until, String set, int startAt, int numberOfRecords) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#listIdentifiers(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List listIdentifiers(String from, String until, String set) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * @see nmaf.marcdb.MarcDBAccess#listIdentifiers(java.lang.String)
	 */
	public List listIdentifiers(String query) throws MarcDBException {
		IsisSrcHeader srcHeader = new IsisSrcHeader();
		// The search fills srcHeader, and srcHeader.recs is the hit count that sizes everything
		// below.
		int r =  ISISAPI.IsisSrcSearch(isisSpace, 0, query, srcHeader);
		System.out.println(query);
		// Every element is created here, before the map call, because IsisSrcMfnMap fills existing
		// objects rather than allocating them. With zero hits the list comes back empty.
		IsisSrcMfn srcMfn[] = new IsisSrcMfn[srcHeader.recs];
		for( int counter = 0; counter < srcHeader.recs; counter++ ) { srcMfn[counter] = new IsisSrcMfn(); }
		System.out.println(srcHeader.recs);
		List ret = new ArrayList();
		r = ISISAPI.IsisSrcMfnMap(isisSpace, 0, 0, 1, srcHeader.recs, srcMfn);
		for (int counter = 0; counter < srcHeader.recs; counter++) {
			ret.add(new Integer(srcMfn[counter].mfn));
		}
		return ret;
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#listRecords(java.lang.String, java.lang.String, java.lang.String)
	 */
	public List listRecords(String from, String until, String set) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#runQuery(java.lang.String)
	 */
	public List runQuery(String query) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#search(java.lang.Object)
	 */
	public List search(Object criteria) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#setRecordType(int)
	 */
	public void setRecordType(int reqType) {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#update(java.util.List)
	 */
	public void update(List recs) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#update(nmaf.marc.Record)
	 */
	public void update(Record rec) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#updateIndexes()
	 */
	public void updateIndexes() throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#updateOrInsert(java.util.List)
	 */
	public void updateOrInsert(List recs) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Not implemented.
	 * @see nmaf.marcdb.MarcDBAccess#updateOrInsert(nmaf.marc.Record)
	 */
	public void updateOrInsert(Record rec) throws MarcDBException {
		throw new RuntimeException("Not implemented");
	}
	
	/**
	 * Always returns null; no exact-term lookup is done.
	 */
	public List listTermoExacto(String index, String term){
		return null;
	}
	
	/**
	 * Implements [dictionary/browse] scanning of index.
	 * 
	 * @param index index code to scan.
	 * @param term search term.
	 * @param nResults total number of records to return 
	 * @param positionInResponse position of request-token in returned response.
	 * @param stepSize not used.
	 * @return a list of Object[] { term, Integer postings } around the requested term.
	 */
	public List scan(String index, String term, int nResults,
			int positionInResponse, int stepSize) {
		IsisTrmRead trmRead = new IsisTrmRead();
		// Dictionary keys carry the index code as a prefix, so the lookup key is the index code
		// followed by the term.
		trmRead.key = index + term;
		log.debug(term);
		int posts = ISISAPI.IsisTrmReadMap(isisSpace, 0, trmRead);
		log.debug(posts+"");
		// On ERR_TRMNEXT the lookup is repeated once. Any other result is used as it is.
		if (posts == ERR_TRMNEXT) {
			posts = ISISAPI.IsisTrmReadMap(isisSpace, 0, trmRead);
		}

		// Obtém os nResults anteriores ao 'termo'.
		int pos = 1;  // Para poder igualar à posição desejada, deve ser 1.
		List ret = new ArrayList();
		// pos starts at 1, so this collects positionInResponse - 1 terms before the requested one.
		// Each is inserted at the front, which keeps the list in ascending order.
		while (pos < positionInResponse) {
			posts = ISISAPI.IsisTrmReadPrevious(isisSpace, 0, index, trmRead);
			if (trmRead.key.startsWith(index)) {
				log.debug(trmRead.key);
				// The displayed term is the text after the first '_' in the key. A key with no '_'
				// is shown whole.
				String tk = (trmRead.key.indexOf('_') == -1) ? trmRead.key : trmRead.key.substring(trmRead.key.indexOf('_') + 1);
				ret.add(0, new Object[] { tk, new Integer(posts) });
				pos++;
				nResults--;
			} else {
				// A key without the index prefix means the backward pass has left this index, so
				// the pass stops. The whole backward window is still taken off nResults: with
				// nResults 10, position 5 and no earlier terms, 6 remain for the forward pass.
				pos = positionInResponse;
				nResults = nResults - (positionInResponse) + 1;
			}
		}

		// Obtém os nsResults posteriores ao 'termo'
		trmRead.key = index + term;
		// The backward pass moved the cursor, so the requested term is looked up again before
		// reading forward.
		posts = ISISAPI.IsisTrmReadMap(isisSpace, 0, trmRead);
		if (posts == ERR_TRMNEXT) {
			posts = ISISAPI.IsisTrmReadMap(isisSpace, 0, trmRead);
		}
		if (positionInResponse == 0) {
			// Como isto lê o nResults a seguir à posição da string procurada,
			// ignora esta (eventual lacuna).
			// Também origina resultados repetidos.
			// No caso de existir no index, é repetido:
			//    No fim da anterior querie e no início desta. Para evitar
			// repetição no browse de indice, ignora o primeiro resultado.
			posts = ISISAPI.IsisTrmReadNext(isisSpace, 0, trmRead);
		}
		// A negative result ends the forward pass.
		while (posts >= 0 && nResults > 0) {
			// A key from another index is not added, but it still uses up one of nResults.
			if (trmRead.key.startsWith(index)) {
				log.debug(trmRead.key);
				String tk = (trmRead.key.indexOf('_') == -1) ? trmRead.key : trmRead.key.substring(trmRead.key.indexOf('_') + 1);
				ret.add(new Object[] { tk, new Integer(posts) });
			}
			nResults--;
			posts = ISISAPI.IsisTrmReadNext(isisSpace, 0, trmRead);
		}
		return ret;
	}
	
	/**
	 * Status lookup in the loans database. It does nothing when connect could not open the ODBC
	 * connection.
	 */
	private void getInfoExemplares(Record rec) {
		try {
			if (useCon == null)
				return;
			List fields966 = MarcUtil.getFields(rec, new String[] { "966" });
			MarcUtil.getFields(rec, new String[] { "930" });
			Iterator iter = fields966.iterator();
			while (iter.hasNext()) {
				Field f = (Field) iter.next();
				// Subfield a of each 966 field is matched against Exemplar.SerialNumber. Only
				// barcode rows without an end date are joined.
				String c966a = MarcUtil.getSingleSubfieldValue('a', f);
				PreparedStatement ps = useCon
					.prepareStatement("SELECT Fundo.Nome, Exemplar.SerialNumber, Exemplar.ID, CodigoBarrasExemplar.Codigo FROM Fundo " +
							" LEFT JOIN (Exemplar LEFT JOIN CodigoBarrasExemplar ON Exemplar.ID = CodigoBarrasExemplar.IDExemplar) ON Fundo.ID = Exemplar.FundoID " +
							"WHERE Exemplar.SerialNumber=? " +
							"AND isnull(CodigoBarrasExemplar.DataFim)");
				log.debug(c966a);
				ps.setString(1, c966a);
				ResultSet rs = ps.executeQuery();
				// Default status. It stays as it is when no copy matches, and subfield 9 is still
				// added.
				String estado = "Disponível";
				if (rs.next()) {
					int exId = rs.getInt("ID");
					PreparedStatement psE;
					ResultSet rsE;
					psE = useCon.prepareStatement("SELECT DataFim, DataFimGraca FROM Emprestimo WHERE IsNull(DataDeEntrega) AND ExemplarID=?");
					psE.setInt(1, exId);
					rsE = psE.executeQuery();
					// An open loan, meaning one with no return date, makes the status "Emprestado"
					// followed by either the overdue days or the due date.
					if (rsE.next()) {
						Date dataFim = rsE.getDate("DataFim");
						estado = "Emprestado";
						java.util.Date now = new java.util.Date();
						if (dataFim.before(now)) {
							// Integer division truncates, so a copy that is 36 hours past DataFim
							// shows 1 day.
							long days = (now.getTime() - dataFim.getTime())/(1000*3600*24);
							estado += " - Atrasado [" + days + " dia(s)]"; // Substituir [ , ] por (,)
						} else {
							estado += " - " + DateUtil.date2String(dataFim, "dd-MM-yyyy");
						}
						rsE.close(); psE.close();
					} else {
						rsE.close(); psE.close();
						psE = useCon.prepareStatement("SELECT TipoEstadoExemplar.Nome, EstadoExemplar.DataFim FROM EstadoExemplar, TipoEstadoExemplar WHERE EstadoExemplar.ExemplarID=? AND EstadoExemplar.TipoEstadoExemplarID = TipoEstadoExemplar.ID AND (EstadoExemplar.DataFim >= date()+time()  OR Isnull(DataFim))");
						psE.setInt(1, exId);
						rsE = psE.executeQuery();
						if (rsE.next()) {
							Date d = rsE.getDate("DataFim");
							if (d != null)
								estado += " - " + DateUtil.date2String(d, "dd-MM-yyyy");
						}
						rsE.close(); psE.close();
					}
					
					// An active reservation overrides any loan or state text set above.
					psE = useCon.prepareStatement("SELECT ID as valor FROM Reserva WHERE ExemplarID =? AND DataFimDisponibilidade >= date() AND NOT Cancelada AND IsNull(EmprestimoID)");
					psE.setInt(1, exId);
					rsE = psE.executeQuery();
					if (rsE.next()) 
						estado = "Reservado";
					rsE.close(); psE.close();
				}
				rs.close(); ps.close();
				f.addSubfield('9', estado);
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so getRecord still returns the record. Fields
			// handled before the failure keep their subfield 9.
			log.error(e.getMessage(), e);
		}
	}
}
