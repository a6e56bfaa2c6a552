/*
 * Command-line tool: reads the ISO 2709 file named by the first argument, feeds each record to a
 * SchemaUsage built from the bundled grammar, and writes two CSV reports beside the input.
 */
package nmaf.marc.schema;

import java.io.File;

import nmaf.marc.Record;
import nmaf.marc.iso2709.IteratorIso2709;
import nmaf.util.FileUtil;
import nmaf.util.NUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;


public class LoteUsageAnaliser {

	public static void main(String[] args) throws Exception{
		SchemaUsage usageReport = new SchemaUsage();
		usageReport.init(DocumentHelper.parseText(NUtil.readResource("unimarc.grammar.bibliographic.2.3.xml")));
		usageReport.initMissingMangasFields();
		IteratorIso2709 it = new IteratorIso2709(new File(args[0]));
		for (Record rec : it){
			System.out.println(  usageReport.processRecord(rec));  
		}
		Document d = usageReport.toXml();
		// The reports come from a SchemaUsage rebuilt from the XML snapshot, not from the object
		// that processed the records.
		usageReport = new SchemaUsage(d);
		
		// report files replace the input's 4-character extension
		FileUtil.writeToFile(new File(args[0].substring(0,args[0].length()-4)+"-full.csv"), usageReport.getFullReportInCsv());
		// Example: data.iso gives data-full.csv and data-fields.csv.
		FileUtil.writeToFile(new File(args[0].substring(0,args[0].length()-4)+"-fields.csv"), usageReport.getFieldsReportInCsv());
	}
}
