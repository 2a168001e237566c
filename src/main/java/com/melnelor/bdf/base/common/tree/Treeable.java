package com.melnelor.bdf.base.common.tree;

/**
 * 可构建为树的对象
 */
public interface Treeable<KEY> {

	/**
	 * 唯一键
	 */
	KEY getKey();

	/**
	 * 父节点的键，顶层节点为null
	 */
	KEY getParentKey();
}
