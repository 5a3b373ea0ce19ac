/*
 * Adds nodes to a TreeStateManager one at a time; with the in-memory manager, call order becomes
 * display order, so parents go in before their children.
 */
package com.selberex.sfamobile.common.tree;

/**
 * 按先序(父节点在前,子节点跟在后面)逐个加入节点
 */
public class TreeBuilder<T> {

	private final TreeStateManager<T> mManager;

	public TreeBuilder(TreeStateManager<T> manager) {
		mManager = manager;
	}

	public void sequentiallyAddNextNode(T id, int level) {
		mManager.addNodeAfter(id, level);
	}
}
