package nmaf.marcdb.horizon;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.util.MarcUtil;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.horizon.datamodel.BibSubfield;
import nmaf.marcdb.horizon.datamodel.MarcExtraction;
import nmaf.marcdb.horizon.dataobject.DOBibSubfield;
import nmaf.marcdb.horizon.dataobject.DOMarcExtraction;

public class Link {

    static Hashtable<String,ArrayList<MarcExtraction>>  maps = new Hashtable<String,ArrayList<MarcExtraction>> ();
    static Hashtable<String,BibSubfield>  bibSubfields = new Hashtable<String,BibSubfield> ();

    ArrayList<nmaf.marcdb.horizon.datamodel.MarcExtraction> lMarcExtraction;
    nmaf.marcdb.horizon.datamodel.BibSubfield bibSubField;

    /* temos de manter um pequeno cache para evitar ter de ir à base de */
    /* dados tantas vezes... */
    private void getMarcExtraction(Connection con, String tag, char subfield)
       throws SQLException {
	String key = tag + subfield;
	String marcmap = null;

	if (maps.get(key) == null) {			       
	    DOBibSubfield dob = new DOBibSubfield(con);
	    bibSubField = new BibSubfield();
	    bibSubField.setTag(Integer.parseInt(tag));
	    bibSubField.setSubfield(String.valueOf(subfield));
	    long nres = dob.findByBibKey(bibSubField, bibSubField);
	    if (nres==0) {
		lMarcExtraction = new ArrayList<MarcExtraction>();
	    } else {
		/* se o display spacer estiver a null ponho a "" xq e mais facil escrever c/ o resto */
		if (bibSubField.getDisplaySpacer() == null)
		    bibSubField.setDisplaySpacer("");
		marcmap = bibSubField.getLinkMarcMap();
	    }
	    DOMarcExtraction dome = new DOMarcExtraction(con);
	    MarcExtraction me = new MarcExtraction ();
	    me.setMarcMap(marcmap);
	    ArrayList<MarcExtraction> lms = new ArrayList<MarcExtraction>();
	    nres = dome.findByMarcMapKey(me, lms);		
	    if (nres==0) {
		lMarcExtraction = new ArrayList<MarcExtraction>();
	    } else {
		lMarcExtraction = lms;
	    }
	    bibSubfields.put(key, bibSubField);
	    maps.put(key, lms);			
	} else {
	    bibSubField = bibSubfields.get(key);
	    lMarcExtraction = maps.get(key);
	}
    }

    public String getContent(RecordAccess recordAccess, Connection con, 
                             int id, String tag, char subfield) 
      throws MarcDBException, SQLException {
        getMarcExtraction(con, tag, subfield);
        if((lMarcExtraction == null) || (lMarcExtraction.size() == 0))
            return null;
        /* importamos do MARC o(s) tag(s) que podem ser usado(s) para produzir o conteúdo */
        /* e tentamos ver se já podemos retornar um conteúdo para aquele tag + subfield */
        ArrayList tags = new ArrayList(lMarcExtraction.size());
        int sz = lMarcExtraction.size()-1;
	for (int idx = 0; idx <= sz; idx++) {
	    MarcExtraction res = lMarcExtraction.get(idx);
	    tags.add(MarcUtil.tagToString(res.getTagB()));
	}
        Record marc = recordAccess.getFieldsOfBibById(con, id, tags);

        /* pode haver várias regras de extração; devolve-se o primeiro resultado */
        if (marc != null) {
	    for (int idx = 0; idx <= sz; idx++) {
		MarcExtraction ext = lMarcExtraction.get(idx);
                String data = extract(ext, bibSubField.getDisplaySpacer(), marc);
                if (data != null)
                    return data;
            }
            return null;
        }
	return null;
    }

    private String extract(MarcExtraction ext, String spacer, Record marc) 
        throws MarcDBException {
        /* nao leva em conta possivel data associado ao tag variable */
        /* mas suponho que isso não existe - e deveria ser precavido na criação */
	String tag = MarcUtil.tagToString(ext.getTagB());
        Field f = null;
	if (ext.getTagB() < 10) 
	    throw new MarcDBException("Ligaçao a um control field");
	else
	    f = MarcUtil.getSingleField(tag, marc);
	if (f!=null) {
            /* só se suportam extrações sem parte condicional */
            if ((ext.getConditionalPart()!= null) ||
                (ext.getConditionalValue()!= null)) 
                throw new MarcDBException("Ligaçao com variable part no marc_extraction");
            String ret = "";
	    String part = ext.getPart();
            if (part.lastIndexOf("/")!= -1) { /* caso mais complexo: posições dentro dos subfields */
                if (part.startsWith("/"))
                    throw new MarcDBException ("Ligaçao com campo controle codificado");
                StringTokenizer st = new StringTokenizer (part, "/");
                char sf = st.nextToken().charAt(0);
                char nextsf = sf;
                while (st.hasMoreTokens()) {
                    sf = nextsf;
                    String delim = st.nextToken();
                    if (st.hasMoreTokens()) {
                        nextsf = delim.charAt(delim.length()-1);
                        delim = delim.substring(0,delim.length()-1);
                    }
                    StringTokenizer numSep = new StringTokenizer (delim, ".");
                    int lowlim = Integer.parseInt(numSep.nextToken());
                    int highlim = Integer.parseInt(numSep.nextToken())+lowlim;
                    /* tiramos apenas uma parte do subfield */
                    String subfieldData = MarcUtil.getSingleSubfieldValue(sf, f);
                    ret = assembleExtractedString (ret, 
                                                   subfieldData == null || subfieldData.length() <= lowlim ? null : subfieldData.substring(lowlim, Math.min(highlim, subfieldData.length())),
                                                   spacer, ext);
                }
                return ret;
            } else {
                int len = part.length()-1;
                for (int idx = 0; idx <= len; idx++) {
                    char sf = part.charAt(idx);
                    String data = MarcUtil.getSingleSubfieldValue(sf, f);                    
                    ret = assembleExtractedString (ret, data, spacer, ext);
                }
                return ret;
            }
        }
        return null;
    }

    private String assembleExtractedString(String res, String data, 
            			  String spacer, MarcExtraction ext) 
        throws MarcDBException {
        if (data == null) 
            return res;
        if (res.equals("")) {
            if (ext.getFirstPrefix() != null) 
                res += clearPrefix(ext.getFirstPrefix(), true);
            res += data;
            if (ext.getFirstSuffix() != null) 
                res += clearPrefix(ext.getFirstSuffix(), false);
        } else {
            if (ext.getOtherPrefix() != null) 
                res += clearPrefix(ext.getOtherPrefix(), false);
            res += spacer + data;
            if (ext.getOtherSuffix() != null) 
                res += clearPrefix(ext.getOtherSuffix(), false);
        }
        return res;
    }
    
    /* limpa os caracteres de controle */
    private String clearPrefix(String prefix, boolean first) {
        while (prefix.startsWith("\u0002"))
            prefix = prefix.substring(1);
        if ((prefix.length() == 0) && (!first))
            return " ";
        return prefix;
    }
}
