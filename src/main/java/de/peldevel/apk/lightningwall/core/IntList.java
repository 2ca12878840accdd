package de.peldevel.apk.lightningwall.core;

import java.util.ArrayList;

/**
 * All state is static and no method synchronises, so callers coordinate through lock.
 */
public class IntList {
	private static ArrayList values = new ArrayList();
	private static int fallbackSize = 0;
	
	/**
	 * for external synchronisation
	 */
	public static Object lock = new Object();
	
	
	/**
	 * @return current number of values
	 */
	public static int size(){
		return (values == null ? fallbackSize : values.size());
	}
	/**
	 * disable internal list and return given value from size()
	 */
	public static void disable(int size){
		// While values is null, add does nothing and get returns the position unchanged, acting as
		// an identity mapping of size fallbackSize.
		IntList.values = null;
		IntList.fallbackSize = size;
	}
	/**
	 * (re)start with a new internal list
	 * 
	 * @param capacity initial capacity of the new list (more elements can always be added if needed)
	 */
	public static void start(int capacity){
		IntList.values = new ArrayList(capacity);
		// Resets fallbackSize so an earlier disable no longer affects size.
		IntList.fallbackSize = 0;
	}
	
	/**
	 * Add an int to the list
	 * 
	 * @param value
	 */
	public static void add(int value){
		if(IntList.values != null) IntList.values.add(Integer.valueOf(value));
	}

	/**
	 * get an int from the list
	 * 
	 * @param position position to get the value from
	 * @return the position itself if disabled, -1 for a position past the end, the value otherwise
	 */
	public static int get(int position){
		// Negative positions are not checked and throw from ArrayList.get.
		return IntList.values == null 
			? position
			: ((position >= IntList.values.size()) 
				? -1
				: (Integer)IntList.values.get(position)
			);
	}
}
