package nmaf.util.structure;

import java.util.ArrayList;

/**
 * Lista de listas genérica.
 *
 * @param <O> Tipo del elemento
 */
public class ListOfLists<O> extends ArrayList {

	public ListOfLists() {
	}

	/**
	 * The capacity is passed straight to ArrayList; it is a starting size, not a limit.
	 */
	public ListOfLists(int initialCapacity) {
		super(initialCapacity);
	}

}
