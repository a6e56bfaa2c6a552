/*
 * Brings an ISO2709 file to the STANDARD layout in ISO-8859-1. The constructor runs
 * Iso2709TypeDetector once, and the resulting BatchInfo steers both needsStandardization and
 * normalize. normalize picks a MarcFilter conversion from the detected Sgb or layout. It then
 * re-encodes record by record through IteratorIso2709 with a character converter, when the charset
 * is not ISO8859_1.
 */
package nmaf.marc.iso2709;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import nmaf.characters.Cp850Converter;
import nmaf.characters.HorizonConverter;
import nmaf.marc.Record;
import nmaf.marc.marcfl.MarcFilter;

import org.apache.log4j.Logger;

public class Iso2709Standardizer {
	private static final Logger log = Logger.getLogger(Iso2709Standardizer.class);
	BatchInfo info;
	File isoFile;
	
	/**
	 * Makes sure a given Iso2709 dataset is using the STANDARD encoding
	 * and in the ISO8859_1 character set, ready for import into the 
	 * collector/search engine.
	 */
	
	public Iso2709Standardizer(File isoFile) throws IOException {
		info = Iso2709TypeDetector.detect(isoFile);
		this.isoFile = isoFile;
	}
	
	/** 
	 * Returns whether the Iso2709 file requires standardization
	 */
	public boolean needsStandardization() {
		// False only when all four hold: no line breaks, standard separators, ISO8859_1, and Sgb
		// OTHER. Any other combination, such as an ISO8859_1 file with line breaks, needs work.
		if ( (! info.isLineBreaks()) && 
			info.isStandardSeparators() &&
			info.getCharSet() == BatchInfo.CharSet.ISO8859_1 &&
			info.getSgb() == BatchInfo.Sgb.OTHER ) {			
		   	return false;				
		} else {
		   	return true;			
		}	
	}

	/**
	 * Normalizes the .iso dataset given in the constructor to STANDARD.
	 * @param destFile ISO2709-1 formatted 
	 */	
	public void normalize(File destFile) throws Exception {
		MarcFilter filter;
		
		//custom SGB
		if ( info.getSgb() == BatchInfo.Sgb.PB4 ) {
			// PB4 and ALEPH sources only get a layout conversion here, whatever charset was
			// detected.
			filter = new MarcFilter( isoFile, destFile, 
			Iso2709Types.PORBASE4
			, Iso2709Types.STANDARD );
			filter.executeConversion();
		
		} else if ( info.getSgb() == BatchInfo.Sgb.ALEPH ) {
			filter = new MarcFilter( isoFile, destFile, 
			Iso2709Types.ALEPH
			, Iso2709Types.STANDARD );
			filter.executeConversion();
		
		//standard ISO2709	
		} else if (! info.isLineBreaks() && info.isStandardSeparators()) {
			// The structure is already standard, so only characters may need converting. With
			// ISO8859_1 this branch writes nothing to destFile.
			if (info.getCharSet() != BatchInfo.CharSet.ISO8859_1)			
				convertChars(isoFile, destFile);
			
		} else {
			File tempFile;		
			// A temp file is used only when a character pass must follow the layout conversion.
			// Otherwise MarcFilter writes straight into destFile.
			if (info.getCharSet() != BatchInfo.CharSet.ISO8859_1)			
			    tempFile = File.createTempFile("marcfl", ".iso");
			else
				tempFile = destFile;
		    
			filter = new MarcFilter( isoFile, tempFile, 
			Iso2709Types.PORBASE5
			, Iso2709Types.STANDARD);
			filter.executeConversion();
			
			if (info.getCharSet() != BatchInfo.CharSet.ISO8859_1) {			
				try {
					convertChars(tempFile, destFile);
				} finally {
					// The temp file is removed even when character conversion throws.
					tempFile.delete();
				}
			}
		}			
	}
	
	private void convertChars(File src, File dest) throws IOException {
		// HORIZON gets its own converter, and every other non-ISO8859_1 charset is treated as
		// CP850. Both paths rewrite each record as ISO2709 into an ISO-8859-1 writer.
		if (info.getCharSet() == BatchInfo.CharSet.HORIZON) {	
			FileWriter w = new FileWriter(dest, StandardCharsets.ISO_8859_1);
			Record rec;
			
			try {
				IteratorIso2709 it = new IteratorIso2709(src);
				while (it.hasNext()) {
					rec = it.next();
					HorizonConverter.convertRecord(rec);
					w.write(rec.toIso2709());
				}
			} finally {
				w.close();
			}
			
		} else {
			FileWriter w = new FileWriter(dest, StandardCharsets.ISO_8859_1);
			Record rec;
			
			try {
				IteratorIso2709 it = new IteratorIso2709(src);
				while (it.hasNext()) {
					rec = it.next();
					Cp850Converter.convertRecord(rec);
					w.write(rec.toIso2709());					
				}
			} finally {
				w.close();
			}
		}
	}
	
	
	public static void main(String[] args) throws Exception {
		File test = new File("c:/desktop/INP_BC_65.iso");		
		
		File testOut = new File("c:/desktop/oo.iso");	
		
	
		Iso2709Standardizer std = new Iso2709Standardizer(test);
		
		System.out.println(std);
		if (std.needsStandardization()) {
			std.normalize(testOut);
		}
		// Both the input and output files are deleted after the run.
		test.delete();
		testOut.delete();
		
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Iso2709Standardizer[");
		buffer.append("info = ").append(info);
		buffer.append(", isoFile = ").append(isoFile.getAbsolutePath());
		buffer.append("]");
		return buffer.toString();
	}
	
}
