/*
 * Nodes are identified by T; the adapter reads their order from getVisibleList and their
 * indentation from getLevel.
 */
package com.selberex.sfamobile.common.tree;

import java.util.List;

/**
 * 树形列表的节点:按显示顺序的节点和各自的层级
 */
public interface TreeStateManager<T> {

	/**
	 * True once the id has been added.
	 */
	boolean isInTree(T id);

	/** 在已有节点之后加一个节点 */
	void addNodeAfter(T id, int level);

	/** 按显示顺序的节点 */
	List<T> getVisibleList();

	int getLevel(T id);
}
