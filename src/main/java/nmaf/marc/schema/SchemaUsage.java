/*
 * Tallies how often MARC fields and subfields occur across a run of records, and writes those
 * tallies as CSV text or as an XML document. A SchemaUsage holds one FieldUsage per tag, each with
 * its own table of subfield entries, plus a count of processed records. The table is seeded with
 * zero counts from a schema document by init, optionally extended by initMissingMangasFields, or
 * reloaded from a saved report by the Document constructor, which reads back the attributes toXml
 * writes. processRecord counts one record in a temporary SchemaUsage and then adds those counts
 * only to tags and codes already in this table, so seeding must come before records are fed in.
 * Reports sort tags and codes ascending and treat tags below 10 as fields without subfields.
 */
package nmaf.marc.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.Subfield;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SchemaUsage {

    /**
     * Usage entries keyed by field tag; a primitive short passed to get or put autoboxes to the
     * same Short key, so lookups by short and by Short agree.
     */
    Hashtable<Short, FieldUsage> fields;

    /**
     * Number of records passed to processRecord, or the value read from a saved report; it is not
     * checked against the per-field counts.
     */
    int recordCounter = 0;

    /**
     * Starts with an empty table and a zero counter; processRecord uses this form for its
     * per-record tally, where fieldUsed creates entries on demand.
     */
    public SchemaUsage() {
        this.fields = new Hashtable<Short, FieldUsage>();
    }

    /**
     * Reads a report in the shape toXml produces: every child of the root is taken as a field and
     * every grandchild as one of its subfields, whatever the element names are. A missing numeric
     * attribute makes parseInt or parseShort throw NumberFormatException, and a missing code
     * attribute throws when charAt is called.
     */
    public SchemaUsage(Document xml) {

        this.fields = new Hashtable<Short, FieldUsage>();

        // parse top element
        Element topEl = xml.getRootElement();
        recordCounter = Integer.parseInt(topEl.attributeValue("record-count"));

        // parse fields
        Iterator it = topEl.elementIterator();
        while (it.hasNext()) {

            Element fieldEl = (Element) it.next();

            // parse field info
            FieldUsage fu = new FieldUsage(Short.parseShort(fieldEl.attributeValue("tag")), Integer
                    .parseInt(fieldEl.attributeValue("record-count")), Integer.parseInt(fieldEl
                    .attributeValue("usage-count")));
            // A tag that appears twice replaces the earlier entry, so only the last element's
            // counts and subfields survive.
            fields.put(fu.getTag(), fu);

            // parse subfield info
            Iterator itSf = fieldEl.elementIterator();
            while (itSf.hasNext()) {

                Element subfieldEl = (Element) itSf.next();

                // Only the first character of the code attribute is used; an empty code throws
                // StringIndexOutOfBoundsException.
                SubfieldUsage sfu = new SubfieldUsage(subfieldEl.attributeValue("code").charAt(0), Integer
                        .parseInt(subfieldEl.attributeValue("record-count")), Integer.parseInt(subfieldEl
                        .attributeValue("usage-count")));
                fu.getSubfields().put(sfu.getCode(), sfu);
            }

        }
    }

    /**
     * Inspects the structure of a MARC record and returns
     * a SchemaUsage with information about
     * the fields and subfields used in the record.
     *
     * @return information about used fields and subfields
     */
    public SchemaUsage processRecord(Record rec) {

        // generate fields and occurrences for the record
        SchemaUsage usageInRecord = new SchemaUsage();
        // The tally is built in a separate SchemaUsage first, so repeated fields with the same tag
        // are merged before anything is added to this table.
        ArrayList<Field> recFields = rec.getFields();
        for (Field field : recFields) {

            // fieldUsed returns the same entry for a repeated tag and adds one to its usage each
            // time. For example, a record with two 700 fields gives a single 700 entry that has
            // been incremented twice.
            FieldUsage fu = usageInRecord.fieldUsed(field.getTag());

            // Control fields add only to the field-level count; subfield codes are collected only
            // from data fields.
            if (field.isDataField()) {
                ArrayList<Subfield> recSubfields = field.getSubfields();
                for (Subfield subfield : recSubfields) {
                    // Every field with the same tag reports its codes to the one shared per-record
                    // entry, so subfields of repeated fields end up in one place.
                    fu.subfieldUsed(subfield.getCode());
                }
            }
        }

        // increment usage in current record
        for (Short tag : usageInRecord.getFields().keySet()) {

            // A null result means the tag was never seeded; such a field is left out of the
            // running totals, though it still shows in the returned per-record tally.
            FieldUsage fu = fields.get(tag);
            FieldUsage fuOfRecord = usageInRecord.getFields().get(tag);

            if (fu != null) {

                // Record usage grows by one for each record that has the tag, while usage grows by
                // the number of occurrences in that record. In the example of two 700 fields, the
                // record count rises by 1 and the usage by 2.
                fu.incrementRecordUsage();
                fu.incrementUsage(fuOfRecord.getUsageCount());
                if (fuOfRecord.getSubfields() != null) {

                    for (Character code : fuOfRecord.getSubfields().keySet()) {

                        // As with tags, a code not seeded on this field is skipped, so only
                        // declared subfields gather totals.
                        SubfieldUsage sfu = fu.getSubfields().get(code);
                        if (sfu != null) {

                            SubfieldUsage sfuOfRecord = fuOfRecord.getSubfields().get(code);
                            sfu.incrementRecordUsage();
                            sfu.incrementUsage(sfuOfRecord.getUsageCount());
                        }
                    }
                }
            }
        }

        // The counter goes up for every record, including one in which no field matched a seeded
        // tag.
        this.recordCounter++;
        // The per-record tally goes back to the caller, so one record's structure can be inspected
        // apart from the running totals.
        return usageInRecord;
    }

    /**
     * Get-or-create: an unknown tag gets a fresh zero entry that stays in the table. Either way
     * usage rises by one, and the entry is returned so the caller can record its subfields.
     */
    public FieldUsage fieldUsed(short tag) {

        FieldUsage fu = fields.get(tag);
        if (fu == null) {
            fu = new FieldUsage(tag, 0, 0);
            fields.put(tag, fu);
        }

        fu.incrementUsage();
        return fu;

    }

    /**
     * Expects the root to have syntax and structure children; if either is absent, element returns
     * null and the chained call throws NullPointerException. Only top-level blocks and the blocks
     * nested directly in them are read.
     */
    public void init(Document marcSchema) {

        // Maps each alias field's tag to the tag it refers to. Resolution waits until every block
        // has been parsed, so the target exists even when it is declared after the alias.
        Hashtable<Short, Short> aliasFields = new Hashtable<Short, Short>();

        Iterator<Element> i = marcSchema.getRootElement().element("syntax").element("structure").elementIterator("block");
        while (i.hasNext()) {

            Element blockElem = i.next();
            
            parseBlock(blockElem, aliasFields);

            // parse sub blocks fields
            Iterator iSblkField = blockElem.elementIterator("block");
            while (iSblkField.hasNext()) {
                blockElem = (Element) iSblkField.next();
                parseBlock(blockElem, aliasFields);
            }

        }

        // process aliases
        for (Short tag : aliasFields.keySet()) {

            FieldUsage fieldUsage = fields.get(tag);
            FieldUsage fieldUsageOfAlias = fields.get(aliasFields.get(tag));
            for (SubfieldUsage sfUsageOfAlias : fieldUsageOfAlias.getSubfields().values()) {
                fieldUsage.getSubfields().put(sfUsageOfAlias.getCode(), new SubfieldUsage(sfUsageOfAlias.getCode(), 0, 0));
            }
        }

    }

    /**
     * Must run after init: parseBlock puts new entries unconditionally, so running init later
     * would wipe these additions. Every subfield added here starts at zero counts.
     */
    public void initMissingMangasFields() {

        // "17"
        short tag = Short.parseShort("17");
        FieldUsage fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));
        fieldUsage.getSubfields().put('b', new SubfieldUsage('b', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));
        fieldUsage.getSubfields().put('2', new SubfieldUsage('2', 0, 0));

        // "72"
        tag = Short.parseShort("72");
        fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));
        fieldUsage.getSubfields().put('b', new SubfieldUsage('b', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));

        // "73"
        tag = Short.parseShort("73");
        fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));
        fieldUsage.getSubfields().put('b', new SubfieldUsage('b', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));

        // "318"
        tag = Short.parseShort("318");
        // From 318 on, an existing entry is reused, so subfields the schema declared are kept and
        // the listed codes are added to them.
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        // The put matters only when the entry was just created; for a reused entry it stores the
        // same object again.
        fields.put(tag, fieldUsage);
        // Putting a code that already exists replaces that subfield entry with a zeroed one, which
        // discards any counts already gathered for it.
        fieldUsage.getSubfields().put('b', new SubfieldUsage('b', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));
        fieldUsage.getSubfields().put('e', new SubfieldUsage('e', 0, 0));
        fieldUsage.getSubfields().put('f', new SubfieldUsage('f', 0, 0));
        fieldUsage.getSubfields().put('h', new SubfieldUsage('h', 0, 0));
        fieldUsage.getSubfields().put('i', new SubfieldUsage('i', 0, 0));
        fieldUsage.getSubfields().put('j', new SubfieldUsage('j', 0, 0));
        fieldUsage.getSubfields().put('k', new SubfieldUsage('k', 0, 0));
        fieldUsage.getSubfields().put('l', new SubfieldUsage('l', 0, 0));
        fieldUsage.getSubfields().put('n', new SubfieldUsage('n', 0, 0));
        fieldUsage.getSubfields().put('o', new SubfieldUsage('o', 0, 0));
        fieldUsage.getSubfields().put('p', new SubfieldUsage('p', 0, 0));
        fieldUsage.getSubfields().put('r', new SubfieldUsage('r', 0, 0));

        // "327"
        tag = Short.parseShort("327");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('b', new SubfieldUsage('b', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));
        fieldUsage.getSubfields().put('e', new SubfieldUsage('e', 0, 0));
        fieldUsage.getSubfields().put('f', new SubfieldUsage('f', 0, 0));
        fieldUsage.getSubfields().put('g', new SubfieldUsage('g', 0, 0));
        fieldUsage.getSubfields().put('h', new SubfieldUsage('h', 0, 0));
        fieldUsage.getSubfields().put('i', new SubfieldUsage('i', 0, 0));
        fieldUsage.getSubfields().put('p', new SubfieldUsage('p', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));

        // "328"
        tag = Short.parseShort("328");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('b', new SubfieldUsage('b', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));
        fieldUsage.getSubfields().put('e', new SubfieldUsage('e', 0, 0));
        fieldUsage.getSubfields().put('t', new SubfieldUsage('t', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));

        // "334"
        tag = Short.parseShort("334");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));
        fieldUsage.getSubfields().put('b', new SubfieldUsage('b', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));

        // "437"
        tag = Short.parseShort("437");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        // Digit codes such as 0, 1, 3 and 5 sort before letters in the reports because Character
        // compares by code point.
        fieldUsage.getSubfields().put('0', new SubfieldUsage('0', 0, 0));
        fieldUsage.getSubfields().put('1', new SubfieldUsage('1', 0, 0));
        fieldUsage.getSubfields().put('3', new SubfieldUsage('3', 0, 0));
        fieldUsage.getSubfields().put('5', new SubfieldUsage('5', 0, 0));
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('d', new SubfieldUsage('d', 0, 0));
        fieldUsage.getSubfields().put('e', new SubfieldUsage('e', 0, 0));
        fieldUsage.getSubfields().put('h', new SubfieldUsage('h', 0, 0));
        fieldUsage.getSubfields().put('i', new SubfieldUsage('i', 0, 0));
        fieldUsage.getSubfields().put('p', new SubfieldUsage('p', 0, 0));
        fieldUsage.getSubfields().put('t', new SubfieldUsage('t', 0, 0));
        fieldUsage.getSubfields().put('u', new SubfieldUsage('u', 0, 0));
        fieldUsage.getSubfields().put('v', new SubfieldUsage('v', 0, 0));
        fieldUsage.getSubfields().put('x', new SubfieldUsage('x', 0, 0));
        fieldUsage.getSubfields().put('y', new SubfieldUsage('y', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));

        // "518"
        tag = Short.parseShort("518");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));

        // "530"
        tag = Short.parseShort("530");
        // The remaining tags follow the same get-or-create pattern, most adding one or a few codes
        // to fields the schema may already declare.
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('v', new SubfieldUsage('v', 0, 0));

        // "531"
        tag = Short.parseShort("531");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('v', new SubfieldUsage('v', 0, 0));

        // "545"
        tag = Short.parseShort("545");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));

        // "616"
        tag = Short.parseShort("616");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('f', new SubfieldUsage('f', 0, 0));
        fieldUsage.getSubfields().put('j', new SubfieldUsage('j', 0, 0));
        fieldUsage.getSubfields().put('x', new SubfieldUsage('x', 0, 0));
        fieldUsage.getSubfields().put('y', new SubfieldUsage('y', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));
        fieldUsage.getSubfields().put('2', new SubfieldUsage('2', 0, 0));
        fieldUsage.getSubfields().put('3', new SubfieldUsage('3', 0, 0));

        // "675"
        tag = Short.parseShort("675");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('3', new SubfieldUsage('3', 0, 0));

        // "676"
        tag = Short.parseShort("676");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('3', new SubfieldUsage('3', 0, 0));
        fieldUsage.getSubfields().put('z', new SubfieldUsage('z', 0, 0));

        // "680"
        tag = Short.parseShort("680");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('3', new SubfieldUsage('3', 0, 0));

        // "686"
        tag = Short.parseShort("686");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('3', new SubfieldUsage('3', 0, 0));

        // "702"
        tag = Short.parseShort("702");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('5', new SubfieldUsage('5', 0, 0));

        // "712"
        tag = Short.parseShort("712");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('5', new SubfieldUsage('5', 0, 0));

        // "716"
        tag = Short.parseShort("716");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));
        fieldUsage.getSubfields().put('f', new SubfieldUsage('f', 0, 0));
        fieldUsage.getSubfields().put('c', new SubfieldUsage('c', 0, 0));
        fieldUsage.getSubfields().put('3', new SubfieldUsage('3', 0, 0));

        // "722"
        tag = Short.parseShort("722");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('5', new SubfieldUsage('5', 0, 0));

        // "850"
        tag = Short.parseShort("850");
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('a', new SubfieldUsage('a', 0, 0));

        // "856"
        tag = Short.parseShort("856");
        // Last addition: field 856 keeps whatever subfields it already had and gains code 2.
        fieldUsage = fields.get(tag);
        if (fieldUsage == null)
            fieldUsage = new FieldUsage(tag, 0, 0);
        fields.put(tag, fieldUsage);
        fieldUsage.getSubfields().put('2', new SubfieldUsage('2', 0, 0));

    }

    /**
     * Adds zero-count entries for the controlfield and datafield children of one block element,
     * and records alias data fields in aliasFields. Any entry already present for the same tag is
     * replaced.
     */
    protected void parseBlock(Element blockElem, Hashtable<Short, Short> aliasFields) {

        // parse all fields, control or data, and add instance to "fields"
        Iterator iCtrlField = blockElem.elementIterator("controlfield");
        while (iCtrlField.hasNext()) {

            Element fieldElem = (Element) iCtrlField.next();

            // Tags are parsed as decimal numbers, so "001" becomes 1, and a tag containing letters
            // throws NumberFormatException.
            short tag = Short.parseShort(fieldElem.attributeValue("tag"));
            fields.put(tag, new FieldUsage(tag, 0, 0));

        }

        Iterator iDataField = blockElem.elementIterator("datafield");
        while (iDataField.hasNext()) {

            Element fieldElem = (Element) iDataField.next();

            short tag = Short.parseShort(fieldElem.attributeValue("tag"));

            // An entry is created for alias fields too, so the alias pass in init finds an entry
            // whose subfields it can fill.
            FieldUsage fieldUsage = new FieldUsage(tag, 0, 0);
            fields.put(tag, fieldUsage);

            // fields with "alias" bear no subfields of their own
            String alias = fieldElem.attributeValue("alias");
            if (alias != null) { // alias of another field

                // put on the hash for processing after all blocks are processed
                // (all fields must exist before resolving aliases)
                aliasFields.put(tag, Short.parseShort(fieldElem.attributeValue("alias")));

            } else { // parse the subfields list

                Iterator iSubfield = fieldElem.elementIterator("subfield");
                while (iSubfield.hasNext()) {

                    Element subfieldElem = (Element) iSubfield.next();

                    // Only the first character of the code is kept; two subfield elements with the
                    // same first character collapse into one entry.
                    char code = subfieldElem.attributeValue("code").charAt(0);
                    fieldUsage.getSubfields().put(code, new SubfieldUsage(code, 0, 0));
                }
            }
        }

    }

    /**
     * Returns the live table rather than a copy, so changes made by the caller affect this object;
     * processRecord relies on this when it reads the per-record tally.
     */
    public Hashtable<Short, FieldUsage> getFields() {
        return fields;
    }

    /**
     * Replaces the whole table but leaves recordCounter unchanged.
     */
    public void setFields(Hashtable<Short, FieldUsage> fields) {
        this.fields = fields;
    }

    public int getRecordCounter() {
        return recordCounter;
    }

    public void setRecordCounter(int recordCounter) {
        this.recordCounter = recordCounter;
    }

    /**
     * Builds semicolon-separated rows with every value in double quotes, under a header row. Tags
     * are sorted numerically, so 5 comes before 10 and 10 before 100.
     */
    public String getFullReportInCsv() {

        StringBuffer buf = new StringBuffer();
        buf.append("\"campo\";\"subcampo\";\"# utilizações\";\"# registos\"\n");

        ArrayList<Short> tags = new ArrayList<Short>(fields.size());
        tags.addAll(fields.keySet());
        Collections.sort(tags);

        for (Short s : tags) {

            short tag = s;
            FieldUsage fu = fields.get(tag);
            // A tag below 10, such as 5, gives a single row with an empty subfield column and the
            // field-level counts. Any other tag gives one row per subfield code carrying that
            // subfield's counts, so a data field with no subfields produces no row at all.
            if (tag < 10)
                buf.append("\"" + Field.tagAsString(tag) + "\";\"\";\"" + fu.getUsageCount() + "\";\"" + fu.getUsageRecordCount()
                        + "\"\n");
            else {

                ArrayList<Character> codes = new ArrayList<Character>(fu.getSubfields().size());
                codes.addAll(fu.getSubfields().keySet());
                Collections.sort(codes);

                for (Character code : codes) {

                    SubfieldUsage sfu = fu.getSubfields().get(code);
                    buf.append("\"" + Field.tagAsString(tag) + "\";\"" + code + "\";\"" + sfu.getUsageCount() + "\";\""
                            + sfu.getUsageRecordCount() + "\"\n");

                }
            }

        }

        return buf.toString();

    }

    /**
     * One row per tag with only field-level counts, so data fields with no subfields still appear
     * here.
     */
    public String getFieldsReportInCsv() {

        StringBuffer buf = new StringBuffer();
        buf.append("\"campo\";\"# utilizações\";\"# registos\"\n");

        ArrayList<Short> tags = new ArrayList<Short>(fields.size());
        tags.addAll(fields.keySet());
        Collections.sort(tags);

        for (Short s : tags) {

            short tag = s;
            FieldUsage fu = fields.get(tag);
            buf.append("\"" + Field.tagAsString(tag) + "\";\"" + fu.getUsageCount() + "\";\"" + fu.getUsageRecordCount() + "\"\n");
        }

        return buf.toString();

    }
    
    /**
     * Produces exactly the same text as getFullReportInCsv, built by the same steps.
     */
    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("\"campo\";\"subcampo\";\"# utilizações\";\"# registos\"\n");

        ArrayList<Short> tags = new ArrayList<Short>(fields.size());
        tags.addAll(fields.keySet());
        Collections.sort(tags);

        for (Short s : tags) {

            short tag = s;
            FieldUsage fu = fields.get(tag);
            if (tag < 10)
                buf.append("\"" + Field.tagAsString(tag) + "\";\"\";\"" + fu.getUsageCount() + "\";\"" + fu.getUsageRecordCount()
                        + "\"\n");
            else {

                ArrayList<Character> codes = new ArrayList<Character>(fu.getSubfields().size());
                codes.addAll(fu.getSubfields().keySet());
                Collections.sort(codes);

                for (Character code : codes) {

                    SubfieldUsage sfu = fu.getSubfields().get(code);
                    buf.append("\"" + Field.tagAsString(tag) + "\";\"" + code + "\";\"" + sfu.getUsageCount() + "\";\""
                            + sfu.getUsageRecordCount() + "\"\n");

                }
            }

        }

        return buf.toString();

    }

    /**
     * Writes the counts as a document the Document constructor can read back: a usage-report root
     * carrying record-count, one field element per sorted tag, and for tags 10 and above one
     * subfield element per sorted code.
     */
    public Document toXml() {

        Document doc = DocumentHelper.createDocument();
        Element topEl = doc.addElement("usage-report");
        topEl.addAttribute("record-count", String.valueOf(recordCounter));

        ArrayList<Short> tags = new ArrayList<Short>(fields.size());
        tags.addAll(fields.keySet());
        Collections.sort(tags);

        for (Short s : tags) {

            short tag = s;
            FieldUsage fu = fields.get(tag);
            Element fieldEl = topEl.addElement("field");
            // The tag is written as a plain number, such as 1 for tag 1, which is the form
            // Short.parseShort reads back when the report is loaded.
            fieldEl.addAttribute("tag", String.valueOf(tag));
            fieldEl.addAttribute("record-count", String.valueOf(fu.getUsageRecordCount()));
            fieldEl.addAttribute("usage-count", String.valueOf(fu.getUsageCount()));

            // Entries for tags below 10 are written without subfield children, even if subfield
            // entries were attached to them.
            if (tag >= 10) {

                ArrayList<Character> codes = new ArrayList<Character>(fu.getSubfields().size());
                codes.addAll(fu.getSubfields().keySet());
                Collections.sort(codes);

                for (Character code : codes) {

                    SubfieldUsage sfu = fu.getSubfields().get(code);
                    Element subfieldEl = fieldEl.addElement("subfield");
                    subfieldEl.addAttribute("code", String.valueOf(code));
                    subfieldEl.addAttribute("record-count", String.valueOf(sfu.getUsageRecordCount()));
                    subfieldEl.addAttribute("usage-count", String.valueOf(sfu.getUsageCount()));

                }
            }

        }

        return doc;

    }

}
