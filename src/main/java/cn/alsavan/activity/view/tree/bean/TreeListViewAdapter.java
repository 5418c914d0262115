package cn.alsavan.activity.view.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree list adapter. The beans become nodes linked by id / parent id; the nodes are listed depth
 * first, children in the order of the beans. Nodes up to defaultExpandLevel start expanded. A tap
 * on a node with children opens or closes it, then the OnTreeNodeClickListener is told the node
 * and its position among all the nodes listed depth first, shown or collapsed.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/** 所有的节点, 深度优先 */
	protected List<Node> mAllNodes;
	/** 显示的节点 */
	protected List<Node> mNodes;
	protected LayoutInflater mInflater;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = getSortedNodes(datas, defaultExpandLevel);
		mNodes = filterVisibleNode(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position -= ((ListView) parent).getHeaderViewsCount();
				if (position < 0 || position >= mNodes.size()) {
					return;
				}
				Node node = mNodes.get(position);
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, mAllNodes.indexOf(node));
				}
			}
		});
	}

	/**
	 * The node for one bean (its id, parent id and text).
	 */
	protected abstract Node toNode(T bean);

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) {
		List<Node> nodes = new ArrayList<Node>();
		Map<Integer, Node> byId = new HashMap<Integer, Node>();
		for (T bean : datas) {
			Node node = toNode(bean);
			nodes.add(node);
			// With repeated ids the first node keeps the id.
			if (!byId.containsKey(node.getId())) {
				byId.put(node.getId(), node);
			}
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			Node parent = node.getpId() == node.getId() ? null : byId.get(node.getpId());
			if (parent == null) {
				roots.add(node);
			} else {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node root : roots) {
			addNode(result, root, defaultExpandLevel, 1);
		}
		return result;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
		result.add(node);
		if (defaultExpandLevel >= currentLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel, currentLevel + 1);
		}
	}

	private List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot() || node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * 相应ListView的点击事件 展开或关闭某节点
	 */
	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		if (n != null && !n.isLeaf()) {
			n.setExpand(!n.isExpand());
			mNodes = filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 设置内边距, 每层缩进
		int indent = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		convertView.setPadding(node.getLevel() * indent, 3, 3, 3);
		return convertView;
	}
}
