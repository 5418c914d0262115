/*
 * Shows FileBeans as an indented tree list. toNode copies each bean's id, parent id and label into
 * a Node for TreeListViewAdapter, which links and orders the nodes, and getConvertView renders
 * each visible node as one TextView row.
 */
package cn.alsavan.activity.view.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.alsavan.activity.R;
import cn.alsavan.activity.view.tree.bean.Node;
import cn.alsavan.activity.view.tree.bean.TreeListViewAdapter;

/**
 * Tree of FileBeans: a row is the label, after "+" (closed) or "-" (open) when the node has children.
 */
public class SimpleTreeAdapter<T extends FileBean> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	protected Node toNode(T bean) {
		return new Node(bean.getId(), bean.getParentId(), bean.getLabel());
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) convertView;
		// A recycled row is reused as is; otherwise item_tree_list is inflated, and its root must
		// be a TextView for the cast.
		if (label == null) {
			label = (TextView) mInflater.inflate(R.layout.item_tree_list, parent, false);
		}
		// All three marks are three characters wide, so labels line up; indentation comes from the
		// padding getView sets.
		String mark = node.isLeaf() ? "   " : (node.isExpand() ? "-  " : "+  ");
		label.setText(mark + node.getName());
		return label;
	}
}
