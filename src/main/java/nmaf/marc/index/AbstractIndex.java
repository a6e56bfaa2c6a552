/*
 * Base for string indexes: it holds the id along with the tokenizing, boost and value-processing
 * flags that subclasses set from their configuration. Its indexValue method turns each raw MARC
 * value into indexed form before a subclass collects it.
 */
package nmaf.marc.index;

import nmaf.util.IndexUtil;
import nmaf.util.IndexUtil.RemoveDiacritics;
import nmaf.util.IndexUtil.RemoveNonIndexableCharacters;

import org.apache.log4j.Logger;

public abstract class AbstractIndex implements Index<String> {
	protected static final Logger log = Logger.getLogger(AbstractIndex.class);

	protected String id;
	/**
	 * These defaults give a tokenized index with a neutral boost whose values are fully processed;
	 * a subclass's setConfiguration may override any of them.
	 */
	protected boolean tokenizable = true;
	protected boolean removeNonIndexableCharacters = true;
	protected float boost = 1.0f;
	protected boolean processValueForIndexing = true;

	public AbstractIndex() {
		this.id = "";
	}

	public AbstractIndex(String id) {
		this.id = id;
	}

	public Class typeOfIndex() {
		return String.class;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return "Default description";
	}

	/**
	 * When processValueForIndexing is on, diacritics are removed, and non-indexable characters are
	 * removed only if their flag is set. When it is off, diacritics stay and non-indexable
	 * characters go only when their flag is set. With both flags off the value comes back
	 * unchanged. Spaces are kept in every case.
	 */
	protected String indexValue(String value){
		if (processValueForIndexing) {
			return IndexUtil.encode(value, RemoveDiacritics.REMOVE,
					IndexUtil.RemoveAllSpaces.DONT_REMOVE,
					this.removeNonIndexableCharacters ? RemoveNonIndexableCharacters.REMOVE : RemoveNonIndexableCharacters.DONT_REMOVE);
		} else if (this.removeNonIndexableCharacters){
			return IndexUtil.encode(value, RemoveDiacritics.DONT_REMOVE,
					IndexUtil.RemoveAllSpaces.DONT_REMOVE,
					this.removeNonIndexableCharacters ? RemoveNonIndexableCharacters.REMOVE : RemoveNonIndexableCharacters.DONT_REMOVE);
		} else {
			return value;
		}
	}

	public boolean isTokenizable() {
		return tokenizable;
	}

	public float getBoost() {
		return boost;
	}

	public boolean isProcessValueForIndexing() {
		return processValueForIndexing;
	}

	public void setProcessValueForIndexing(boolean processValueForIndexing) {
		this.processValueForIndexing = processValueForIndexing;
	}

	public boolean isRemoveNonIndexableCharacters() {
		return removeNonIndexableCharacters;
	}

	public void setRemoveNonIndexableCharacters(boolean removeNonIndexableCharacters) {
		this.removeNonIndexableCharacters = removeNonIndexableCharacters;
	}

}
