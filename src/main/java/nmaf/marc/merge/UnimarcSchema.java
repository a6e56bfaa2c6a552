/*
 * Loads field and subfield rules from a bundled UNIMARC grammar XML resource into lookup tables,
 * then answers whether a tag, or a tag and subfield code, is repeatable or mandatory. The
 * constructor walks the top two levels of block elements and hands each one to parseBlock, which
 * fills the repeatable and mandatory sets and records alias tags. Callers may then run
 * initMissingMangasFields to add more rules on top of the parsed ones. Every query first maps the
 * tag through the alias table, so an aliased tag is answered with its target's rules.
 */
package nmaf.marc.merge;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import nmaf.util.NUtil;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class UnimarcSchema {
	private static final Logger log = Logger.getLogger(UnimarcSchema.class);
	
	/**
	 * Tags of repeatable fields, filled from both controlfield and datafield entries; keys are
	 * Short, so lookups must pass a short, because a boxed Integer never equals a Short.
	 */
	protected HashSet<Short> repeatableFields = new HashSet<Short>();
	protected HashSet<Short> mandatoryFields = new HashSet<Short>();
	/**
	 * Maps a datafield tag to the tag whose rules it uses; only one step is followed, so if the
	 * target is itself aliased, the target's own tables are still the ones read.
	 */
	protected Hashtable<Short, Short> aliasFields;

	/**
	 * Per-tag sets of subfield codes; a tag with no repeatable (or mandatory) subfields has no
	 * entry at all, which is why every query checks containsKey before get.
	 */
	protected Hashtable<Short, HashSet<Character>> repeatableSubfields = new Hashtable<Short, HashSet<Character>>();
	protected Hashtable<Short, HashSet<Character>> mandatorySubfields = new Hashtable<Short, HashSet<Character>>();
	
	public UnimarcSchema() {
		aliasFields = new Hashtable<Short, Short>();
		// Any parse failure is logged and swallowed, so the object is still built, holding
		// whatever blocks were read before the error.
		try {
			Document document = DocumentHelper.parseText(NUtil.readResource("unimarc.grammar.bibliographic.2.3.xml"));
			// Only block elements under syntax/structure and their direct block children are read;
			// a block nested three levels deep is skipped.
			Iterator<Element> blockIterator = document.getRootElement().element("syntax").element("structure").elementIterator("block");
			while (blockIterator.hasNext()) {
				Element blockElem = blockIterator.next();
				// parse for level - 1 blocks
				parseBlock(blockElem);
				// parse for level - 2 blocks
				Iterator subBlockIterator = blockElem.elementIterator("block");
				while (subBlockIterator.hasNext()) {
					blockElem = (Element) subBlockIterator.next();
					parseBlock(blockElem);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds extra rules on top of the parsed grammar; each subfield set is created only when the
	 * tag has none, so codes from the grammar are kept, and since sets ignore duplicates a second
	 * call changes nothing. mandatoryFields is never touched here, and rules added under a tag
	 * that the grammar aliases are never consulted, because queries follow the alias first.
	 */
	public void initMissingMangasFields() {
		short tag = 17;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('z');
		
		//72 field with repeatable z subfield
		tag = 72;
		// Only the subfield rule changes for 72 (and later for 856); whether the field itself
		// repeats stays as the grammar set it.
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('z');

		tag = 73;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('z');
		
		//318 field with repeatable b,c,d,f,h,i,j,k,l,n,o,p,r subfields
		tag = 318;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('b');
		repeatableSubfields.get(tag).add('c');
		repeatableSubfields.get(tag).add('d');
		repeatableSubfields.get(tag).add('f');
		repeatableSubfields.get(tag).add('h');
		repeatableSubfields.get(tag).add('i');
		repeatableSubfields.get(tag).add('j');
		repeatableSubfields.get(tag).add('k');
		repeatableSubfields.get(tag).add('l');
		repeatableSubfields.get(tag).add('n');
		repeatableSubfields.get(tag).add('o');
		repeatableSubfields.get(tag).add('p');
		repeatableSubfields.get(tag).add('r');
		
		// 327 field with repeatable a,c,d,e,f,g,h,i,p,z subfields
		tag = 327;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('a');
		repeatableSubfields.get(tag).add('c');
		repeatableSubfields.get(tag).add('d');
		repeatableSubfields.get(tag).add('e');
		repeatableSubfields.get(tag).add('f');
		repeatableSubfields.get(tag).add('g');
		repeatableSubfields.get(tag).add('h');
		repeatableSubfields.get(tag).add('i');
		repeatableSubfields.get(tag).add('p');
		repeatableSubfields.get(tag).add('z');
		
		tag = 328;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('z');
		
		// Tags 334, 530 and 531 get only field repeatability; their subfield tables are left
		// alone.
		tag = 334;
		repeatableFields.add(tag);
		
		tag = 437;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('1');
		repeatableSubfields.get(tag).add('h');
		repeatableSubfields.get(tag).add('i');
		repeatableSubfields.get(tag).add('t');
		// Subfield t of 437 ends up both repeatable and mandatory: it must be present and may
		// occur more than once.
		if (!mandatorySubfields.containsKey(tag)){
			mandatorySubfields.put(tag,new HashSet<Character>());
		}
		mandatorySubfields.get(tag).add('t');

		tag = 518;
		repeatableFields.add(tag);
		if (!mandatorySubfields.containsKey(tag)){
			mandatorySubfields.put(tag,new HashSet<Character>());
		}
		mandatorySubfields.get(tag).add('a');

		tag = 530;
		repeatableFields.add(tag);
		
		tag = 531;
		repeatableFields.add(tag);
		
		// 545 field with  mandatory a subfield
		tag = 545;
		repeatableFields.add(tag);
		if (!mandatorySubfields.containsKey(tag)){
			mandatorySubfields.put(tag,new HashSet<Character>());
		}
		mandatorySubfields.get(tag).add('a');

		// 616 field with  repeatable c,j,x,y,z subfields, not mandatory
		tag = 616;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('c');
		repeatableSubfields.get(tag).add('j');
		repeatableSubfields.get(tag).add('x');
		repeatableSubfields.get(tag).add('y');
		repeatableSubfields.get(tag).add('z');
		
		tag = 716;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('c');
		
		// 850 field with repeatable a subfield and mandatory a subfield
		tag = 850;
		repeatableFields.add(tag);
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('a');
		if (!mandatorySubfields.containsKey(tag)){
			mandatorySubfields.put(tag,new HashSet<Character>());
		}
		mandatorySubfields.get(tag).add('a');
		// 856 field with repeatable 2 subfield
		tag = 856;
		if (!repeatableSubfields.containsKey(tag)){
			repeatableSubfields.put(tag,new HashSet<Character>());
		}
		repeatableSubfields.get(tag).add('2');
	}

	/**
	 * Example: if the grammar aliases 410 to 400, isFieldRepeatable(410) returns whatever is
	 * recorded for 400, and anything stored under 410 itself is ignored.
	 */
	public boolean isFieldRepeatable(short tag) {
		Short useTag = aliasFields.get(tag);
		if (useTag == null)
			return repeatableFields.contains(tag);
		return repeatableFields.contains(useTag);
	}

	/**
	 * Returns true only when the resolved tag has a repeatable-subfield set that holds the code;
	 * an unknown tag, or one with no set, gives false.
	 */
	public boolean isSubfieldRepeatable(short tag, char code) {
		Short useTag = aliasFields.get(tag);
		if (useTag == null)
			if (repeatableSubfields.containsKey(tag) && repeatableSubfields.get(tag).contains(code))
				return true;
			else
				return false;
		else {
			if (repeatableSubfields.containsKey(useTag) && repeatableSubfields.get(useTag).contains(code))
				return true;
			else
				return false;
		}
	}

	/**
	 * Only fields flagged mandatory in the grammar count, since initMissingMangasFields adds no
	 * mandatory fields.
	 */
	public boolean isFieldMandatory(short tag) {
		Short useTag = aliasFields.get(tag);
		if (useTag == null)
			return mandatoryFields.contains(tag);
		return mandatoryFields.contains(useTag);
	}

	/**
	 * Same resolution as isSubfieldRepeatable, but against the mandatory sets; example: after
	 * initMissingMangasFields, isSubfieldMandatory(545, 'a') is true unless 545 is aliased.
	 */
	public boolean isSubfieldMandatory(short tag, char code) {
		Short useTag = aliasFields.get(tag);
		if (useTag == null)
			if (mandatorySubfields.containsKey(tag) && mandatorySubfields.get(tag).contains(code))
				return true;
			else
				return false;
		else {
			if (mandatorySubfields.containsKey(useTag) && mandatorySubfields.get(useTag).contains(code))
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Control fields only set field-level flags and must carry both repeatable and mandatory
	 * attributes, because those values are compared without a null check; a missing one throws,
	 * and the constructor's catch then ends the whole load early.
	 */
	protected void parseBlock(Element blockElem) {
		Iterator controlFieldIterator = blockElem.elementIterator("controlfield");
		while (controlFieldIterator.hasNext()) {
			Element fieldElem = (Element) controlFieldIterator.next();
			if (fieldElem.attributeValue("repeatable").equals("true"))
				repeatableFields.add(Short.parseShort(fieldElem.attributeValue("tag")));
			if (fieldElem.attributeValue("mandatory").equals("true"))
				mandatoryFields.add(Short.parseShort(fieldElem.attributeValue("tag")));
		}
		Iterator dataFieldIterator = blockElem.elementIterator("datafield");
		while (dataFieldIterator.hasNext()) {
			Element fieldElem = (Element) dataFieldIterator.next();
			short tag = Short.parseShort(fieldElem.attributeValue("tag"));
			String alias = fieldElem.attributeValue("alias");
			// A datafield with an alias attribute records only the mapping; its own repeatable,
			// mandatory and subfield attributes are not read.
			if (alias != null) {
				// aliased fields take their rules from the target tag
				aliasFields.put(tag, Short.parseShort(fieldElem.attributeValue("alias")));
			} else {
				if (fieldElem.attributeValue("repeatable").equals("true"))
					repeatableFields.add(tag);
				if (fieldElem.attributeValue("mandatory").equals("true"))
					mandatoryFields.add(tag);

				// The first matching subfield creates a fresh set for the tag, replacing any set
				// left by an earlier datafield with the same tag, and later subfields add to it.
				// Example: a repeatable, b not, c repeatable give repeatableSubfields[tag] = {a,
				// c} and no mandatory entry.
				boolean hasRepeatableSubfields = false;
				boolean hasMandatorySubfields = false;

				Iterator subfieldIterator = fieldElem.elementIterator("subfield");
				while (subfieldIterator.hasNext()) {
					Element subfieldElem = (Element) subfieldIterator.next();
					// Absent subfield attributes count as false; only the first character of the
					// code is stored.
					if (subfieldElem.attributeValue("repeatable") != null && subfieldElem.attributeValue("repeatable").equals("true")) {
						if (!hasRepeatableSubfields) {
							repeatableSubfields.put(tag, new HashSet<Character>());
							hasRepeatableSubfields = true;
						}
						repeatableSubfields.get(tag).add(subfieldElem.attributeValue("code").charAt(0));
					}
					if (subfieldElem.attributeValue("mandatory") != null && subfieldElem.attributeValue("mandatory").equals("true")) {
						if (!hasMandatorySubfields) {
							mandatorySubfields.put(tag, new HashSet<Character>());
							hasMandatorySubfields = true;
						}
						mandatorySubfields.get(tag).add(subfieldElem.attributeValue("code").charAt(0));
					}
				}
			}
		}
	}
}
