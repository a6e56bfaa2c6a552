package nmaf.characters;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

import org.marc4j.converter.CharConverter;
import org.marc4j.converter.impl.Iso5426ToUnicode;

/**
 * Converte registos do conjunto de caracteres do Horizon (ISO 5426, diacriticos antes da letra)
 * para texto ISO-8859-1 / Unicode. Os registos chegam com um caracter por byte.
 */
public class HorizonConverter {

	/**
	 * Converte, no proprio registo, o leader, os campos de controlo e os subcampos.
	 */
	public static void convertRecord(Record rec) {
		convertRecord(rec, new Iso5426ToUnicode());
	}

	/**
	 * Converte, no proprio registo, o leader, os campos de controlo e os subcampos com o conversor.
	 */
	static void convertRecord(Record rec, CharConverter converter) {
		if (rec.getLeader() != null)
			rec.setLeader(converter.convert(rec.getLeader()));
		for (Field f : rec.getFields()) {
			if (f.isControlField()) {
				if (f.getValue() != null)
					f.setValue(converter.convert(f.getValue()));
				continue;
			}
			for (Subfield sf : f.getSubfields()) {
				if (sf.getValue() != null)
					sf.setValue(converter.convert(sf.getValue()));
			}
		}
	}
}
