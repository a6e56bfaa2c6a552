package nmaf.marc;

import java.util.ArrayList;
import java.util.List;

import nmaf.marc.iso2709.ISOHandlerSingleRecord;
import nmaf.marc.iso2709.IteratorIso2709;
import nmaf.marc.xml.DomBuilder;
import nmaf.marc.xml.RecordBuilderFromMarcXml;
import nmaf.util.DomUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A MARC record: the leader, the ordered list of fields, the control number and the record type.
 */
public class Record {
    /** ISO 2709 record terminator */
    public static final char RECORD_TERMINATOR = 0x1D;
    /** leader used when the record has none */
    private static final String DEFAULT_LEADER = "00000n    2200000   4500";

    protected String leader;
    protected ArrayList<Field> fields = new ArrayList<Field>();
    protected String nc;
    protected RecordType recordType;

    public Record() {
    }

    /**
     * Record read from the ISO 2709 text of one record; an empty text gives an empty record.
     */
    public Record(String iso2709) {
        if (iso2709.length() > 0) {
            IteratorIso2709.parse(iso2709, new ISOHandlerSingleRecord(this));
        }
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }

    /**
     * @return every field with the tag, in record order
     */
    public List<Field> getField(int tag) {
        List<Field> ret = new ArrayList<Field>();
        for (Field f : fields) {
            if (f.getTag() == tag) {
                ret.add(f);
            }
        }
        return ret;
    }

    /**
     * @return every field whose tag is one of the tags, in record order
     */
    public List<Field> getFields(int[] tags) {
        List<Field> ret = new ArrayList<Field>();
        for (Field f : fields) {
            for (int tag : tags) {
                if (f.getTag() == tag) {
                    ret.add(f);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * @return the first field with the tag, or null
     */
    public Field getSingleField(int tag) {
        for (Field f : fields) {
            if (f.getTag() == tag) {
                return f;
            }
        }
        return null;
    }

    public void addField(Field f) {
        fields.add(f);
    }

    public Field addField(int tag) {
        Field f = new Field();
        f.tag = (short) tag;
        fields.add(f);
        return f;
    }

    public Field addField(String tag) {
        Field f = new Field();
        f.setTag(tag);
        fields.add(f);
        return f;
    }

    public String getNc() {
        return nc;
    }

    /**
     * @throws NumberFormatException if the control number is not a number
     */
    public void setNc(String nc) {
        Integer.parseInt(nc.trim());
        this.nc = nc;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    /**
     * The record in ISO 2709, one character per byte: the leader (with record length, base
     * address of data, "22" and "450" set), the directory, 0x1E, the fields and 0x1D.
     */
    public String toIso2709() {
        StringBuilder dir = new StringBuilder();
        StringBuilder data = new StringBuilder();
        for (Field f : fields) {
            String fd = f.toIso2709();
            dir.append(f.getTagAsString()).append(pad(fd.length(), 4)).append(pad(data.length(), 5));
            data.append(fd);
        }
        int base = 24 + dir.length() + 1;
        int length = base + data.length() + 1;

        StringBuilder ldr = new StringBuilder(leader == null ? DEFAULT_LEADER : leader);
        while (ldr.length() < 24) {
            ldr.append(DEFAULT_LEADER.charAt(ldr.length()));
        }
        ldr.setLength(24);
        ldr.replace(0, 5, pad(length, 5));
        ldr.replace(10, 12, "22");
        ldr.replace(12, 17, pad(base, 5));
        ldr.replace(20, 23, "450");

        return ldr.append(dir).append(Field.FIELD_TERMINATOR).append(data).append(RECORD_TERMINATOR).toString();
    }

    private static String pad(int n, int size) {
        String s = String.valueOf(n);
        while (s.length() < size) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * @param collection true to wrap the record in a MarcXchange collection element
     * @return the record as a MarcXchange document
     */
    public Document toMarcXChangeDom(boolean collection) {
        Document d = DomBuilder.record2Dom(this);
        if (collection) {
            Element rec = d.getDocumentElement();
            Element col = d.createElementNS(DomBuilder.MARCXCHANGE_NS, "collection");
            d.replaceChild(col, rec);
            col.appendChild(rec);
        }
        return d;
    }

    /**
     * Parses one MarcXchange record.
     */
    public static Record fromMarcXChangeString(String xml) throws Exception {
        return RecordBuilderFromMarcXml.domToRecord(DomUtil.parseDomFromString(xml));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LDR ").append(leader == null ? "" : leader).append('\n');
        for (Field f : fields) {
            sb.append(f.toString()).append('\n');
        }
        return sb.toString();
    }
}
