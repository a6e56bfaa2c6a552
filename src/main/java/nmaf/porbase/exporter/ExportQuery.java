package nmaf.porbase.exporter;

/*
 * Uma query de exportacao e os ficheiros de destino dos registos
 * bibliograficos e de autoridade.
 */
class ExportQuery {
    
    /**
     * Exporter sets a filename to an empty string when that record kind is not extracted.
     */
    public String query;
    public String bibFilename;
    public String autFilename;
    
    public ExportQuery() {
    }
    
}
