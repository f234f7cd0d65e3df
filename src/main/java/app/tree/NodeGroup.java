/*
 * A tree node that holds child nodes in an ordered list. It keeps each child's parent link in step
 * when a child is added or removed. It passes a visitor to itself and then to each child in
 * pre-order.
 */
package app.tree;

import app.sync.CycleSyncFinisher;

import java.util.ArrayList;

public class NodeGroup extends Node {

	public ArrayList<Node> children = new ArrayList<>();

	public ArrayList<Node> getChildren() {
		return children;
	}

	/**
	 * Only descends into nested groups; leaf children are skipped and nothing else is done at any
	 * level.
	 */
	public void refreshAll() {
		if (children == null)
			return;
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Node node = children.get(i);
			if (node instanceof NodeGroup) {
				NodeGroup currNG = (NodeGroup) node;
				currNG.refreshAll();
			}
		}
	}

	public void removeChild(Node node) {
		children.remove(node);
		node.setParent(null);
	}

	/**
	 * Unlike removeChild, this clears the list without resetting each child's parent link.
	 */
	public void removeAllChildren() {
		children.clear();
	}

	@Override
	public void release() {
		children.clear();
		super.release();
	}

	/**
	 * The node is appended before it is detached from its old parent. Re-adding a child to the
	 * same group adds a second entry. removeChild then deletes the first, earlier occurrence, so
	 * the node moves to the end. The old parent is cast to NodeGroup.
	 */
	public void addChild(Node node) {
		children.add(node);
		if (node.getParent() != null) {
			NodeGroup parent = (NodeGroup) node.getParent();
			parent.removeChild(node);
		}
		node.setParent(this);
	}

	@Override
	public void accept(CycleSyncFinisher visitor) {
		super.accept(visitor);
		int size = children.size();
		for (int i = 0; i < size; i++) {
			children.get(i).accept(visitor);
		}
	}
}
