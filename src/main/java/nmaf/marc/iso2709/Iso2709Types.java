/*
 * Names the ISO2709 layouts; PORBASE4, PORBASE5 and ALEPH are converted to STANDARD.
 */
package nmaf.marc.iso2709;

public enum Iso2709Types {
    STANDARD, 
    PORBASE4, 
    PORBASE5, 
    BIBLIOBASE, 
    DOCBASE, 
    HORIZON, 
    ALEPH,
    MARCXCHANGE}
