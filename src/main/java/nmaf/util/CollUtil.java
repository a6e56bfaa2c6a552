/*
 * Builds a new ArrayList from varargs in argument order, keeping nulls and duplicates.
 */
package nmaf.util;

import java.util.ArrayList;

/**
 * Utilitário para Collections
 */
public class CollUtil {


    /**
     * Constroe uma lista
     */
    public static <A>  ArrayList<A> newList(A ... elements){

        ArrayList<A> ret = new ArrayList<A>();

        for (A el : elements) ret.add(el);

        return ret;
    }
}
