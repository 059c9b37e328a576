package de.pelretia.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A list whose elements are read from the array {@link #list} without locks. add and remove
 * are only queued; update() applies them and publishes a new exact-length array, so elements
 * may add or remove themselves while a loop iterates the array.
 */
public class UpdateableList<T> {
	public T[] list;
	private final Class<T> clazz;
	private final ArrayList<T> elements = new ArrayList<T>();
	private final ArrayList<T> added = new ArrayList<T>();
	private final ArrayList<T> removed = new ArrayList<T>();

	public UpdateableList(Class<T> clazz) {
		this.clazz = clazz;
		list = newArray(0);
	}

	@SuppressWarnings("unchecked")
	private T[] newArray(int size) {
		return (T[]) Array.newInstance(clazz, size);
	}

	public synchronized void add(T t) {
		added.add(t);
	}

	public synchronized void remove(T t) {
		removed.add(t);
	}

	public synchronized void update() {
		elements.addAll(added);
		elements.removeAll(removed);
		added.clear();
		removed.clear();
		list = elements.toArray(newArray(elements.size()));
	}

	public synchronized void sort(Comparator<? super T> comparator) {
		T[] sorted = Arrays.copyOf(list, list.length);
		Arrays.sort(sorted, comparator);
		elements.clear();
		elements.addAll(Arrays.asList(sorted));
		list = sorted;
	}

	public T get(int i) {
		return list[i];
	}

	public int size() {
		return list.length;
	}

	public boolean isEmpty() {
		return list.length == 0;
	}
}
