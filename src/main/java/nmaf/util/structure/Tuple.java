package nmaf.util.structure;

/**
 * Par de valores.
 *
 * @param <V1> tipo do primeiro valor
 * @param <V2> tipo do segundo valor
 */
public class Tuple<V1, V2> {
	private final V1 v1;
	private final V2 v2;

	public Tuple(V1 v1, V2 v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	public V1 getV1() {
		return v1;
	}

	public V2 getV2() {
		return v2;
	}
}
