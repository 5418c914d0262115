package cn.alsavan.activity.view.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree list: id, parent id, text, its children and whether they show.
 */
public class Node {
	private int id;
	/** 根节点的pId为0 */
	private int pId = 0;
	private String name;
	private boolean isExpand = false;
	private List<Node> children = new ArrayList<Node>();
	private Node parent;

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * Collapsing a node also collapses everything below it.
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node node : children) {
				node.setExpand(false);
			}
		}
	}

	public List<Node> getChildren() {
		return children;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * True when every node above this one is expanded, i.e. this node shows.
	 */
	public boolean isParentExpand() {
		if (parent == null) {
			return true;
		}
		return parent.isExpand() && parent.isParentExpand();
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/** 层级, 根节点为0 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
