package nmaf.marc.iso2709;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads the records of an ISO 2709 file in batches of at most maxRecords.
 */
public class IsoNavigator {
	private static final Logger log = Logger.getLogger(IsoNavigator.class);

	private IteratorIso2709 it;
	private int maxRecords;

	public IsoNavigator(String path, int maxRecords) {
		this.maxRecords = maxRecords;
		try {
			it = new IteratorIso2709(new File(path));
		} catch (IOException e) {
			log.error("Erro ao abrir o ficheiro " + path, e);
		}
	}

	/**
	 * @return the next records (at most maxRecords); an empty list at the end of the file
	 */
	public List getNextRecords() {
		List ret = new ArrayList();
		while (it != null && ret.size() < maxRecords && it.hasNext()) {
			ret.add(it.next());
		}
		return ret;
	}
}
