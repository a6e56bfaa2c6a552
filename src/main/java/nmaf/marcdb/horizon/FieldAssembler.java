/*
 * Builds the subfields of one MARC field from delimited text stored for a bibliographic row,
 * fetching through Link the value of any subfield given only by its code. After parsing, it may
 * add an authority link as subfield 3 or a linked-record reference as subfield 1, depending on the
 * tag and the row's link values.
 */
package nmaf.marcdb.horizon;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

import nmaf.marc.Field;
import nmaf.marc.Subfield;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.horizon.datamodel.FullBib;

import org.apache.log4j.Logger;

/**
 * assembles the value into a marc21 field.
 * value contains something like$aVALUE1$bValue2 <br/>
 * adds a separate subfield for each token contained in the value field
 *
 */
public class FieldAssembler{
    private static final Logger log=Logger.getLogger(FieldAssembler.class);

    /**
     * Target field; assemble appends to its subfield list, so a second call adds the subfields
     * again.
     */
    Field field;
    FullBib bib;
    String txt;
    Connection con;
    RecordAccess recordAccess;
    
    protected FieldAssembler(Field field,FullBib bib,String txt,RecordAccess recordAccess,Connection con){
        this.field=field;
        this.bib=bib;
        this.con=con;
        this.txt=txt;
        this.recordAccess = recordAccess;
    }

    protected void assemble() throws MarcDBException,SQLException{
        boolean addedSc3=false;
        boolean tagIs7xx=field.getTag()>=700 && field.getTag()<800;
        String tag=field.getTagAsString();
        // StringTokenizer skips empty tokens, so adjacent delimiters produce no subfield.
        StringTokenizer st=new StringTokenizer(txt,new Character(Field.SUBFIELD_DELIMITER).toString());
        while(st.hasMoreTokens()){
            try{
                String tok=st.nextToken();
                if(tok.endsWith(String.valueOf(Field.FIELD_TERMINATOR))){
                    tok=tok.substring(0,tok.length()-1);
                }
                // A token left empty after stripping the terminator makes charAt throw; the catch
                // logs it and moves on to the next token.
                char sfid=tok.charAt(0);
                // Set before the value is resolved, so a code-3 token blocks the added $3 below
                // even when its lookup returns null.
                if(sfid=='3'){
                    addedSc3=true;
                }
                String sfdata=null;
                // A token with only a code has no inline value, so it is fetched through Link
                // using the row's linkBibB, the tag and the code; a null result adds no subfield.
                if(tok.length()==1){
                    Link link=new Link();
                    sfdata=link.getContent(recordAccess,con,bib.getLinkBibB(),tag,sfid);
                }
                else{
                    sfdata=tok.substring(1);
                }
                if(sfdata!=null){
                    Subfield sf=new Subfield(Character.toLowerCase(sfid),sfdata);
                    field.getSubfields().add(sf);
                    // For fields 700 to 799, a $4 value longer than three characters keeps only
                    // its first three, so aut1 becomes aut.
                    if(tagIs7xx && sf.getCode()=='4' && sf.getValue().length()>3){
                        //todo this may not be ideal, what about $4dtm ???
                        sf.setValue(sf.getValue().substring(0,3));
                    }
                }
            }
            catch(StringIndexOutOfBoundsException e){
                log.error("Exception",e);
            }
        }
        // linkbib and auth do not have Sc 3 - add one in if missing
        if((tag.startsWith("7") || tag.startsWith("6") || tag.equals("500") || tag.equals("501"))
                && !addedSc3 && bib.getAuth()!=null && bib.getAuthB()!=0){
            // Added for tags starting with 6 or 7 and for 500 and 501, only when the row has a
            // non-null auth and a non-zero authB; it goes at the end.
            Subfield sf=new Subfield('3',bib.getAuth().toString());
            field.getSubfields().add(sf);
        }

        if(tag.startsWith("4") && !addedSc3 && bib.getLinkBib()!=null && bib.getLinkBibB()!=0){
            // 4xx fields get $1 holding 001 plus the linked record id, inserted at index 0 so it
            // precedes every parsed subfield; this also requires that no $3 token was seen.
            Subfield sf=new Subfield('1',"001"+bib.getLinkBib().toString());
            field.getSubfields().add(0,sf);
        }

    }
}
