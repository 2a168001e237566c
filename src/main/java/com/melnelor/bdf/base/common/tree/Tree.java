/*
 * Builds a two-way tree of keyed records: each node holds its data, a parent link and an
 * insertion-ordered map of children, and the top node (no parent) also keeps allMap, a flat key
 * index of nodes beneath it. Every insert goes through putChild with the top node passed as root.
 * It drops any node already indexed under the same key, attaches and indexes the new one with its
 * descendants, and pulls under it any top-level children whose parent key names it, so records may
 * arrive in any order. Any root argument must be the real top node, since lookups use its index.
 */
package com.melnelor.bdf.base.common.tree;

import com.melnelor.bdf.base.common.filter.Filter;
import com.melnelor.bdf.util.base.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 树工具类
 * <p>
 * 1. Tree是一个双向树，即从上往下和从下往上都可以
 * 2. 用key作为唯一索引
 */
public class Tree<DATA extends Treeable<KEY>, KEY> implements Treeable<KEY> {

	/**
	 * Instance logger, used only to time the bulk constructor.
	 */
	Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * 层级关系对应常量
	 */
	public static final int LEVEL_NO_LIMIT = -1;

	/**
	 * Null data on a parent-less node marks it as a virtual root, and getKey and getParentKey then
	 * return null.
	 */
	private DATA data = null;
	private Tree<DATA, KEY> parent = null;

	/**
	 * Direct children keyed by their key, left null until the first child is put.
	 */
	private Map<KEY, Tree<DATA, KEY>> childrenMap = null;
	/**
	 * Key index of nodes below this node, kept only on a top node; putChild merges an attached
	 * subtree's index into the root's and then nulls it on the attached node.
	 */
	private Map<KEY, Tree<DATA, KEY>> allMap = null;

	public Tree() {
		super();
	}

	public Tree(DATA data) {
		this();
		this.data = data;
	}

	/**
	 * 利用数据集构建树状结构，可以放置顺序颠三倒四的并且支持乱序数列
	 * @param datas
	 */
	public Tree(Collection<DATA> datas) {
		this();
		// Null or empty input leaves an empty virtual root.
		if (CollectionUtil.isEmpty(datas)) {
			return;
		}
		long start = System.currentTimeMillis();
		// Each record goes under the node for its parent key if already indexed, else under this
		// virtual root; a later parent pulls parked children down, e.g. [B(parent A), A] ends with
		// A under the root and B under A.
		putData(this, datas);
		log.debug("Tree new() elapsed: {} ms", System.currentTimeMillis() - start);
		simplify();
	}

	/**
	 * 对树进行简化处理，比如摘除虚构的Root节点，然后将子节点顶上去
	 * @return
	 */
	private Tree<DATA, KEY> simplify() {
		// Only a data-less top node with exactly one child is collapsed; several top records keep
		// the virtual root above them.
		if (isVirtualRoot() && getChildren().size() == 1) {
			Tree<DATA, KEY> virtualRoot = this;
			Tree<DATA, KEY> realRoot = getChildren().iterator().next();
			// The child's data and children map are adopted by reference, so this node takes the
			// child's place.
			virtualRoot.setData(realRoot.getData());
			virtualRoot.setChildrenMap(realRoot.getChildrenMap());
			//  fix parent pointer
			for (Tree<DATA, KEY> child : getChildren()) {
				// Without this the adopted children would still point at the discarded child node,
				// and getParent or getRoot from them would reach it.
				child.setParent(virtualRoot);
			}
		}
		return this;
	}

	/**
	 * 放入树节点 - 第一个参数是根节点，如果根节点已经包含此记录，则进行修改
	 * @param root
	 * @param nodeData
	 * @return putted node is returned
	 */
	public Tree<DATA, KEY> putData(Tree<DATA, KEY> root, DATA nodeData) {
		// Null data yields null rather than an error.
		if (nodeData == null) {
			return null;
		}
		//  找到该节点的父节点
		Tree<DATA, KEY> parent = get(nodeData.getParentKey());
		// A null or unknown parent key falls back to root, making the record a top-level child.
		if (parent == null) {
			parent = root;
		}
		if (nodeData.getKey() == null) {
			// Keys are required because the index and the children maps are keyed by them.
			throw new IllegalArgumentException("key of node data can not be null");
		}
		//  找到此节点已经存在的节点
		Tree<DATA, KEY> node = get(nodeData.getKey());
		// An existing node with the same key is reused, keeping its children; only its data is
		// replaced.
		if (node == null) {
			node = new Tree<DATA, KEY>(nodeData);
		}
		node.setData(nodeData);
		//  找出当前节点的老的父节点
		Tree<DATA, KEY> existNode = get(node.getKey());
		// When the key already exists the node is put back under its current parent, so a changed
		// parent key in the new data does not move it; putChild then detaches and reattaches it
		// with its subtree.
		if (existNode != null) {
			existNode = existNode.getParent();
		} else {
			existNode = parent;
		}
		return existNode.putChild(root, node);
	}

	/**
	 * Wraps each non-null record in a fresh node and places them one by one through put; returns
	 * the nodes placed, empty for null or empty input.
	 */
	public Collection<Tree<DATA, KEY>> putData(Tree<DATA, KEY> root, Collection<DATA> nodeDatas) {
		List<Tree<DATA, KEY>> toPut = new ArrayList<Tree<DATA, KEY>>(nodeDatas == null ? 0 : nodeDatas.size());
		if (nodeDatas == null || nodeDatas.size() == 0) {
			return toPut;
		}
		for (DATA data : nodeDatas) {
			if (data != null) {
				toPut.add(new Tree<DATA, KEY>(data));
			}
		}
		return put(root, toPut);
	}

	/**
	 * 设置子树
	 *
	 * @param nodes
	 * @return
	 */ 
	public Collection<Tree<DATA, KEY>> put(Collection<Tree<DATA, KEY>> nodes) {
		// Resolves the top node of this node's tree, so callers may call this on any node.
		return put(getRoot(), nodes);
	}

	/**
	 * 添加子树
	 *
	 * @param root
	 * @param nodes
	 * @return putted nodes is returned
	 */
	public Collection<Tree<DATA, KEY>> put(Tree<DATA, KEY> root, Collection<Tree<DATA, KEY>> nodes) {
		// Entries for which put returns null, such as null nodes or data-less nodes without
		// children, are left out of the result.
		List<Tree<DATA, KEY>> putted = new ArrayList<Tree<DATA, KEY>>(nodes == null ? 0 : nodes.size());
		if (nodes == null || nodes.size() == 0) {
			return putted;
		}
		for (Tree<DATA, KEY> node : nodes) {
			Tree<DATA, KEY> puttedNode = put(root, node);
			if (puttedNode != null) {
				putted.add(puttedNode);
			}
		}
		return putted;
	}

	/**
	 * 放入节点
	 */
	public Tree<DATA, KEY> put(Tree<DATA, KEY> node) {
		return put(getRoot(), node);
	}

	/**
	 * 放入节点
	 *
	 * @param root
	 * @param node
	 * @return
	 */
	public Tree<DATA, KEY> put(Tree<DATA, KEY> root, Tree<DATA, KEY> node) {
		if (node == null) {
			return null;
		}
		//  找出新节点的父节点
		Tree<DATA, KEY> parentNode = get(node.getParentKey());
		if (parentNode == null) {
			parentNode = root;
		}
		return parentNode.putChild(root, node);
	}

	/**
	 * 放入子节点
	 *
	 * @param node
	 * @return putted node is returned
	 */
	public Tree<DATA, KEY> putChild(Tree<DATA, KEY> node) {
		return putChild(getRoot(), node);
	}

	/**
	 * 放入子节点
	 *
	 * @param root
	 * @param node
	 * @return putted node is returned
	 * @throws IllegalArgumentException
	 *             if root is null or not a root node
	 */
	private Tree<DATA, KEY> putChild(Tree<DATA, KEY> root, Tree<DATA, KEY> node) {
		if (root == null) {
			throw new IllegalArgumentException("root node can not be null");
		}
		// The index lives only on the top node, so passing any other node would make lookups and
		// index updates miss.
		if (!root.isRoot()) {
			throw new IllegalArgumentException("root node is not a real ROOT node");
		}
		if (node == null) {
			return null;
		}
		//  如果是虚根，则将所有子节点都放进去
		if (node.isVirtualRoot()) {
			// A data-less top node acts as a container: its children are attached to this node and
			// the container itself is not added; the result is then this node.
			if (node.getChildren().size() > 0) {
				return putChild(root, node.getChildren());
			} else {
				return null;
			}
		}
		//  删除已有子节点以及同节点
		Tree<DATA, KEY> existNode = get(node.getKey());
		if (existNode != null) {
            remove(root, existNode);
		}
		//  放入子节点
        loadChildrenMap().put(node.getKey(), node);
        //  将新节点（包括子、孙子节点）放入到总线中
		if (node.isRoot() && node.getAllMap() != null) {
            // A top node carrying its own index, as deepClone builds, has that whole index merged
            // at once.
            root.loadAllMap().putAll(node.getAllMap());
		} else {
			//  不是真正的root才可以load，否则会引入死循环
            root.loadAllMap().put(node.getKey(), node);
			for (Tree<DATA, KEY> descendant : node.getDescendants()) {
				root.getAllMap().put(descendant.getKey(), descendant);
			}
		}
		//  设置父节点
		node.setParent(this);
		//  清理node内的allMap
		node.setAllMap(null);
		//  找到根节点下以新节点为父的节点，移至新节点的子节点中去
		for (Iterator<Tree<DATA, KEY>> it = root.getChildren().iterator(); it.hasNext();) {
			Tree<DATA, KEY> child = it.next();
			if (node.getKey().equals(child.getParentKey())) {
				it.remove();
				child.setParent(node);
				node.loadChildrenMap().put(child.getKey(), child);
			}
		}
		return node;
	}

	private Tree<DATA, KEY> moveTo(Tree<DATA, KEY> parentNode) {
		// Re-links this node without touching the index; it reads the current parent first, so it
		// requires a node that has one.
		getParent().loadChildrenMap().remove(getKey());
		setParent(parentNode);
		parentNode.loadChildrenMap().put(getKey(), this);
		return this;
	}

	/**
	 * 放入多个子节点
	 *
	 * @param nodes
	 * @return the current node is returned
	 */
	public Tree<DATA, KEY> putChild(Collection<Tree<DATA, KEY>> nodes) {
		return putChild(getRoot(), nodes);
	}

	/**
	 * 放入多个子节点
	 *
	 * @param nodes
	 * @return the current node is returned
	 */
	public Tree<DATA, KEY> putChild(Tree<DATA, KEY> root, Collection<Tree<DATA, KEY>> nodes) {
		// Every node is attached directly under this node whatever its parent key; returns this
		// node.
		if (CollectionUtil.isNotEmpty(nodes)) {
			for (Tree<DATA, KEY> node : nodes) {
				putChild(root, node);
			}
		}
		return this;
	}

	/**
	 * 放入子节点数据，并返回加入到树结构后的节点
	 *
	 * @param data
	 * @return putted node
	 */
	public Tree<DATA, KEY> putChild(DATA data) {
		return putChild(getRoot(), data);
	}

	/**
	 * 放入子节点数据，并返回加入到树结构后的节点
	 *
	 * @param root
	 * @param data
	 * @return putted node
	 */
	public Tree<DATA, KEY> putChild(Tree<DATA, KEY> root, DATA data) {
		if (data == null) {
			// Null data is rejected here, unlike putData, which returns null.
			throw new IllegalArgumentException("child's data can't be null");
		}
		return putChild(root, new Tree<DATA, KEY>(data));
	}

	/**
	 * 获得树下的子节点
	 *
	 * @param key
	 * @return child with the key
	 */
	public Tree<DATA, KEY> getChild(KEY key) {
		// Looks only at direct children, not the index.
		return childrenMap == null ? null : childrenMap.get(key);
	}

	public Tree<DATA, KEY> removeChild(Tree<DATA, KEY> child) {
		return removeChild(getRoot(), child);
	}

	public Tree<DATA, KEY> removeChild(KEY key) {
		return removeChild(getRoot(), key);
	}

	/**
	 * 摘掉一个子节点
	 *
	 * @param root
	 * @param key
	 * @return child removed
	 */
	public Tree<DATA, KEY> removeChild(Tree<DATA, KEY> root, KEY key) {
		return removeChild(root, get(key));
	}

	/**
	 * 摘掉一个子节点
	 *
	 * @param root
	 * @param child
	 * @return child removed
	 */
	public Tree<DATA, KEY> removeChild(Tree<DATA, KEY> root, Tree<DATA, KEY> child) {
		if (root == null) {
			throw new IllegalArgumentException("parameter root is null");
		}
		if (!root.isRoot()) {
			throw new IllegalArgumentException("parameter root is not a real root node");
		}
		if (child == null) {
			return null;
		}
		//  将孙子节点摘除掉
		if (root != null && root.getAllMap() != null) {
            // Index entries for the child and its whole subtree go first, since key lookups use
            // only the root's index.
            root.getAllMap().remove(child.getKey());
			for (Tree<DATA, KEY> descendant : child.getDescendants()) {
                root.getAllMap().remove(descendant.getKey());
			}
		}
		// Only this node's children map changes; if child is not a direct child here its index
		// entries are still removed but null is returned. The child keeps its own children and
		// parent link.
		return getChildrenMap() == null ? null : getChildrenMap().remove(child.getKey());
	}

	/**
	 * 摘掉多个树下的子节点
	 *
	 * @param keys
	 * @return removed children
	 */
	public List<Tree<DATA, KEY>> remove(Collection<KEY> keys) {
		// Keys that resolve to no node are skipped; a null collection gives an empty list.
		List<Tree<DATA, KEY>> removed = emptyList();
		if (keys == null) {
			return removed;
		}
		Tree<DATA, KEY> root = getRoot();
		Tree<DATA, KEY> tree;
		for (KEY key : keys) {
			tree = remove(root, key);
			if (tree != null) {
				removed.add(tree);
			}
		}
		return removed;
	}

	/**
	 * 摘除该节点以及子节点
	 *
	 * @param key
	 * @return node removed
	 */
	public Tree<DATA, KEY> remove(KEY key) {
		return remove(getRoot(), get(key));
	}

	/**
	 * 摘掉树下的子节点
	 *
	 * @param root
	 * @param key
	 * @return
	 */
	private Tree<DATA, KEY> remove(Tree<DATA, KEY> root, KEY key) {
		return remove(root, get(key));
	}

	/**
	 * 摘掉该节点以及子节点
	 *
	 * @param root
	 * @param node
	 * @return
	 */
	private Tree<DATA, KEY> remove(Tree<DATA, KEY> root, Tree<DATA, KEY> node) {
		if (node == null) {
			return null;
		}
		// Removing the top node empties it in place, leaving an empty virtual root that callers
		// still hold.
		if (node.isRoot()) {
			node.setData(null);
			node.setChildrenMap(null);
			node.setAllMap(null);
		} else {
			//  将该节点绑定的子节点全部摘除
			node.getParent().removeChild(root, node);
			//  再断绝对家里的念想
			node.setParent(null);
		}
		return node;
	}

	/**
	 * 克隆对象,但不带有子节点
	 */
	@Override
	public Tree<DATA, KEY> clone() {
		// The DATA object is shared, not copied; the clone has no parent, children or index.
		return new Tree<DATA, KEY>(getData());
	}

	/**
	 * 深度克隆
	 * 将所有子节点克隆下来
	 *
	 * @return cloned node
	 */
	public Tree<DATA, KEY> deepClone() {
		Tree<DATA, KEY> cloneTree = clone();
		if (!isVirtualRoot()) {
            // The clone is a top node, so it indexes itself under its own key; a virtual root has
            // no key and is skipped.
            cloneTree.getRoot().loadAllMap().put(getKey(), cloneTree);
		}
		if (getChildrenMap() != null) {
			for (Tree<DATA, KEY> child : getChildren()) {
				// Each child clone is a top node indexing its own subtree, so putChild merges that
				// index into cloneTree's; the result is a detached tree whose index covers every
				// cloned node.
				cloneTree.putChild(child.deepClone());
			}
		}
		return cloneTree;
	}

	/**
	 * 获得当前树的所有子项
	 *
	 * @return children
	 */
	public Collection<Tree<DATA, KEY>> getChildren() {
		// Returns a live view of the children map, which is why prune copies it before removing
		// children in a loop.
		return getChildrenMap() == null ? Collections.EMPTY_LIST : getChildrenMap().values();
	}

	/**
	 * 获得当前树第一层下的子项
	 *
	 * @return children datas
	 */
	public List<DATA> getChildrenDatas() {
		// Data of direct children only, in insertion order.
		List<DATA> result = emptyList();
		if (getChildrenMap() != null) {
			for (Tree<DATA, KEY> child : getChildrenMap().values()) {
				result.add(child.getData());
			}
		}
		return result;
	}

	/**
	 * 获得子孙项
	 *
	 * @return descendants
	 */
	public List<Tree<DATA, KEY>> getDescendants() {
		return getDescendants(this.<Tree<DATA, KEY>> emptyList());
	}

	/**
	 * 获得子孙项
	 *
	 * @param result
	 * @return
	 */
	private List<Tree<DATA, KEY>> getDescendants(List<Tree<DATA, KEY>> result) {
		if (getChildrenMap() != null) {
			// All direct children come first, then each child's own descendant list in turn, e.g.
			// A with children B, C and B with child D gives [B, C, D].
			result.addAll(getChildrenMap().values());
			for (Tree<DATA, KEY> child : getChildrenMap().values()) {
				result.addAll(child.getDescendants());
			}
		}
		return result;
	}

	/**
	 * 获得树的父辈节点项
	 *
	 * @return ancestors
	 */
	public List<Tree<DATA, KEY>> getAncestors() {
		List<Tree<DATA, KEY>> results = emptyList();
		Tree<DATA, KEY> parent = getParent();
		do {
			// Nearest first; the walk stops at a virtual root, so it is never listed, while a real
			// top node is, e.g. D under B under a virtual root gives [B].
			if (parent == null || parent.isVirtualRoot()) {
				break;
			}
			results.add(parent);
			parent = parent.getParent();
		} while (parent != null);
		return results;
	}

	/**
	 * 获得树的父辈节点项
	 *
	 * @return ancestor datas
	 */
	public List<DATA> getAncestorDatas() {
		List<DATA> results = emptyList();
		for (Tree<DATA, KEY> parent : getAncestors()) {
			results.add(parent.getData());
		}
		return results;
	}

	/**
	 * 获得父节点
	 *
	 * @return
	 */
	public Tree<DATA, KEY> getParent() {
		return parent;
	}

	public void setParent(Tree<DATA, KEY> parent) {
		this.parent = parent;
	}

	/**
	 * 当前树是否是最顶层树
	 *
	 * @return
	 */
	public boolean isRoot() {
		// Also true for nodes detached by remove.
		return parent == null;
	}

	/**
	 * <strong>
	 * 如果当前树是最顶层树，而且对应的DATA为空，则认为该Tree是虚拟出来的根树
	 * </strong>
	 *
	 * @return
	 */
	public boolean isVirtualRoot() {
		return parent == null && data == null;
	}

	/**
	 * 最顶端的节点
	 *
	 * @return
	 */
	public Tree<DATA, KEY> getRoot() {
		return isRoot() ? this : getParent().getRoot();
	}

	/**
	 * 通过键获得树节点
	 *
	 * @param key
	 * @return
	 */
	public Tree<DATA, KEY> get(KEY key) {
		return get(getRoot(), key);
	}

	/**
	 * 通过键获得树节点
	 *
	 * @param root
	 * @param key
	 */ 
	public Tree<DATA, KEY> get(Tree<DATA, KEY> root, KEY key) {
		if (key == null) {
			return null;
		}
		// A key matching this node's own key returns this node even when it is not in the index.
		if (key.equals(getKey())) {
			return this;
		}
		// A tree that never received a child has no index, so only the own-key match above can
		// hit.
		if (root.getAllMap() == null) {
			return null;
		}
		return root.getAllMap().get(key);
	}

	/**
	 * 树转换为列表
	 *
	 * @return
	 */
	public List<DATA> toDatas() {
		return toDatas(true);
	}

	/**
	 * 树转换为列表
	 *
	 * @param containsSelf
	 * @return
	 */
	public List<DATA> toDatas(boolean containsSelf) {
		// LEVEL_NO_LIMIT means no depth limit.
		return filterToDatas(null, LEVEL_NO_LIMIT, containsSelf);
	}

	private <T> List<T> emptyList() {
		// A fresh mutable list each call, since callers add to it.
		return new ArrayList<T>();
	}

	/**
	 * 过滤节点
	 *
	 * @param keys
	 * @return
	 */
	public Tree<DATA, KEY> filter(Collection<KEY> keys) {
		// Builds a new detached tree from deep copies of each found subtree; put places a copy
		// under the copy of its parent if already made, else under the new virtual root. A key
		// given twice, or one inside an earlier copied subtree, replaces the earlier copy. Unknown
		// keys are skipped.
		Tree<DATA, KEY> root = new Tree<DATA, KEY>();
		for (KEY key : keys) {
			Tree<DATA, KEY> node = get(key);
			if (node != null) {
				root.put(root, node.deepClone());
			}
		}
		return root;
	}

	/**
	 * 过滤树
	 *
	 * @param childrenLevel
	 * @return
	 */
	public Tree<DATA, KEY> filter(int childrenLevel) {
		// Rebuilds from flattened data, so the new tree shares DATA objects and re-derives
		// structure from parent keys; childrenLevel 1 keeps this node and its direct children.
		return new Tree<DATA, KEY>(filterToDatas(null, childrenLevel, true));
	}

	/**
	 * 过滤树
	 *
	 * @param filter
	 * @param childrenLevel
	 * @return
	 */
	public Tree<DATA, KEY> filter(Filter<Tree<DATA, KEY>> filter, int childrenLevel) {
		// A node rejected by the filter is dropped but its descendants are still tested, so an
		// accepted grandchild lands under the new top node because its parent key is not found.
		return new Tree<DATA, KEY>(filterToDatas(filter, childrenLevel, true));
	}

	/**
	 * 过滤树（层级不限）
	 *
	 * @param filter
	 * @return
	 */
	public Tree<DATA, KEY> filter(Filter<Tree<DATA, KEY>> filter) {
		return filter(filter, LEVEL_NO_LIMIT);
	}

	/**
	 * 修剪树结构，类似于过滤
	 *
	 * @param filter
	 * @return
	 */
	public List<Tree<DATA, KEY>> prune(Filter<Tree<DATA, KEY>> filter) {
		return prune(getRoot(), filter);
	}

	/**
	 * 修剪树结构，类似于过滤
	 *
	 * @param root
	 * @param filter
	 * @return
	 */
	public List<Tree<DATA, KEY>> prune(Tree<DATA, KEY> root, Filter<Tree<DATA, KEY>> filter) {
		return prune(root, filter, this.<Tree<DATA, KEY>> emptyList());
	}

	/**
	 * 修剪树结构，类似于过滤
	 *
	 * @param root
	 * @param filter
	 * @param pruned
	 * @return
	 */
	private List<Tree<DATA, KEY>> prune(Tree<DATA, KEY> root, Filter<Tree<DATA, KEY>> filter, List<Tree<DATA, KEY>> pruned) {
		// A null filter prunes nothing.
		if (filter != null) {
			if (filter.accept(this)) {
				// An accepted node is removed with its subtree and its subtree is not searched
				// further.
				remove(root, this);
				pruned.add(this);
				pruned.addAll(getDescendants());
			} else {
				if (getChildrenMap() != null) {
					// Children are copied first because pruning a child removes it from this map
					// during the loop.
					List<Tree<DATA, KEY>> children = new ArrayList<Tree<DATA, KEY>>(getChildrenMap().values());
					for (Tree<DATA, KEY> child : children) {
						child.prune(root, filter, pruned);
					}
				}
			}
		}
		return pruned;
	}

	/**
	 * 根据主键过滤树，并返回它们的数据集
	 *
	 * @param keys
	 * @return
	 */
	public List<DATA> filterToDatasByKeys(Collection<KEY> keys) {
		List<DATA> found = emptyList();
		for (KEY key : keys) {
			Tree<DATA, KEY> node = get(key);
			if (node == null) {
				continue;
			}
			DATA data = node.getData();
			// Missing keys and nodes without data are skipped; the same DATA is listed once,
			// tested with equals.
			if (data != null && !found.contains(data)) {
				found.add(data);
			}
		}
		return found;
	}

	/**
	 * 过滤树
	 *
	 * @param filter
	 * @param childrenLevel
	 * @return
	 */
	public List<DATA> filterToDatas(Filter<Tree<DATA, KEY>> filter, int childrenLevel, boolean containsSelf) {
		List<DATA> found = emptyList();
		//  需要包含自身且自身不是虚根时，通过过滤则加入自身
		if (containsSelf && (!isVirtualRoot()) && (filter == null || filter.accept(this))) {
			found.add(getData());
		}
		// Each level down passes childrenLevel - 1, so 0 stops; -1 only grows more negative and
		// never reaches 0. With 2, this call adds the children, the call with 1 adds
		// grandchildren, the call with 0 adds nothing.
		if (childrenLevel == 0 || childrenMap == null) {
			return found;
		}
		for (Tree<DATA, KEY> child : childrenMap.values()) {
			// A rejected child is skipped but its descendants are still tested; children are added
			// here, so the recursive call passes containsSelf false to avoid adding them twice.
			if (filter == null || filter.accept(child)) {
				found.add(child.getData());
			}
			found.addAll(child.filterToDatas(filter, childrenLevel - 1, false));
		}
		return found;
	}

	/**
	 * 按层级取出树结构中的节点数据
	 *
	 * @param childrenLevel
	 * @return
	 */
	public List<DATA> filterToDatas(int childrenLevel) {
		return filterToDatas(null, childrenLevel, true);
	}

	/**
	 * 根据Filter过滤出树结构中的节点数据
	 *
	 * @param filter
	 * @return
	 */
	public List<DATA> filterToDatas(Filter<Tree<DATA, KEY>> filter) {
		return filterToDatas(filter, LEVEL_NO_LIMIT, true);
	}

	@Override
	public KEY getParentKey() {
		return data == null ? null : data.getParentKey();
	}

	@Override
	public KEY getKey() {
		return data == null ? null : data.getKey();
	}

	/**
	 * 获得根树大小
	 *
	 * @return
	 */
	public int size() {
		Tree<DATA, KEY> root = getRoot();
		if (root == null) {
			return -1;
		}
		if (root.getAllMap() == null) {
			return 0;
		}
		// Counts entries in the top node's index; 0 while nothing has been put.
		return root.getAllMap().size();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Tree<DATA, KEY> tree = (Tree<DATA, KEY>) o;
		// Only key and data are compared, not parent or children, and any two nodes with null key
		// and data, such as two virtual roots, are equal.
		return (getKey() == null && getData() == null && tree.getKey() == null && tree.getData() == null)
				|| (getKey() != null && tree.getKey() != null && tree.getData() != null && getKey().equals(tree.getKey()) && getData().equals(
						tree.getData()));
	}

	/**
	 * 对象比较（将子项也加入到对比中去）
	 *
	 * @param dest
	 * @return
	 */
	public boolean equals(Object dest, boolean recursive) {
		// After the shallow check the children maps must both be null, or both present with equal
		// size and, for each child here, an equal child under the same key there; an empty map on
		// one side and none on the other is unequal. A{B} vs A{C} fails because getChild(B) is
		// null there.
		if (equals(dest)) {
			Tree<DATA, KEY> tree = (Tree<DATA, KEY>) dest;
			if (recursive) {
				if (getChildrenMap() == null && tree.getChildrenMap() == null) {
					return true;
				}
				if ((getChildrenMap() != null) && (tree.getChildrenMap() != null)) {
					if (getChildrenMap().size() != tree.getChildrenMap().size()) {
						return false;
					}
				} else {
					return false;
				}
				for (Tree<DATA, KEY> child : getChildren()) {
					if (!child.equals(tree.getChild(child.getKey()), true)) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	public DATA getData() {
		return data;
	}

	public void setData(DATA data) {
		this.data = data;
	}

	public Map<KEY, Tree<DATA, KEY>> getChildrenMap() {
		return childrenMap;
	}

	public void setChildrenMap(Map<KEY, Tree<DATA, KEY>> childrenMap) {
		this.childrenMap = childrenMap;
	}

	public Map<KEY, Tree<DATA, KEY>> getAllMap() {
		return allMap;
	}

	public void setAllMap(Map<KEY, Tree<DATA, KEY>> allMap) {
		this.allMap = allMap;
	}

	private Map<KEY, Tree<DATA, KEY>> loadChildrenMap() {
		if (childrenMap == null) {
            // Created lazily so leaves hold no map; a LinkedHashMap keeps insertion order, which
            // sets sibling order for getChildren and the data lists.
            childrenMap = new LinkedHashMap<KEY, Tree<DATA, KEY>>();
		}
		return childrenMap;
	}

	private Map<KEY, Tree<DATA, KEY>> loadAllMap() {
		if (allMap == null) {
            // A plain HashMap, since the index is used only for lookup, removal and size.
            allMap = new HashMap<KEY, Tree<DATA, KEY>>();
		}
		return allMap;
	}
}
