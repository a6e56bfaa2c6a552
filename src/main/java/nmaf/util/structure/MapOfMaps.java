package nmaf.util.structure;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mapa de dois níveis: (chave1, chave2) -> valor. Os mapas são concorrentes, por isso keySet()
 * pode ser lido enquanto outras threads escrevem. Não aceita chaves nem valores null.
 *
 * @param <K1> chave exterior
 * @param <K2> chave interior
 * @param <V> valor
 */
public class MapOfMaps<K1, K2, V> {
	private final Map<K1, Map<K2, V>> maps = new ConcurrentHashMap<K1, Map<K2, V>>();

	public MapOfMaps() {
	}

	public void put(K1 k1, K2 k2, V v) {
		Map<K2, V> inner = maps.get(k1);
		if (inner == null) {
			inner = new ConcurrentHashMap<K2, V>();
			maps.put(k1, inner);
		}
		inner.put(k2, v);
	}

	public V get(K1 k1, K2 k2) {
		Map<K2, V> inner = maps.get(k1);
		return inner == null ? null : inner.get(k2);
	}

	public void remove(K1 k1, K2 k2) {
		Map<K2, V> inner = maps.get(k1);
		if (inner != null) {
			inner.remove(k2);
		}
	}

	public void remove(K1 k1) {
		maps.remove(k1);
	}

	public Set<K1> keySet() {
		return maps.keySet();
	}
}
