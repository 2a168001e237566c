/*
 * Tests Tree built from Dept records: building from unordered input, lookup and traversal, adding
 * and moving, removal, filtering, pruning, cloning and equality. Each test starts from a fresh
 * four-node tree, so changes made in one test cannot leak into another.
 */
package com.melnelor.bdf.base.common.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melnelor.bdf.base.common.Example.Dept;
import com.melnelor.bdf.base.common.filter.Filter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TreeTest {

	/**
	 * Shape used throughout: a is the root, b and d are its children, and c is under b.
	 */
	private final Dept a = new Dept("a", null);
	private final Dept b = new Dept("b", "a");
	private final Dept c = new Dept("c", "b");
	private final Dept d = new Dept("d", "a");

	/** a -> (d, b -> c), built from an unordered list */
	private Tree<Dept, String> tree() {
		return new Tree<Dept, String>(Arrays.asList(c, d, b, a));
	}

	private static Filter<Tree<Dept, String>> keyIs(final String key) {
		return new Filter<Tree<Dept, String>>() {
			public boolean accept(Tree<Dept, String> node) {
				return key.equals(node.getKey());
			}
		};
	}

	@Test
	public void buildsOneRootOrAVirtualRoot() {
		Tree<Dept, String> tree = tree();
		assertSame(a, tree.getData());
		assertFalse(tree.isVirtualRoot());

		Dept x = new Dept("x", null);
		Tree<Dept, String> forest = new Tree<Dept, String>(Arrays.asList(c, x, b, a));
		// A second top-level record x forces an artificial root that holds x and a in input order,
		// while c's ancestor data still stops at a.
		assertTrue(forest.isVirtualRoot());
		assertEquals(Arrays.asList(x, a), forest.getChildrenDatas());
		assertEquals(Arrays.asList(b, a), forest.get("c").getAncestorDatas());
	}

	@Test
	public void looksUpAndWalks() {
		Tree<Dept, String> tree = tree();
		Tree<Dept, String> nodeC = tree.get("c");
		assertSame(c, nodeC.getData());
		assertSame(tree.get("b"), nodeC.getParent());
		assertSame(nodeC, tree.get("b").getChild("c"));
		assertEquals(2, tree.getChildren().size());
		// Children keep input order, since d was listed before b.
		assertEquals(Arrays.asList(d, b), tree.getChildrenDatas());
		// Descendants exclude the node itself, while size counts it; ancestors run nearest first
		// up to the root.
		assertEquals(3, tree.getDescendants().size());
		assertEquals(Arrays.asList(tree.get("b"), tree), nodeC.getAncestors());
		assertEquals(Arrays.asList(b, a), nodeC.getAncestorDatas());
		assertSame(tree, nodeC.getRoot());
		assertEquals(4, tree.size());
		// toDatas is pre-order: each parent comes before its children, and siblings stay in order.
		assertEquals(Arrays.asList(a, d, b, c), tree.toDatas());
	}

	@Test
	public void addsAndMovesRecords() {
		Tree<Dept, String> tree = tree();
		Dept f = new Dept("f", "b");
		tree.putData(tree, f);
		assertEquals(Arrays.asList(b, a), tree.get("f").getAncestorDatas());
		Dept newB = new Dept("b", "a");
		// Putting a record whose key exists replaces the data but keeps the node, so f stays under
		// it.
		tree.putData(tree, newB);
		assertSame(newB, tree.get("b").getData());
		assertSame(tree.get("b"), tree.get("f").getParent());

		Tree<Dept, String> empty = new Tree<Dept, String>();
		empty.putData(empty, new Dept("r", null));
		empty.putData(empty, new Dept("s", "r"));
		assertEquals("r", empty.get("s").getParentKey());
		assertSame(empty.get("r"), empty.get("s").getParent());

		Dept movedC = new Dept("c", "d");
		// A new parentKey on an existing key moves that node under the new parent.
		tree.put(new Tree<Dept, String>(movedC));
		assertEquals(Arrays.asList(d, a), tree.get("c").getAncestorDatas());
		Dept g = new Dept("g", "c");
		tree.putData(tree, Arrays.asList(new Dept("h", "g"), g));
		assertEquals(Arrays.asList(g, movedC, d, a), tree.get("h").getAncestorDatas());
		tree.put(Arrays.asList(new Tree<Dept, String>(new Dept("i", null))));
		Dept j = new Dept("j", null);
		// putChild attaches under the receiving node even though j and k have a null parentKey.
		tree.get("d").putChild(j);
		tree.get("j").putChild(new Tree<Dept, String>(new Dept("k", null)));
		assertEquals(Arrays.asList(j, d, a), tree.get("k").getAncestorDatas());
	}

	@Test
	public void removesNodesWithTheirDescendants() {
		Tree<Dept, String> tree = tree();
		// remove detaches the whole subtree and returns its top node, now a root, so c goes with
		// b.
		Tree<Dept, String> nodeB = tree.remove("b");
		assertTrue(nodeB.isRoot());
		assertNull(tree.get("c"));
		assertEquals(Arrays.asList(a, d), tree.toDatas());

		tree = tree();
		assertEquals(2, tree.remove(Arrays.asList("c", "d", "z")).size());
		assertEquals(Arrays.asList(a, b), tree.toDatas());

		tree = tree();
		assertSame(d, tree.removeChild("d").getData());
		assertNull(tree.get("d"));
		tree.removeChild(tree.get("b"));
		assertEquals(Arrays.asList(a), tree.toDatas());
	}

	@Test
	public void filtersAndPrunes() {
		Tree<Dept, String> tree = tree();
		// Each listed node keeps its subtree under an artificial root, since a is dropped.
		Tree<Dept, String> byKeys = tree.filter(Arrays.asList("b", "d"));
		assertTrue(byKeys.isVirtualRoot());
		assertEquals(Arrays.asList(b, c, d), byKeys.toDatas());

		// A depth of 1 keeps the root and its children and drops c, which is at depth 2.
		assertEquals(Arrays.asList(a, d, b), tree.filter(1).toDatas());
		assertEquals(Arrays.asList(a, d, b), tree.filterToDatas(1));
		assertEquals(Arrays.asList(c), tree.filter(keyIs("c")).toDatas());
		assertEquals(Arrays.asList(d), tree.filterToDatas(keyIs("d")));
		// Results follow the given key order, skip the unknown z and list the repeated c once.
		assertEquals(Arrays.asList(c, a), tree.filterToDatasByKeys(Arrays.asList("c", "z", "a", "c")));

		// prune detaches matching subtrees and returns their nodes, b and then its descendant c,
		// which leaves the source tree with two nodes.
		List<Tree<Dept, String>> pruned = tree.prune(keyIs("b"));
		assertEquals(Arrays.asList(b, c), Arrays.asList(pruned.get(0).getData(), pruned.get(1).getData()));
		assertEquals(Arrays.asList(a, d), tree.toDatas());
		assertEquals(2, tree.size());
	}

	@Test
	public void clonesAndCompares() {
		Tree<Dept, String> tree = tree();
		// deepClone copies every node, so the copy has its own root, and changes to the copy leave
		// the original intact.
		Tree<Dept, String> copy = tree.deepClone();
		assertTrue(copy.equals(tree, true));
		assertEquals(tree.size(), copy.size());
		assertSame(copy, copy.get("c").getRoot());

		copy.remove("c");
		// false compares only the top nodes and true also compares their descendants, so only the
		// deep comparison sees that c is missing.
		assertTrue(copy.equals(tree, false));
		assertFalse(copy.equals(tree, true));
		assertTrue(tree.get("c") != null);

		// clone copies only this node, without children, yet still equals the original.
		Tree<Dept, String> single = tree.clone();
		assertTrue(single.equals(tree));
		assertTrue(single.getChildren().isEmpty());
	}
}
