/*
 * Builds Java source text for a toString method of a class named at runtime, using reflection. The
 * generated method appends each declared field as name="value" inside an HTML-comment style
 * string. For example, a class nmaf.purl.Purl with one field id yields code producing "<!-- Purl:
 * id=\"...\" -->".
 */
package nmaf.tool;

import java.lang.reflect.Field;

public class MethodsGenerator {

	public static String generateToString(String className) throws ClassNotFoundException{
		
		Class cls = Class.forName(className);

		StringBuffer sb = new StringBuffer();

		sb.append("\n    /**\n");
		sb.append("      * Forms the string containing values of member variables in the Bean.\n");
		sb.append("      *\n");
		sb.append("      * @return String containing member variable values.\n");
		sb.append("      */\n");
		sb.append("    public String toString(){");
		sb.append("\n        StringBuffer b=new StringBuffer(\"<!-- ");
		// The regex strips everything up to the last dot, leaving the simple class name.
		sb.append(cls.getName().replaceAll("^.*\\.", ""));
		sb.append(": \")");



		// Only fields declared in the class itself are listed, static ones included. Inherited
		// fields are not.
		Field[] fields = cls.getDeclaredFields();

		for(int idx=0;idx < fields.length;idx++){

			Field field = fields[idx];

			// Names containing '$' are skipped, which leaves out compiler-generated fields.
			if(field.getName().indexOf('$') == -1){
				sb.append("\n        .append(\"");
				sb.append(field.getName());
				sb.append("=\\\"\").append(");
				sb.append(field.getName());
				sb.append(").append(\"\\\" \")");      	
			}
		}
		sb.append("\n        .append(\" -->\"); ");
		sb.append("\n        return b.toString();");
		sb.append("\n    }\n");
		
		return sb.toString();

	}
	
	public static void main(String[] args) {

		try {
			System.err.println(MethodsGenerator.generateToString("nmaf.purl.Purl"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



}
