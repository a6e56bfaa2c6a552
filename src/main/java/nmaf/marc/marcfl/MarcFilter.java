/*
 * Converts a MARC file between ISO 2709 variants and MARCXchange XML. Pairs with MARCXchange on
 * either side run in-process: XML is SAX-parsed by a client that writes each record as ISO 2709,
 * or an XML writer reads the ISO 2709 input itself. All other pairs go to an external marcfl
 * filter: a compiled executable on Windows, a Perl script elsewhere. The filter gets a mode
 * argument derived from the input and output types, and each path returns the number of records
 * converted.
 */
package nmaf.marc.marcfl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import nmaf.marc.Record;
import nmaf.marc.iso2709.Iso2709Types;
import nmaf.marc.xml.MarcSaxParser;
import nmaf.marc.xml.MarcSaxParserClient;
import nmaf.marc.xml.MarcWriterInXml;
import nmaf.util.NUtil;

import org.apache.log4j.Logger;

/**
 * MARC Filter. Conversor de ficheiros MARC entre formatos.
 */
public class MarcFilter {
    private static final Logger log = Logger.getLogger(MarcFilter.class);

	File inFile;
	File outFile;
	Iso2709Types inType;
	Iso2709Types outType;
	String marcflExecutable;
	String marcflScript;
	
	/**
	 * Default interpreter for the script on non-Windows systems; setPerlExecutable can replace it
	 * before executeConversion runs.
	 */
	String perlExecutable = "/usr/bin/perl";
	
	
	public MarcFilter(File inFile, File outFile, Iso2709Types inType, Iso2709Types outType) {
		// Both filter paths are resolved here; executeConversion picks one per call from the
		// operating system.
		marcflExecutable = NUtil.getPathOfResource("marcfl/marcfl_service.exe");
		marcflScript = NUtil.getPathOfResource("marcfl/marcfl_service.pl");
		this.inFile = inFile;
		this.outFile = outFile;
		this.inType = inType;
		this.outType = outType;
	}	
	
	
	/**
	 * Executa a conversão. Quando envolve XML a conversão é feita em Java; caso contrário
	 * cria um processo externo: o filtro compilado se o SO for Windows e o script perl em todos os outros casos
	 *
	 * @return numero de registos convertidos
	 */
	public int executeConversion() throws Exception {
		String command;
		String[] commandArgs = null;
		// The os.name test is case-insensitive and only matters on the external-filter path.
		boolean useCompiledExe = System.getProperty("os.name").toUpperCase().contains("WINDOWS");
		if (inType == Iso2709Types.MARCXCHANGE || outType == Iso2709Types.MARCXCHANGE) {
			// Quando envolve XML é sempre usado o o nosso filtro		
			
			if (inType == Iso2709Types.MARCXCHANGE) {
				// XML para Iso2709
				if (outType == Iso2709Types.STANDARD || outType == Iso2709Types.PORBASE5) {
					final FileInputStream fis = new FileInputStream(inFile);
					// The anonymous client appends one toIso2709 string per parsed record, encoded
					// as ISO-8859-1.
					final FileWriter fos = new FileWriter(outFile, StandardCharsets.ISO_8859_1);
					MarcSaxParserClient parserClient = new MarcSaxParserClient() {
						public void processRecord(Record rec) throws Exception {
							fos.write(rec.toIso2709());
						}			
					};

					// The finally block closes both streams even when parsing throws, so the
					// partial output is flushed and released.
					try {
						MarcSaxParser.parse(fis, parserClient);
					} finally {
						fos.close();
						fis.close();
					}

					// The count comes from the parser client, which tracks the records it was
					// handed.
					return parserClient.getRecordCount();
				} else {
					// MARCXchange input accepts only STANDARD or PORBASE5 as output, so
					// MARCXchange to itself also ends here.
					throw new Exception("Filtro nao suportado");
				}
			} else {
				// Iso2709 para XML
				if (inType == Iso2709Types.STANDARD || inType == Iso2709Types.PORBASE5) {					
					MarcWriterInXml w = new MarcWriterInXml(outFile);
					// The writer reads inFile itself and returns how many records it wrote.
					int counter =  w.write(inFile);
					w.close();
					
					return counter;				
				} else {
					throw new Exception("Filtro nao suportado");
				}
			}			
		} else {
			// On Windows the command is a single string, with the executable and both paths
			// wrapped in double quotes.
			if (useCompiledExe) {
				// No windows usa-se o marcfl compilado
				command = "\"" + marcflExecutable + "\" " + getConversionParameter() + " \"" + inFile.getAbsolutePath() + "\" " + " \"" + outFile.getAbsolutePath() + "\" ";
			} else {
				// Caso contrario usa-se o marcfl em perl, com cada argumento à parte (os caminhos podem ter espaços)
				commandArgs = new String[] {perlExecutable, marcflScript, getConversionParameter(), inFile.getAbsolutePath(), outFile.getAbsolutePath()};
				// This joined string serves only logging; exec receives the array, so a path
				// containing spaces stays one argument.
				command = String.join(" ", commandArgs);
			}
	
			if (log.isDebugEnabled()) {
                log.debug(command);
                System.out.println(command);
            }

			// Executa o filtro externo
			File dir = NUtil.findBeaconLocation(useCompiledExe ? "marcfl/marcfl_service.exe" :  "marcfl/marcfl_service.pl");
			// A null commandArgs marks the Windows string form. The empty environment array starts
			// the child with no environment variables.
			Process p = commandArgs == null ? Runtime.getRuntime().exec(command, new String[0], dir) : Runtime.getRuntime().exec(commandArgs, new String[0], dir);
						
			InputStream inputFromProcess = p.getInputStream();
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(inputFromProcess));

			// le saida do filtro
			String s;
			StringBuffer marcflOutput = new StringBuffer();
			// Standard output lines are concatenated with no separator between them.
			while ((s = stdInput.readLine()) != null) {
				marcflOutput.append(s);
			}
						
			String output = marcflOutput.toString();

			stdInput.close();
			inputFromProcess.close();

			if (output.startsWith("")) {
				// The count is the text after the first 16 characters of the output; non-numeric
				// text there makes parseInt throw.
				return Integer.parseInt(output.substring(16));
			} else {				
				throw new Exception(output);
			}
		}
		
	}
	
	
	/**
	 * Maps the input and output pair to the filter mode. Any input type not listed, such as
	 * STANDARD, and any unlisted output throw an exception.
	 */
	private String getConversionParameter() throws Exception {
		switch (inType) {			
			// PORBASE4 and BIBLIOBASE share one set of targets and modes.
			case PORBASE4:
			case BIBLIOBASE:
				switch (outType) {
					case STANDARD:
					case PORBASE5: return "";
					case HORIZON: return "";
					default: throw new Exception("Conversion not supported: " + inType + " -> " + outType);
				}

			case PORBASE5:
				switch (outType) {
					case STANDARD: return "";
					case PORBASE4: return "";
					case HORIZON:  return "";
					default: throw new Exception("Conversion not supported: " + inType + " -> " + outType);
				}

			case DOCBASE:
				switch (outType) {
					case STANDARD:
					case PORBASE5: return "";
					default: throw new Exception("Conversion not supported: " + inType + " -> " + outType);
				}

			case HORIZON:
                switch (outType) {
					case STANDARD:
					case PORBASE5: return "";
					default: throw new Exception("Conversion not supported: " + inType + " -> " + outType);
				}
			case ALEPH:
				switch (outType) {
					case STANDARD:
					case PORBASE5: return "";
					default: throw new Exception("Conversion not supported: " + inType + " -> " + outType);
				}
			default:
				throw new Exception("Conversion not supported: " + inType + " -> " + outType);
		}
	}
		
	
	/**
	 * Manual run converting a fixed ISO 2709 file to MARCXchange, printing the record count or the
	 * stack trace.
	 */
	public static void main(String[] args) {
		try {
            File inFile = new File("C:\\Desktop\\ist.iso");

            File outFile = new File("C:\\Desktop\\out.xml");

            MarcFilter fl = new MarcFilter(inFile, outFile, Iso2709Types.STANDARD, Iso2709Types.MARCXCHANGE);
			
			int recs = fl.executeConversion();
			System.out.println(recs + " registos convertidos");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}


    //getters e setters
    public String getPerlExecutable() {
        return perlExecutable;
    }

    public void setPerlExecutable(String perlExecutable) {
        this.perlExecutable = perlExecutable;
    }
}
