package nmaf.marc.iso2709.datatype;

public class Indicator extends Datatype{

    /**
     * Se o valor é um indicador válido ou não (números, letras minusculas ou o simbolo branco)
     */
    public static boolean isValid(char value) {
        if (isDigit(value)) {
            return true;
        }

        if (isLowercaseLetter(value)) {
            return true;
        }

        if (isBlank(value)) {
            return true;
        }

        return false;
    }
}
