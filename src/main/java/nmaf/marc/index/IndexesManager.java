/*
 * Loads index definitions from a classpath properties file into two registries, bibliographic and
 * authority, each keyed by index id, and runs them over records. Each property value names an
 * Index class, optionally followed by options. The constructor creates each index by reflection,
 * sets its id from the key suffix and then configures it. indexRecord picks a registry by record
 * type and collects the values of each index.
 */
package nmaf.marc.index;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import nmaf.marc.Record;
import nmaf.marc.RecordType;
import nmaf.util.NUtil;

import org.apache.log4j.Logger;

public class IndexesManager {

	private static final Logger log = Logger.getLogger(IndexesManager.class);

	protected Hashtable<String, Index> bibIndexes;
	protected Hashtable<String, Index> autIndexes;

	public IndexesManager(String propsFile) {

		Properties prop = NUtil.loadPropertiesFromClassPath(propsFile);

		bibIndexes = new Hashtable<String, Index>();
		autIndexes = new Hashtable<String, Index>();

		try {

			for (Enumeration e = prop.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				// For example, the key "indexer.bibliographic.index.title" with the value
				// "nmaf.marc.index.SingleFieldStringIndex 245$a" registers the id "title" with the
				// options "245$a". When the value has no space, the class keeps its defaults and
				// setConfiguration is not called.
				if (key.startsWith("indexer.bibliographic.index.")) {
					String className = prop.getProperty(key).trim();
					String options = null;
					int spaceIndex = className.indexOf(' ');
					if (spaceIndex > 0) {
						options = className.substring(spaceIndex + 1);
						className = className.substring(0, spaceIndex);
					}
					// The class needs a public no-argument constructor. Reflection failures become
					// RuntimeException, while exceptions from setConfiguration pass through
					// unchanged.
					Index idx = (Index) Class.forName(className).newInstance();
					idx.setId(key.substring("indexer.bibliographic.index.".length()));
					if(options != null) {
						idx.setConfiguration(options);
					}
					// A later entry with the same id replaces an earlier one.
					bibIndexes.put(idx.getId(), idx);
				} else if (key.startsWith("indexer.authority.index.")) {
					String className = prop.getProperty(key).trim();
					String options = null;
					int spaceIndex = className.indexOf(' ');
					if (spaceIndex > 0) {
						options = className.substring(spaceIndex + 1);
						className = className.substring(0, spaceIndex);
					}
					Index idx = (Index) Class.forName(className).newInstance();
					idx.setId(key.substring("indexer.authority.index.".length()));
					if(options != null) {
						idx.setConfiguration(options);
					}
					autIndexes.put(idx.getId(), idx);
				}
			}

		} catch (InstantiationException ex) {
			throw new RuntimeException(ex);
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Replaces any index already registered under the same id.
	 */
	public void addCustomBibIndexer(Index idx) {
		bibIndexes.put(idx.getId(), idx);
	}

	public void addCustomAutIndexer(Index idx) {
		autIndexes.put(idx.getId(), idx);
	}

	public Hashtable<String, List<Object>> indexRecord(Record rec, RecordType type) {
		return indexRecord(rec, type, null);
	}

	public Hashtable<String, List<Object>> indexRecord(Record rec, RecordType type, String indexId) {

		Hashtable<String, List<Object>> indexValues = new Hashtable<String, List<Object>>();

		// Any type other than BIBLIOGRAPHIC uses the authority indexes.
		Hashtable<String, Index> indexes = ((type == RecordType.BIBLIOGRAPHIC) ? bibIndexes : autIndexes);

		if (indexId == null) {
			for (Index idx : indexes.values()) {
				Collection values = idx.index(rec);
				// The values are copied into a new list, so the result does not share the
				// collection the index returned.
				indexValues.put(idx.getId(), new ArrayList<Object>(values));
			}
		} else {
			// indexId must name an index that is registered for the chosen type.
			Index idx = indexes.get(indexId);
			Collection values = idx.index(rec);
			indexValues.put(idx.getId(), new ArrayList<Object>(values));
		}

		return indexValues;
	}

	/**
	 * Read-only view, so indexes added later through the addCustom methods show through it.
	 */
	public Map<String, Index> getAutIndexes() {
		return Collections.unmodifiableMap(this.autIndexes);
	}

	public Map<String, Index> getBibIndexes() {
		return Collections.unmodifiableMap(this.bibIndexes);
	}

}
