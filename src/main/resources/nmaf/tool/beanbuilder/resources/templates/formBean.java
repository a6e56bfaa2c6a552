#if( $source.packageName != "" )
package ${source.packageName};

#end
#foreach( $import in $source.imports )
import ${import};
#end

/**
 * Formulário de ${source.className}. Os métodos de nmaf.webapp.GeneralForm (validação, objecto do
 * modelo e a sua chave) ficam para a subclasse.
 */
public abstract class ${source.className} extends nmaf.webapp.Form implements nmaf.webapp.GeneralForm {

#foreach( $attribute in $source.attributes )
    private ${attribute.type} ${attribute.name};
#end
#foreach( $attribute in $source.attributes )

    public ${attribute.type} get${source.methodName($attribute.name)}() {
        return ${attribute.name};
    }

    public void set${source.methodName($attribute.name)}(${attribute.type} ${attribute.name}) {
        this.${attribute.name} = ${attribute.name};
    }
#end
}
