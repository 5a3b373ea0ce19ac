/*
 * Keeps tree nodes and their levels in a LinkedHashMap, so the display order is the order in which
 * nodes were first added.
 */
package com.selberex.sfamobile.common.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 内存中的树:节点按加入的顺序显示
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private final LinkedHashMap<T, Integer> mLevels = new LinkedHashMap<T, Integer>();

	@Override
	public boolean isInTree(T id) {
		return mLevels.containsKey(id);
	}

	@Override
	public void addNodeAfter(T id, int level) {
		// Adding an id that is already present updates its level but keeps its original position.
		mLevels.put(id, level);
	}

	@Override
	public List<T> getVisibleList() {
		return new ArrayList<T>(mLevels.keySet());
	}

	@Override
	public int getLevel(T id) {
		// The id must already be in the tree: for a missing id, get returns null and unboxing it
		// throws NullPointerException.
		return mLevels.get(id);
	}
}
