/*
 * Velocity template for a serializable JavaBean: a package line only when the package name is
 * non-empty, then the imports, then one private field per attribute.
 */
#if( $source.packageName != "" )
package ${source.packageName};

#end
#foreach( $import in $source.imports )
import ${import};
#end

public class ${source.className} implements java.io.Serializable {

#foreach( $attribute in $source.attributes )
    private ${attribute.type} ${attribute.name};
#end
#foreach( $attribute in $source.attributes )

    // Accessor names come from $source.methodName applied to each attribute name.
    public ${attribute.type} get${source.methodName($attribute.name)}() {
        return ${attribute.name};
    }

    public void set${source.methodName($attribute.name)}(${attribute.type} ${attribute.name}) {
        this.${attribute.name} = ${attribute.name};
    }
#end
}
