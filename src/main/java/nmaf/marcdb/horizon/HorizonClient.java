package nmaf.marcdb.horizon;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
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

/**
 * Client for the Horizon catalogue database. Records are looked up by NCB, NCA or PURL. The static
 * methods share one instance that is renewed after it has been idle.
 */
public class HorizonClient {
	
    private static final Logger log = Logger.getLogger(HorizonClient.class);
    
    public enum Database {Porbase,Bn,Teste};
    
    public enum IdentificationSpace {NCB,COTA,NDL,ISBN,ISSN,PURL,NCA};
    
    private static HorizonClient singleton;
    
    private static String _st_connectString;
    private static String _st_horizonHost;
    
    private static String _st_horizonDriver;
    private static String _st_horizonUrl;
    
    private static Date _st_lastAccess;
    private static HorizonDB.Profile _st_profile;
    private static String _st_purlService;
    
    static final String PURL_SERVICE = "http://purl.pt/servicos/";
    
    private String myConnectString;
    private String myHorizonHost;
    
    private String myHorizonDriver;
    private String myHorizonUrl;
    
    private HorizonDB.Profile myProfile;
    private String myPurlService;
    
    private HorizonDB horizonDb;
    private Access bibAccess;
    private Access authAccess;
    
    static {
    	try {
    		// Failures here are only logged, so every static field stays null. An unknown
    		// horizon.profile name makes valueOf throw after the other fields are set, which
    		// leaves _st_profile null.
    		Properties p = NUtil.loadPropertiesFromClassPath("HorizonClient.properties");
            _st_horizonHost = p.getProperty("horizon.host");
            
            _st_horizonDriver = p.getProperty("horizon.driver");
            _st_horizonUrl = p.getProperty("horizon.url");
            _st_purlService = p.getProperty("purl.service", PURL_SERVICE);
            
            // Format is "host:port,database,user,password", for example "db1:5000,cat,usr,pw".
            // HorizonDB.connect splits it on commas, so no value may contain a comma. A missing
            // property appears as the text "null".
            _st_connectString = 
            	p.getProperty("horizon.host") + ":" + p.getProperty("horizon.port") + "," +
            	p.getProperty("horizon.database") + "," + p.getProperty("horizon.user") + "," +
            	p.getProperty("horizon.password");
            
            String profile = p.getProperty("horizon.profile");
            if (profile != null) {
	            _st_profile = HorizonDB.Profile.valueOf(profile);
            } else {
            	_st_profile = HorizonDB.Profile.BNP;
            }
            
    	} catch (Exception e) {
    		log.error(e.getMessage(),e);
    		e.printStackTrace();
    	}
    	
    }
    
    public HorizonClient () throws MarcDBException {
    	myConnectString = _st_connectString;
    	myHorizonHost = _st_horizonHost;
    	myHorizonDriver = _st_horizonDriver;
    	myHorizonUrl = _st_horizonUrl;
    	myProfile = _st_profile;
    	myPurlService = _st_purlService;
    	connect();
    }
    
    /**
     * Reads the same keys as the static block but from the given classpath resource. The shared
     * instance is not affected.
     */
    public HorizonClient (String propertiesResource) throws MarcDBException {
    	Properties p = NUtil.loadPropertiesFromClassPath(propertiesResource);
        myHorizonHost = p.getProperty("horizon.host");
    	
        myHorizonDriver = p.getProperty("horizon.driver");
    	myHorizonUrl = p.getProperty("horizon.url");
    	myPurlService = p.getProperty("purl.service", PURL_SERVICE);
    	String profile = p.getProperty("horizon.profile");
    	myProfile = profile != null ? HorizonDB.Profile.valueOf(profile) : HorizonDB.Profile.BNP;
    	
        myConnectString = 
        	p.getProperty("horizon.host") + ":" + p.getProperty("horizon.port") + "," +
        	p.getProperty("horizon.database") + "," + p.getProperty("horizon.user") + "," +
        	p.getProperty("horizon.password");
    	connect();
    }
    
    
    /**
     * With no driver configured, HorizonDB builds the JDBC URL from the host and port in the
     * connect string. With a driver, horizon.url is used verbatim, but the connect string still
     * needs all four parts for user and password.
     */
    private void connect () throws MarcDBException {
    	if (myHorizonDriver == null) {
    		this.horizonDb = new HorizonDB();
            horizonDb.connect(myConnectString);	
    	} else {
    		this.horizonDb = new HorizonDB(this.myHorizonDriver, this.myHorizonUrl);
    		horizonDb.connect(myConnectString);    	
    	}
        horizonDb.setProfile(myProfile);
        
        // Both accessors use the single connection held by horizonDb. Only the second one is
        // switched to authority records.
        this.bibAccess = (Access)horizonDb.getAccess();
        this.authAccess = (Access)horizonDb.getAccess();
        // authority records
        this.authAccess.setRecordType(MarcDB.AUTHORITY);
    }
    
    /**
     * Obtem um registo através do seu Nº de controlo bibliografico
     * @param ncb Nº de controlo bibliografico
     * @return Registo com este NCB ou null se o NCB não existir
     * @throws IOException problema com o acesso ao (disco/rede)
     * @throws MarcDBException problema com o sistema de gestão de base de dados
     */
    public Record obtainRecordByNcb (int ncb) throws IOException, MarcDBException {
        return obtainRecord(String.valueOf(ncb),IdentificationSpace.NCB);
    }
    
    public Record obtainRecordByNca (int nca) throws IOException, MarcDBException {
        return obtainRecord(String.valueOf(nca), IdentificationSpace.NCA);
    }
    
    /**
     * Only NCB, PURL and NCA are handled; any other space returns null. A PURL is first resolved
     * to an NCB over HTTP, and any failure there is logged and gives null.
     */
    public Record obtainRecord (String id, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
   	    checkConnection();
        Record rec = null;
        switch (espacoIdentificacao) {
        	case NCB: {
        		rec = bibAccess.getRecord(id);
        		break;
        	}
        	case PURL: {
        		try {
        		    String ncb = getNcbOfPurl(id);
        		    rec = bibAccess.getRecord(ncb);
        		}catch (Exception e) {
        			log.warn(e.getMessage(), e);
        			rec = null;
        		}
        		break;
        	}
        	case NCA: {
        		rec = this.authAccess.getRecord(id);
        		break;
        	}
        }
        return rec;
    }
    
    /**
     * Obtem uma instancia de registo apenas com os campos indicados
     * partindo duma representação do seu Nº controlo 
     * @param id Nº de controlo do documento
     * @param tags campos do registo que serão incluídos no resultado
     * @return O registo da instancia ou null se esta não existir
     * @throws IOException erro de 'streaming' de dados
     * @throws MarcDBException erro genérico
     */
    public Record obtainPartialRecord (String id, int[] tags, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
   	    checkConnection();
        Record rec = null;
        switch (espacoIdentificacao) {
        	case NCB: {
        		rec = bibAccess.getPartialRecord(id, tags);
        		break;
        	}
        	case PURL: {
        		try {
        		    String ncb = getNcbOfPurl(id);
        		    rec = bibAccess.getPartialRecord(ncb, tags);
        		}catch (Exception e) {
        			log.warn(e.getMessage(), e);
        			rec = null;
        		}
        		break;
        	}
        	case NCA: {
        		rec = this.authAccess.getPartialRecord(id, tags);
        		break;
        	}
        }
        return rec;
    }    
    
    /**
     * Devolve um registo MARC c/informação dos varios exemplares e divisões
     * @param id Nºcontrolo da instancia
     * @return Registo MARC c/informação dos exemplares
     * @throws IOException erro de 'streaming' de dados
     * @throws MarcDBException erro genérico
     */
    public Record obtainRecordWithFullItem (String id, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
   	    checkConnection();
        Record rec = null;
        switch (espacoIdentificacao) {
        	case NCB: {
        		rec = bibAccess.getRecordWithFullItem(id);
        		break;
        	}
        	case PURL: {
        		try {
        		    String ncb = getNcbOfPurl(id);
        		    rec = bibAccess.getRecordWithFullItem(ncb);
        		}catch (Exception e) {
        			log.warn(e.getMessage(), e);
        			rec = null;
        		}
        		break;
        	}
        }
        return rec;
    }        
    
    /**
     * Devolve o estado da instancia
     * @param id Nº Controlo no espaço do identificador
     * @return Estado da Instancia, ou null se não existir
     * @throws IOException erro de 'streaming' de dados
     * @throws MarcDBException erro genérico
     */
    public RecordStatus obtainRecordStatus (String id, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
    	checkConnection();
    	RecordStatus rec = null;
        switch (espacoIdentificacao) {
        	case NCB: {
        		rec = bibAccess.getRecordStatus(id);
        		break;
        	}
        	case PURL: {
        		try {
        		    String ncb = getNcbOfPurl(id);
        		    rec = bibAccess.getRecordStatus(ncb);
        		}catch (Exception e) {
        			log.warn(e.getMessage(), e);
        			rec = null;
        		}
        		break;
        	}
        }
        return rec;
    }
    
    /**
     * findNc throws a RuntimeException for spaces other than NCB and PURL, and for a non-numeric
     * NCB. This overload lets those propagate.
     */
    public CatalogingStatus obtainCatalogingStatusOfRecord (String id, IdentificationSpace espacoIdentificacao) throws MarcDBException {
    	Tuple<Integer, RecordType> recNc = findNc(id, espacoIdentificacao);
    	return recNc == null ? CatalogingStatus.Unknown : obtainCatalogingStatusOfRecord(recNc.getV1().intValue(), recNc.getV2());
    }
    
    /**
     * Any type other than BIBLIOGRAPHIC is looked up in auth_control. SQL errors are wrapped.
     * Runtime failures while reading or mapping the status are logged and reported as Unknown.
     */
    public CatalogingStatus obtainCatalogingStatusOfRecord (int nc, RecordType type) throws MarcDBException {
    	PreparedStatement ps = null;
    	try {
    		ps = bibAccess.getMarcDb().getDBConnection().prepareStatement(
    		    type == RecordType.BIBLIOGRAPHIC ? "select status from bib_control where bib#=?" : "select status from auth_control where auth#=?");
    		ps.setInt(1, nc);
    		return CatalogingStatus.fromCode((String)SqlUtil.getSingleValue(ps));
    	}catch (SQLException e) {
    		throw new MarcDBException(e.getMessage(), e);
    	}catch (RuntimeException e) {
    		log.warn(e.getMessage(), e);
    		return CatalogingStatus.Unknown;
    	}
    }

    /**
     * An NCB is parsed directly; a PURL is resolved to an NCB first. Both map to bibliographic
     * records.
     */
    private Tuple<Integer, RecordType> findNc(String id, IdentificationSpace espacoIdentificacao) {
    	switch (espacoIdentificacao) {
    	case NCB: return new Tuple<>(Integer.parseInt(id), RecordType.BIBLIOGRAPHIC);
    	case PURL: {
    		try {
    			String ncb = getNcbOfPurl(id);
    			return new Tuple<>(Integer.parseInt(ncb), RecordType.BIBLIOGRAPHIC);
    		} catch (Exception e) {
    			log.warn(e.getMessage(),e);
    			return null;
    		}
    	}
    	default : throw new RuntimeException("Identificationspace " + espacoIdentificacao + " not yet implemented.");
    	}
    }
    
    /**
     * Fecha a ligação c/a base de dados.
     *
     */
    public void close () {
    	// Errors on disconnect are ignored so that close never throws.
    	try {
    		horizonDb.disconnect();
    	} catch (Exception e) {}
    }

    /**
     * Indica se é possivel comunicar com a base de dados
     * @return true se comunica, caso contrário false
     */
    public boolean isConnectionWorking () {
    	// True only if bibliographic record 1 exists. A reachable database without that row also
    	// reports false.
    	try {
    		checkConnection();
    	    Connection con = horizonDb.getDBConnection();
    	    PreparedStatement ps = con.prepareStatement("select bib# from bib where bib#=1");
    	    ResultSet rs = ps.executeQuery();
    	    boolean ret = rs.next();
    	    
    	    rs.close();
    	    ps.close(); 

    	    return ret;	
        } catch (Exception e) {
        	log.info(e);
            return false;
        }
    }
    
    /**
     * Devolve a ligação jdbc
     * @return ligação jdbc
     * @throws MarcDBException
     */
    public Connection sqlConnection () throws MarcDBException {
    	checkConnection();
    	return horizonDb.getDBConnection();
    }
    
    public static boolean isConnectionOk () throws MarcDBException {
    	HorizonClient db = getDbAccess();
    	return db.isConnectionWorking();
    }
    
    public static Record getRecord(String id, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
        HorizonClient db = getDbAccess();
        return db.obtainRecord(id,espacoIdentificacao);
    }
    
    public static Record getPartialRecord (String id, int[] fields, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
        HorizonClient db = getDbAccess();
        return db.obtainPartialRecord(id, fields, espacoIdentificacao);
    }
    
    public static CatalogingStatus getCatalogingStatusOfRecord(String id, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
    	HorizonClient db = getDbAccess();
        return db.obtainCatalogingStatusOfRecord(id, espacoIdentificacao);
    }
    
    public static CatalogingStatus getCatalogingStatusOfRecord (int nc, RecordType type) throws IOException, MarcDBException {
    	HorizonClient db = getDbAccess();
        return db.obtainCatalogingStatusOfRecord(nc, type);    	
    }
    
    
    /**
     * Devolve um registo MARC c/informação dos varios exemplares e divisões
     * @param id Nºcontrolo da instancia
     * @return Registo MARC c/informação dos exemplares
     * @throws IOException erro de 'streaming' de dados
     * @throws MarcDBException erro genérico
     */
    
    public static Record getRecordWithFullItem(String id, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
    	HorizonClient db = getDbAccess();
        return db.obtainRecordWithFullItem(id,espacoIdentificacao);
    }
    

    /**
     * Devolve o estado da instancia
     * @param id Nº Controlo no espaço do identificador
     * @return Estado da Instancia, ou null se não existir
     * @throws IOException erro de 'streaming' de dados
     * @throws MarcDBException erro genérico
     */
    public static RecordStatus getRecordStatus(String id, IdentificationSpace espacoIdentificacao) throws IOException, MarcDBException {
        HorizonClient db = getDbAccess();
        return db.obtainRecordStatus(id,espacoIdentificacao);
    }

    
    /**
     * Devolve uma ligação jdbc à base de dados
     * @return ligação jdbc
    **/
    
    public static Connection getDbConnection() throws MarcDBException {
    	HorizonClient db = getDbAccess();
    	return db.sqlConnection();
    }

    public static boolean isRunningOnProductionDatabase () {
    	// _st_horizonHost is null when the property is missing or loading failed, and then this
    	// throws NullPointerException.
    	String host = _st_horizonHost.toLowerCase();
    	 
    	if (host.equals("catalog-prod.example") || host.equals("catalog-prod") || host.equals("10.1.0.21"))
    		return true;
    	else
    		return false;
    }    
    
    /**
     * Devolve o maior NCB
     * @return o o maior NCB
     * @throws MarcDBException
     */
    public static int getMaxNcb () throws MarcDBException {
    	HorizonClient db = getDbAccess();
    	return nmaf.util.sql.SqlUtil.getInteger("select max(bib#) from bib", db.sqlConnection());
    }
    
    public static int getMaxNca () throws MarcDBException {
    	HorizonClient db = getDbAccess();
    	return nmaf.util.sql.SqlUtil.getInteger("select max(auth#) from auth", db.sqlConnection());
    }   
    // the shared instance is replaced when it has been idle for more than two minutes
    private static synchronized HorizonClient getDbAccess () throws MarcDBException {
    	if (_st_lastAccess == null) {
    	    singleton= new HorizonClient();
    	} else {
    		Date now = new Date();
    		if (now.getTime()-_st_lastAccess.getTime() > 120000L) {
        	    singleton.close();
    		    singleton = new HorizonClient();
    		}
    	}
        _st_lastAccess= new Date();
    		
        return singleton;
    }


	/**
	 * Returns null on a 404 or on an I/O or XML error. Repeated recoverable HTTP errors raise an
	 * Exception.
	 */
	private String getNcbOfPurl(String purl) throws Exception {
		HttpClient client = new HttpClient();
		// Connection timeout in milliseconds, so an unreachable resolver fails after about 2 s per
		// attempt.
		client.setConnectionTimeout(2000);

		HttpMethod method = null;

		try {
			// The PURL is URL-encoded as UTF-8 so that reserved characters survive as a query
			// value.
			method = new GetMethod(myPurlService + "getPurlInfo?purl="
					+ URLEncoder.encode(purl, "UTF-8"));

			// -1 means no response yet. The loop ends on any HTTP status, including errors.
			int statusCode = -1;
			int attempt = 0;

			while (statusCode == -1) {
				try {
					statusCode = client.executeMethod(method);
				} catch (HttpRecoverableException e) {
					// Three recoverable failures in total, counting the first try, end the loop.
					// Other IOExceptions go straight to the catch below.
					if (++attempt == 3) {
						method.releaseConnection();
						throw new Exception(
								"Erro de comunicação com o sistema Purl.pt", e);
					}
				}
			}

			// Any status other than 404 is parsed as XML, and the NCB is read from the root
			// element's "ncb" attribute.
			if (method.getStatusCode() == 404) {
				method.releaseConnection();
				return null;
			} else {
				Document result = DomUtil.parseDomFromString(method
						.getResponseBodyAsString());
				method.releaseConnection();
				return result.getDocumentElement().getAttribute("ncb");
			}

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
     * Reconnects only when the connection reports closed. connect() builds a new HorizonDB and new
     * accessors, replacing the old ones.
     */
    private synchronized void checkConnection () throws MarcDBException {
    	try {
    		if (horizonDb.getDBConnection().isClosed())
    		    connect();
    	}catch (SQLException e) {
    		throw new MarcDBException(e.getMessage(), e);
    	}
    }
    
    public static void main (String[] args) throws Exception {
    	HorizonClient cli = new HorizonClient("HorizonClientTeste.properties");
    	Record r = cli.obtainRecordWithFullItem("1", IdentificationSpace.NCB);
    	System.out.println(r);
    }
}
