package cn.alsavan.activity.view.tree;

/**
 * One entry of a tree list: its id, the id of its parent (0 for a top entry) and its text.
 */
public class FileBean {
	private int id;
	private int parentId;
	private String label;

	public FileBean(int id, int parentId, String label) {
		this.id = id;
		this.parentId = parentId;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getLabel() {
		return label;
	}
}
