package src.calculations.triangulation;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Unordered, unmodifiable set of vertices. equals and hashCode are those of a Set, so two
 * simplices with the same vertices are equal and can key a hash map.
 */
public class Simplex<T> extends AbstractSet<T> {

	// Kept in the order of the array, duplicates removed.
	private final List<T> vertices;

	private final int hash;

	public Simplex(T[] vertices) {

		this.vertices = Collections.unmodifiableList(new ArrayList<T>(new LinkedHashSet<T>(Arrays.asList(vertices))));

		int h = 0;
		for (T v : this.vertices)
			h += v == null ? 0 : v.hashCode();
		this.hash = h;

	}

	@Override
	public Iterator<T> iterator() {

		return vertices.iterator();

	}

	@Override
	public int size() {

		return vertices.size();

	}

	@Override
	public int hashCode() {

		return hash;

	}

}
