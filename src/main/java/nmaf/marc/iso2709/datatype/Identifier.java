package nmaf.marc.iso2709.datatype;

public class Identifier extends Datatype {

    /**
     * Se o valor é um identificador válido ou não (não pode ser superior a 127 (0x7f),
     * não pode ser uma letra maiscula e não pode ser um simbolo blank).
     */
    public static boolean isValid(char value) {
        if (value > 127) {
            return false;
        }

        if (isUppercaseLetter(value)) {
            return false;
        }

        if (value == blank) {
            return false;
        }

        // Todos os outros são identificadores válidos
        return true;
    }
}
