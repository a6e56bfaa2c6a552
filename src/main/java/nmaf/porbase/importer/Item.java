package nmaf.porbase.importer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nmaf.marc.Field;
import nmaf.marc.Subfield;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Item {

    private static final Logger log = Logger.getLogger(Item.class);

    protected String location;

    protected String collection;

    protected String notes;

    protected String call;

    protected String callType;

    protected String iType;

    protected String itemStatus;
    
    protected String barCode;

    /**
     * Captured at construction and never changed by any setter, so they keep the value the item
     * was loaded with.
     */
    protected String locationOriginal;

    protected String callOriginal;

    /**
     * True for items built with the no-arg constructor. It is also set by setCall, setCollection,
     * setLocation and setNotes, but not by the callType, itemStatus, iType or barCode setters.
     */
    protected boolean modified = false;

    /**
     * Used for items with no stored field behind them: originals are blank and every data field
     * starts as null.
     */
    public Item() {
        this.locationOriginal = "";
        this.callOriginal = "";
        this.modified = true;
    }

    /**
     * Reads each value from its subfield code. barCode is read here, but updateField never writes
     * subfield 6 back.
     */
    protected Item(Field field) {
        this.location = field.getSingleSubfieldValue('9');
        this.collection = field.getSingleSubfieldValue('4');
        this.iType = field.getSingleSubfieldValue('8');
        this.call = field.getSingleSubfieldValue('1');
        this.notes = field.getSingleSubfieldValue('a');
        this.callType = field.getSingleSubfieldValue('2');
        this.itemStatus = field.getSingleSubfieldValue('7');
        this.barCode = field.getSingleSubfieldValue('6');
        this.locationOriginal = this.location;
        this.callOriginal = this.call;
        this.modified = false;
    }

    /**
     * iType, callType and itemStatus stay null, so isValid returns false until they are set.
     */
    protected Item(String location, String collection, String call,
            String notes) {
        this.location = location;
        this.collection = collection;
        this.call = call;
        this.notes = notes;
        this.locationOriginal = location;
        this.callOriginal = call;
        this.modified = false;
    }

    /**
     * Requires five non-empty values; call, notes and barCode are optional. For example, location
     * "X", collection "Y" and an empty iType give false.
     */
    public boolean isValid() {
        if (location == null || location.equals(""))
            return false;
        if (collection == null || collection.equals(""))
            return false;
        if (iType == null || iType.equals(""))
            return false;
        if (callType == null || callType.equals(""))
            return false;
        if (itemStatus == null || itemStatus.equals(""))
            return false;
        return true;
    }

    /**
     * Works in two passes. First it overwrites every existing subfield whose code matches, so
     * duplicate codes all receive the same value. Then it appends any code that was not seen. A
     * null call or notes overwrites an existing subfield with "" but is not appended when absent.
     * The other codes are written or appended as they are, even when null. Subfield 6 and any
     * other codes are left untouched.
     */
    public void updateField(Field field) {
        boolean updatedCall = false;
        boolean updatedLocation = false;
        boolean updatedCollection = false;
        boolean updatedNotes = false;

        boolean updatedIType = false;
        boolean updatedCallType = false;
        boolean updatedItemStatus = false;
        for (Iterator iterator = field.getSubfields().iterator(); iterator
                .hasNext();) {
            Subfield sf = (Subfield) iterator.next();
            switch (sf.getCode()) {
            case 'a':
                updatedNotes = true;
                sf.setValue(notes == null ? "" : notes);
                break;
            case '1':
                updatedCall = true;
                sf.setValue(call == null ? "" : call);
                break;
            case '9':
                updatedLocation = true;
                sf.setValue(location);
                break;
            case '4':
                updatedCollection = true;
                sf.setValue(collection);
                break;
            case '8':
                updatedIType = true;
                sf.setValue(iType);
                break;
            case '2':
                updatedCallType = true;
                sf.setValue(callType);
                break;
            case '7':
                updatedItemStatus = true;
                sf.setValue(itemStatus);
                break;
            }
        }
        if (!updatedLocation)
            field.addSubfield('9', location);
        if (!updatedCollection)
            field.addSubfield('4', collection);
        if (!updatedIType)
            field.addSubfield('8', iType);
        if (!updatedCall && call != null)
            field.addSubfield('1', call);
        if (!updatedNotes && notes != null)
            field.addSubfield('a', notes);
        if (!updatedCallType)
            field.addSubfield('2', callType);
        if (!updatedItemStatus)
            field.addSubfield('7', itemStatus);
    }

    /**
     * Builds a new document whose root is a single "item" element, leaving out attributes whose
     * value is null; barCode is never emitted. Returns null after logging if the document cannot
     * be built.
     */
    public Document toDom() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();

            DocumentBuilder builder;

            builder = factory.newDocumentBuilder();

            // Create blank DOM Document
            Document dom = builder.newDocument();
            Element itemEl = dom.createElement("item");
            if (this.call != null)
                itemEl.setAttribute("call", this.call);
            if (this.callType != null)
                itemEl.setAttribute("callType", this.callType);
            if (this.collection != null)
                itemEl.setAttribute("collection", this.collection);
            if (this.itemStatus != null)
                itemEl.setAttribute("itemStatus", this.itemStatus);
            if (this.iType != null)
                itemEl.setAttribute("iType", this.iType);
            if (this.location != null)
                itemEl.setAttribute("location", this.location);
            if (this.notes != null)
                itemEl.setAttribute("notes", this.notes);
            dom.appendChild(itemEl);
            return dom;
        } catch (DOMException e) {
            log.error(e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Root "items" with one child per item in the collection's iteration order. An empty
     * collection yields an empty "items" element. Returns null on the same failures as the
     * single-item form.
     */
    public static Document toDom(Collection<Item> items) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();

            DocumentBuilder builder;

            builder = factory.newDocumentBuilder();

            // Create blank DOM Document
            Document dom = builder.newDocument();
            Element itemsEl = dom.createElement("items");
            for (Item i : items) {
                Element itemEl = dom.createElement("item");
                if (i.call != null)
                    itemEl.setAttribute("call", i.call);
                if (i.callType != null)
                    itemEl.setAttribute("callType", i.callType);
                if (i.collection != null)
                    itemEl.setAttribute("collection", i.collection);
                if (i.itemStatus != null)
                    itemEl.setAttribute("itemStatus", i.itemStatus);
                if (i.iType != null)
                    itemEl.setAttribute("iType", i.iType);
                if (i.location != null)
                    itemEl.setAttribute("location", i.location);
                if (i.notes != null)
                    itemEl.setAttribute("notes", i.notes);
                itemsEl.appendChild(itemEl);
            }
            dom.appendChild(itemsEl);
            return dom;
        } catch (DOMException e) {
            log.error(e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * @return Returns the call.
     */
    public String getCall() {
        return call;
    }

    /**
     * @param call
     *            The call to set.
     */
    public void setCall(String call) {
        this.call = call;
        this.modified = true;
    }

    /**
     * @return Returns the collection.
     */
    public String getCollection() {
        return collection;
    }

    /**
     * @param collection
     *            The collection to set.
     */
    public void setCollection(String collection) {
        this.collection = collection;
        this.modified = true;
    }

    /**
     * @return Returns the location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location
     *            The location to set.
     */
    public void setLocation(String location) {
        this.location = location;
        this.modified = true;
    }

    /**
     * @return Returns the notes.
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @param notes
     *            The notes to set.
     */
    public void setNotes(String notes) {
        this.notes = notes;
        this.modified = true;
    }

    /**
     * @return Returns the callType.
     */
    public String getCallType() {
        return callType;
    }

    /**
     * @param callType
     *            The callType to set.
     */
    public void setCallType(String callType) {
        this.callType = callType;
    }

    /**
     * @return Returns the itemStatus.
     */
    public String getItemStatus() {
        return itemStatus;
    }

    /**
     * @param itemStatus
     *            The itemStatus to set.
     */
    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * @return Returns the type.
     */
    public String getIType() {
        return iType;
    }

    /**
     * @param type
     *            The type to set.
     */
    public void setIType(String type) {
        iType = type;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Item[");
        buffer.append("call = ").append(this.call);
        buffer.append(" callOriginal = ").append(this.callOriginal);
        buffer.append(" barCode = ").append(this.barCode);
        buffer.append(" callType = ").append(this.callType);
        buffer.append(" collection = ").append(this.collection);
        buffer.append(" itemStatus = ").append(this.itemStatus);
        buffer.append(" iType = ").append(this.iType);
        buffer.append(" location = ").append(this.location);
        buffer.append(" locationOriginal = ").append(this.locationOriginal);
        buffer.append(" modified = ").append(this.modified);
        buffer.append(" notes = ").append(this.notes);
        buffer.append("]");
        return buffer.toString();
    }

    public static ArrayList<Item> parseXml(Document dom) {
        ArrayList<Item> items = new ArrayList<Item>();
        NodeList itemsNodes = dom.getElementsByTagName("item");
        for (int idx = 0; idx < itemsNodes.getLength(); idx++) {
            Node node = itemsNodes.item(idx);
            Item it = new Item();
            Node att = node.getAttributes().getNamedItem("call");
            it.setCall ( (att != null) ? att.getNodeValue() : null);
            att = node.getAttributes().getNamedItem("callType");
            it.setCallType ( (att != null) ? att.getNodeValue() : null);
            att = node.getAttributes().getNamedItem("collection");
            it.setCollection ( (att != null) ? att.getNodeValue() : null);
            att = node.getAttributes().getNamedItem("itemStatus");
            it.setItemStatus ( (att != null) ? att.getNodeValue() : null);
            att = node.getAttributes().getNamedItem("iType");
            it.setIType ( (att != null) ? att.getNodeValue() : null);
            att = node.getAttributes().getNamedItem("location");
            it.setLocation ( (att != null) ? att.getNodeValue() : null);
            att = node.getAttributes().getNamedItem("notes");
            it.setNotes ( (att != null) ? att.getNodeValue() : null);
            items.add(it);
        }
        return items;
    }

    /**
     * @return Returns the barCode.
     */
    public String getBarCode() {
        return barCode;
    }

    /**
     * @param barCode The barCode to set.
     */
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

}
