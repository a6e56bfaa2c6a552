package nmaf.marc.merge;

import java.util.ArrayList;
import java.util.HashSet;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.RecordType;
import nmaf.marc.Subfield;
import nmaf.util.IndexUtil;

import org.apache.log4j.Logger;

import similaritymetrics.Levenshtein;

/**
 * Faz o merge de dois registos bibliograficos
 */
public class RecordMerger {    
    private static final Logger log = Logger.getLogger(RecordMerger.class);
    
    private static UnimarcSchema unimarcSchema = new UnimarcSchema();
    
    Levenshtein levenshtein = new Levenshtein();
    
    public Record merge(Record reca, Record recb) {
        Record r = new Record();
        r.setRecordType(RecordType.BIBLIOGRAPHIC);
        r.setLeader(reca.getLeader());
        
        int idxa = 0;
        int idxb = 0;
        
        while (idxa < reca.getFields().size() || idxb < recb.getFields().size()) {        
            Field fa = (idxa < reca.getFields().size()) ? reca.getFields().get(idxa) : null;
            Field fb = (idxb < recb.getFields().size()) ? recb.getFields().get(idxb) : null;
            
            if (fa == null) {
                // Se nao ha mais campos na primeira entaco coloca o proximo campo do segundo
                r.addField(fb);
                idxb++;
            } else if (fb == null) {
                // Se nao ha mais campos na segunda entaco coloca o proximo campo do primeiro
                r.addField(fa);
                idxa++;
            } else if (fa.getTag() < fb.getTag()) {
                // Adiciona o campo do primeiro
                r.addField(fa);
                idxa++;
                
            } else if (fb.getTag() < fa.getTag()) {
                // Adiciona a proxima ocorrencia do campo do segundo
                r.addField(fb);
                idxb++;

            } else {
                // Acumula todos os campos com o mesmo tag
                ArrayList<Field> fsa = new ArrayList();
                ArrayList<Field> fsb = new ArrayList();
                fsa.add(fa);
                fsb.add(fb);
                idxa++;               
                idxb++;    
                for (; idxa < reca.getFields().size(); idxa++) {
                    Field fa2 = reca.getFields().get(idxa);
                    if (fa2.getTag() != fa.getTag()) break;
                    fsa.add(fa2);
                }
                for (; idxb < recb.getFields().size(); idxb++) {
                    Field fb2 = recb.getFields().get(idxb);
                    if (fb2.getTag() != fb.getTag()) break;
                    fsb.add(fb2);
                }
                
                // merge field occurances
                mergeFields(r, fsa, fsb);                
            }
        }

        return r;
    }

    protected void mergeFields(Record r, ArrayList<Field> fsa, ArrayList<Field> fsb) {
        short tag = fsa.get(0).getTag();

        // Por defeito adiciona todos os do primeiro
        for (Field f: fsa) {
            r.addField(f);
        }
        
        if (unimarcSchema.isFieldRepeatable(tag)) {
            // Se o campo e repetivel entao adiciona todos os do segundo
            // que ainda nao existem

            HashSet<String> fsaString = new HashSet(fsa.size());                        
            for (Field f : fsa) {
                fsaString.add(IndexUtil.encode(f.toIso2709()));
            }

            for (Field fb : fsb) {
                String fsbstr = IndexUtil.encode(fb.toIso2709());

                // Verifica se o field ja existe
                boolean found = false;
                found = fsaString.contains(fsbstr);

                // Se nao existe completamente verifica se existe um parecido
                if (!found && (tag >= 200 && tag != 966 && tag != 675) ) {                    
                    if ((fb.getSubfields().size() > 1 && fsbstr.length() > 15) ||
                        (fb.getSubfields().size() == 1 && fsbstr.length() > 30)) {
                        
                       if (fsbstr.length() <= 30) {
                            for (String fsastr : fsaString) {
                                if (levenshtein.getSimilarity(fsbstr, fsastr) > 0.85) {
                                    found = true;
                                    break;
                                }
                            }                           
                        } else {
                            for (String fsastr : fsaString) {
                                if (levenshtein.getSimilarity(fsbstr, fsastr) > 0.9) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }


                if (!found) {
                    r.addField(fb);
                    fsaString.add(fsbstr);
                }
            }
        } else {
            // Faz merge ao nivel dos subfields
            Field fa = fsa.get(0);
            Field fb = fsb.get(0);

            // Se o campo é de controlo nao ha subfields para por definicao
            if (fa.isControlField())
                return;

            // Aqui temos de processar campos não repetiveis
            char lastProcessedSubfieldValues = '?';
            HashSet<String> vals = null;
            for (Subfield sfb: fb.getSubfields()) {
                if (unimarcSchema.isSubfieldRepeatable(tag, sfb.getCode())) {
                    if (lastProcessedSubfieldValues != sfb.getCode()) {
                        // Finalizou subfield anterior e comecou outro
                        vals = new HashSet();
                        for (String v : fa.getSubfieldValues(sfb.getCode())) {
                            vals.add(IndexUtil.encode(v));
                        }
                        lastProcessedSubfieldValues = sfb.getCode();
                    }

                    // adiciona agora os do segundo registo que nao tenham sido adicionados
                    // ainda
                    String v = IndexUtil.encode(sfb.getValue());
                    if (!vals.contains(v)) {
                        fa.getSubfields().add(sfb);
                        vals.add(v);
                    }

                } else {
                    // nao é repetivel entao adiciona apenas se nao existe
                    if (fa.getSingleSubfield(sfb.getCode()) == null) {
                        fa.getSubfields().add(sfb);
                    }
                }
            }
        }
    }

    
    
    public static void main(String[] args) {
        Record reca = new Record("");
        Record recb = new Record("");
        System.out.println(reca);
        System.out.println(recb);

        RecordMerger merger = new RecordMerger();
        System.out.println(merger.merge(reca, recb));  
    }
}
