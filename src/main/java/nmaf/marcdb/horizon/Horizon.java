/*
 * Serves MARC records, record status and cataloging status from a Horizon database, given a
 * bibliographic number (NCB), an authority number (NCA) or a PURL. The constructor reads a
 * classpath properties file and calls connect(), which builds a HorizonDB and two Access objects
 * on it, one for bibliographic and one for authority records. The record lookups and
 * getDbConnection first call checkConnection(), which reconnects when the JDBC connection is
 * closed. A PURL is first turned into an NCB over HTTP by getNcbOfPurl, and a failure there gives
 * a null record or an Unknown status rather than an exception.
 */
package nmaf.marcdb.horizon;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import nmaf.marc.Record;
import nmaf.marc.RecordType;
import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.RecordStatus;
import nmaf.util.DomUtil;
import nmaf.util.NUtil;
import nmaf.util.sql.SqlUtil;
import nmaf.util.structure.Tuple;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Horizon {
	private static final Logger log = Logger.getLogger(Horizon.class);

	private String myConnectString;

	private String myHorizonHost;

	private String myHorizonDriver;

	private String myHorizonUrl;

	private String myPurlService;

	private HorizonDB horizonDb;

	/**
	 * Both Access fields come from the same horizonDb and are replaced together whenever connect()
	 * runs again.
	 */
	private Access bibAccess;

	private Access authAccess;

	public Horizon(String propertiesResource) throws MarcDBException {
		Properties p = NUtil.loadPropertiesFromClassPath(propertiesResource);

		myHorizonHost = p.getProperty("horizon.host");
		myHorizonDriver = p.getProperty("horizon.driver");
		myHorizonUrl = p.getProperty("horizon.url");
		myPurlService = p.getProperty("purl.service", HorizonClient.PURL_SERVICE);

		// The connect string takes the form host:port,database,user,password; a missing property
		// shows up as the text "null" in its place.
		myConnectString = p.getProperty("horizon.host") + ":" + p.getProperty("horizon.port") + "," + p.getProperty("horizon.database") + "," + p.getProperty("horizon.user") + ","
				+ p.getProperty("horizon.password");

		connect();
	}

	private void connect() throws MarcDBException {

		// Without a horizon.driver property the default HorizonDB constructor is used; otherwise
		// the driver and horizon.url are passed in.
		if (myHorizonDriver == null)
			horizonDb = new HorizonDB();
		else
			horizonDb = new HorizonDB(myHorizonDriver, myHorizonUrl);
		horizonDb.connect(myConnectString);
		bibAccess = (Access) horizonDb.getAccess();

		authAccess = (Access) horizonDb.getAccess();
		// access for authority records
		authAccess.setRecordType(MarcDB.AUTHORITY);
	}

	public Record getRecord(String id, HorizonClient.IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
		checkConnection();

		Record rec = null;

		// The switch has no default, so an identification space with no case here leaves rec null.
		switch (espacoIdentificacao) {
		case NCB:
			rec = bibAccess.getRecord(id);
			break;
		case PURL:
			// Any exception from resolving the PURL or from the fetch is logged and turned into a
			// null result.
			try {
				String ncb = getNcbOfPurl(id);
				rec = bibAccess.getRecord(ncb);
			} catch (Exception e) {
				log.warn(e.getMessage(), e);
				rec = null;
			}
			break;
		case NCA:
			rec = authAccess.getRecord(id);
			break;
		}

		return rec;
	}

	public Record getPartialRecord(String id, int[] tags, HorizonClient.IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
		checkConnection();

		Record rec = null;
		switch (espacoIdentificacao) {
		case NCB:
			rec = bibAccess.getPartialRecord(id, tags);
			break;
		case PURL:
			try {
				String ncb = getNcbOfPurl(id);
				rec = bibAccess.getPartialRecord(ncb, tags);
			} catch (Exception e) {
				log.warn(e.getMessage(), e);
				rec = null;
			}
			break;
		case NCA:
			rec = authAccess.getPartialRecord(id, tags);
			break;
		}

		return rec;
	}

	public Record getRecordWithFullItem(String id, HorizonClient.IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
		checkConnection();

		Record rec = null;
		// There is no NCA case here, so an authority number gives null; the same holds in
		// getRecordStatus.
		switch (espacoIdentificacao) {
		case NCB:
			rec = bibAccess.getRecordWithFullItem(id);
			break;
		case PURL:
			try {
				String ncb = getNcbOfPurl(id);
				rec = bibAccess.getRecordWithFullItem(ncb);
			} catch (Exception e) {
				log.warn(e.getMessage(), e);
				rec = null;
			}
			break;
		}

		return rec;
	}

	public RecordStatus getRecordStatus(String id, HorizonClient.IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
		checkConnection();

		RecordStatus rec = null;
		switch (espacoIdentificacao) {
		case NCB:
			rec = bibAccess.getRecordStatus(id);
			break;
		case PURL:
			try {
				String ncb = getNcbOfPurl(id);
				rec = bibAccess.getRecordStatus(ncb);
			} catch (Exception e) {
				log.warn(e.getMessage(), e);
				rec = null;
			}
			break;
		}

		return rec;
	}

	public CatalogingStatus getCatalogingStatusOfRecord(String id, HorizonClient.IdentificationSpace espacoIdentificacao) throws MarcDBException {

		Tuple<Integer, RecordType> recNc = findNc(id, espacoIdentificacao);

		// findNc gives null only when PURL resolution fails, which maps to Unknown; an unparseable
		// NCB or an NCA id throws out of this method instead.
		return recNc == null ? CatalogingStatus.Unknown : getCatalogingStatusOfRecord(recNc.getV1(), recNc.getV2());

	}

	public CatalogingStatus getCatalogingStatusOfRecord(int nc, RecordType type) throws MarcDBException {
		PreparedStatement ps = null;

		try {
			// Any type other than BIBLIOGRAPHIC queries auth_control.
			ps = bibAccess.getMarcDb().getDBConnection().prepareStatement((type == RecordType.BIBLIOGRAPHIC ? "select status from bib_control where bib#=?"
					: "select status from auth_control where auth#=?"));

			ps.setInt(1, nc);

			return CatalogingStatus.fromCode((String) SqlUtil.getSingleValue(ps));
		} catch (SQLException e) {
			throw new MarcDBException(e.getMessage(), e);
		} catch (RuntimeException e) {
			log.warn(e.getMessage(), e);
			return CatalogingStatus.Unknown;
		}
	}

	private Tuple<Integer, RecordType> findNc(String id, HorizonClient.IdentificationSpace espacoIdentificacao) {
		Tuple<Integer, RecordType> ret;
		switch (espacoIdentificacao) {
		case NCB:
			ret = new Tuple<Integer, RecordType>(Integer.parseInt(id), RecordType.BIBLIOGRAPHIC);
			break;
		case PURL:
			try {
				// When getNcbOfPurl returns null (PURL not defined), Integer.parseInt throws, the
				// catch logs it and ret becomes null.
				ret = new Tuple<Integer, RecordType>(Integer.parseInt(getNcbOfPurl(id)), RecordType.BIBLIOGRAPHIC);
			} catch (Exception e) {
				log.warn(e.getMessage(), e);
				ret = null;
			}
			break;
		default:
			throw new RuntimeException("Identificationspace " + espacoIdentificacao + " not yet implemented.");

		}

		return ret;
	}

	public void close() {
		try {
			// Errors while disconnecting are ignored so close() never throws.
			horizonDb.disconnect();
		} catch (Exception e) {

		}
	}

	public boolean isConnectionOk() {
		try {
			checkConnection();
			Connection con = horizonDb.getDBConnection();
			// The probe is true only if a bib row with bib# 1 exists, so a working connection to a
			// database without that row still reports false.
			PreparedStatement ps = con.prepareStatement("select bib# from bib where bib#=1");
			ResultSet rs = ps.executeQuery();

			boolean ret = rs.next();

			rs.close();
			ps.close();

			return ret;

		} catch (Exception e) {
			// Any failure, including a failed reconnect, reports the connection as not ok.
			log.info(e);
			return false;
		}
	}

	public Connection getDbConnection() throws MarcDBException {
		checkConnection();

		return horizonDb.getDBConnection();

	}

	private String getNcbOfPurl(String purl) throws Exception {
		HttpClient client = new HttpClient();
		// The connection timeout is 2000 milliseconds.
		client.setConnectionTimeout(2000);

		HttpMethod method = null;

		try {
			// The query is appended straight to myPurlService, so the service base must already
			// end with its path separator.
			method = new GetMethod(myPurlService + "getPurlInfo?purl=" + URLEncoder.encode(purl, "UTF-8"));

			// executar
			int statusCode = -1;
			int attempt = 0;
			// -1 marks no response yet; for example three HttpRecoverableExceptions in a row raise
			// attempt to 1, 2, then 3 and throw a plain Exception, which the catches below do not
			// handle, so it reaches the caller.
			while (statusCode == -1) {
				try {
					statusCode = client.executeMethod(method);
				} catch (HttpRecoverableException e) {
					attempt++;
					if (attempt == 3) {
						method.releaseConnection();
						throw new Exception("Erro de comunicação com o sistema Purl.pt", e);
					}
				}
			}

			// lidar com resultado

			// recurso nao encontrado (o PURL nao esta definido)
			if (method.getStatusCode() == 404) {
				method.releaseConnection();
				return null;
			}

			// se encontrou o PURL processar a resposta
			Document result = DomUtil.parseDomFromString(method.getResponseBodyAsString());
			method.releaseConnection();

			// The NCB is taken from the ncb attribute of the response's root element.
			return result.getDocumentElement().getAttribute("ncb");

		} catch (IOException e) {
			log.error(e.getMessage(), e);
			if (method != null)
				method.releaseConnection();
			return null;
		} catch (SAXException e) {
			log.error(e.getMessage(), e);
			if (method != null)
				method.releaseConnection();
			return null;
		}
	}

	/**
	 * Serialized so that concurrent callers do not both reconnect; connect() replaces horizonDb, bibAccess
	 * and authAccess together.
	 */
	synchronized private void checkConnection() throws MarcDBException {
		try {
			// A SQLException from isClosed() is raised to the caller as MarcDBException.
			if (horizonDb.getDBConnection().isClosed())
				connect();
		} catch (SQLException e) {
			throw new MarcDBException(e.getMessage(), e);
		}
	}
}
