/*
 * Lets the user pick materials for one project and returns the picks to the calling screen. The
 * material tree is read first from a per-project cache and fetched from the server only when the
 * cache is empty or the refresh icon is tapped. Server JSON is built into a two-level tree:
 * top-level categories, then subcategories holding materials. Picks from the category tree and
 * from keyword search results go into one shared list of maps. Each bean's check mark is set to
 * match whether its id is in that list. The OK icon sends the list back under "materialList" with
 * RESULT_OK.
 */
package cn.alsavan.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.MaterialCategoryAdapter;
import cn.alsavan.activity.adapter.MaterialExpandableAdapter;
import cn.alsavan.activity.bean.CategoryBean;
import cn.alsavan.activity.bean.MaterialBean;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * Views are wired in init, which must run after the layout is set; the search handler is created
 * only after init returns.
 */
public class MaterialSelectActivity extends BaseActivity
{
	private AsyncHttpClient client = new AsyncHttpClient();
	private LinearLayout ll_material_search, ll_material_select;
	ImageView top_back, top_refresh, top_ok;
	LoadDialog ld;
	private ListView material_category_list_view, material_result_list_view, material_search_result;
	private MaterialCategoryAdapter categoryAdapter;
	private MaterialExpandableAdapter expandableAdapter;
	private LinearLayout material_bottom_layout;
	private ExpandableListView material_expandable_view;
	private SimpleAdapter resultAdapter;
	private Handler handler;
	/**
	 * Rebuilt on each successful search; the handler then wraps the new list in a fresh MyAdapter.
	 */
	private List<MaterialBean> searchMaterial;
	private MyAdapter adapter;
	private EditText search_edit;
	private ImageView iv_delete, search_btn;
	/**
	 * Holds the names shown in the left-hand list; dataAjaxCallBack clears and refills it in place
	 * rather than assigning a new list.
	 */
	private List<String> materialCategoryList; // 一级分类名称
	private List<CategoryBean> allCategory; // 所有分类
	private List<MaterialBean> allMaterial; // 所有物料
	private List<CategoryBean> levelOneCategory; // 一级分类
	/**
	 * Subcategories of the tapped top-level category; both the expandable adapter and the
	 * child-click handler index into it by group position.
	 */
	private List<CategoryBean> currentCategory; // 当前材料分类
	/**
	 * Backs the result SimpleAdapter, so selections are added and removed in place and
	 * notifyDataSetChanged is enough to redraw; it is filled from the intent extra "materialData"
	 * or starts empty.
	 */
	private List<Map<String, String>> resultMapList; // 重用性保存选择的数据
	/**
	 * whatshot_key is the cache key built from "cache_material" and projectId, so each project
	 * caches its own tree.
	 */
	private String projectId, whatshot_key;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.material_select_activity);
		// Keeps the keyboard hidden on entry so the search box does not take focus right away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		// Built with no looper argument, so it runs on the thread that created it; search results
		// are drawn here through message 100.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 100:
					initSearchListView();
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * 加载搜索的lv
	 */
	private void initSearchListView()
	{
		// A new adapter is built each time because getSearchData assigns searchMaterial a new list
		// instead of filling the old one.
		adapter = new MyAdapter(this, searchMaterial);
		material_search_result.setAdapter(adapter);
		material_search_result.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// 改变选中状态
				boolean isCheck = searchMaterial.get(position).isCheck();
				CheckBox checkBox = (CheckBox) arg1.findViewById(R.id.material_level_two_check);
				// The bean flag and the row CheckBox are flipped together. addSelectToResult then
				// toggles list membership, which keeps both in step only while the mark already
				// matches membership.
				if (isCheck == true)
				{
					searchMaterial.get(position).setCheck(false);
					checkBox.setChecked(false);
				}
				else
				{
					searchMaterial.get(position).setCheck(true);
					checkBox.setChecked(true);
				}
				// 添加到结果并更新结果数据
				addSelectToResult(searchMaterial.get(position));
				resultAdapter.notifyDataSetChanged();
				// The bottom panel and the OK icon appear only while at least one material is
				// selected.
				if (resultMapList.size() > 0)
				{
					material_bottom_layout.setVisibility(View.VISIBLE);
					top_ok.setVisibility(View.VISIBLE);
				}
				else
				{
					material_bottom_layout.setVisibility(View.GONE);
					top_ok.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 初始化UI
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void init()
	{
		ld = new LoadDialog(this);
		ll_material_search = (LinearLayout) findViewById(R.id.ll_material_search);
		ll_material_select = (LinearLayout) findViewById(R.id.ll_material_select);
		search_edit = (EditText) findViewById(R.id.search_edit);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		search_edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 为空时设置删除按钮隐藏
				if (!"".equals(search_edit.getText().toString()))
				{
					iv_delete.setVisibility(View.VISIBLE);
				}
				else
				{
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
		material_search_result = (ListView) findViewById(R.id.material_search_result);
		searchMaterial = new ArrayList<MaterialBean>(); // 搜索结果
		// 初始化上次结果数据
		resultMapList = (List<Map<String, String>>) getIntent().getSerializableExtra("materialData");
		projectId = getIntent().getStringExtra("projectId");
		whatshot_key = ACacheUtil.getCacheName("cache_material", projectId);
		// 数据初始化
		materialCategoryList = new ArrayList<String>();
		allCategory = new ArrayList<CategoryBean>();
		allMaterial = new ArrayList<MaterialBean>();
		levelOneCategory = new ArrayList<CategoryBean>();
		currentCategory = new ArrayList<CategoryBean>();
		if (resultMapList == null)
		{
			resultMapList = new ArrayList<Map<String, String>>();
		}
		// 请求数据
		loadData();
		// 描画UI
		((TextView) findViewById(R.id.top_text)).setText("物料选择");
		((ImageView) findViewById(R.id.back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.back_img)).setOnClickListener(this);
		((ImageView) findViewById(R.id.top_fresh_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.top_fresh_img)).setOnClickListener(this);
		top_ok = (ImageView) findViewById(R.id.top_ok_img);
		top_ok.setVisibility(View.GONE);
		top_ok.setOnClickListener(this);
		material_category_list_view = (ListView) findViewById(R.id.material_select_category);
		for (CategoryBean c : levelOneCategory)
		{
			materialCategoryList.add(c.getName());
		}
		categoryAdapter = new MaterialCategoryAdapter(this, materialCategoryList);
		material_category_list_view.setAdapter(categoryAdapter);
		material_category_list_view.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// The item id is used directly as the index into levelOneCategory.
				categoryAdapter.notifyDataSetChanged((int) id);
				currentCategory = levelOneCategory.get((int) id).getChildCategorgList();
				expandableAdapter.notifyDataSetChanged(currentCategory);
				// Every group is collapsed so that open groups from the old category do not carry
				// over to the new list at the same positions.
				for (int i = 0; i < currentCategory.size(); i++)
				{
					material_expandable_view.collapseGroup(i);
				}
				// When a category has exactly one subcategory, it is opened at once to save a tap.
				if (currentCategory.size() == 1)
				{
					material_expandable_view.expandGroup(0);
				}
			}
		});
		material_expandable_view = (ExpandableListView) findViewById(R.id.material_select_expandable);
		expandableAdapter = new MaterialExpandableAdapter(this, currentCategory);
		material_expandable_view.setAdapter(expandableAdapter);
		material_expandable_view.setOnChildClickListener(new OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// 改变选中状态
				boolean isCheck = currentCategory.get(groupPosition).getMaterialList().get(childPosition).isCheck();
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.material_level_two_check);
				if (isCheck == true)
				{
					currentCategory.get(groupPosition).getMaterialList().get(childPosition).setCheck(false);
					checkBox.setChecked(false);
				}
				else
				{
					currentCategory.get(groupPosition).getMaterialList().get(childPosition).setCheck(true);
					checkBox.setChecked(true);
				}
				// 添加到结果并更新结果数据
				addSelectToResult(currentCategory.get(groupPosition).getMaterialList().get(childPosition));
				resultAdapter.notifyDataSetChanged();
				// 更改底部状态
				if (resultMapList.size() > 0)
				{
					material_bottom_layout.setVisibility(View.VISIBLE);
					top_ok.setVisibility(View.VISIBLE);
				}
				else
				{
					material_bottom_layout.setVisibility(View.GONE);
					top_ok.setVisibility(View.GONE);
				}
				return true;
			}
		});
		material_bottom_layout = (LinearLayout) findViewById(R.id.material_select_bottom);
		material_result_list_view = (ListView) findViewById(R.id.material_select_result);
		resultAdapter = new SimpleAdapter(this, resultMapList, R.layout.material_result_item, new String[] { "name", "model", "count",
				"qtyUnitName" }, new int[] { R.id.material_result_name, R.id.material_result_model, R.id.material_result_count,
				R.id.material_result_unit });
		material_result_list_view.setAdapter(resultAdapter);
	}

	/**
	 * 已在结果中则移除，否则添加到结果中
	 */
	public void addSelectToResult(MaterialBean m)
	{
		for (Map<String, String> mm : resultMapList)
		{
			// Ids are compared without case. Returning straight after remove ends the iteration,
			// so the list is not touched again while being walked. For example, tapping material
			// "A1" adds {id: A1, count: 1}; tapping it again removes that map.
			if (m.getId().equalsIgnoreCase(mm.get("id")))
			{
				resultMapList.remove(mm);
				return;
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", m.getId());
		map.put("name", m.getName());
		map.put("model", m.getModel());
		map.put("qtyUnit", m.getQtyUnit());
		map.put("qtyUnitName", m.getQtyUnitName());
		// Each new pick starts with a count of 1.
		map.put("count", "1");
		resultMapList.add(map);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_img:
			finish();
			break;
		case R.id.top_ok_img:
			Intent intent = new Intent();
			// The caller receives the whole selection list, including picks carried in through
			// "materialData".
			intent.putExtra("materialList", (Serializable) resultMapList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.top_fresh_img:
			getHttpData();
			break;
		case R.id.search_btn:
			// The search panel replaces the category panel even when the box is empty; a request
			// is sent only for non-empty text.
			ll_material_search.setVisibility(View.VISIBLE);
			ll_material_select.setVisibility(View.GONE);
			if (StringUtils.isNotEmpty(search_edit.getText().toString()))
			{
				getSearchData();
			}
			break;
		case R.id.iv_delete:
			// Clearing the text fires afterTextChanged, which hides the delete icon again.
			search_edit.setText("");
			search_edit.clearFocus();
			break;
		}
	}

	private void getSearchData()
	{
		ld.show();
		ld.setMessage("搜索中...");
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		// The keyword is trimmed before sending; the project id limits the search to this project.
		params.put("name", search_edit.getText().toString().trim());
		client.post(UrlPath.GETWL, params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody)
			{
				if (ld.isShowing())
				{
					ld.dismiss();
				}
				@SuppressWarnings("unchecked")
				DataParser<MaterialBean> pd = new DataParser<MaterialBean>(MaterialBean.class);
				searchMaterial.clear();
				searchMaterial = (List<MaterialBean>) pd.getListDatas(responseBody, "object");
				// Results that are already selected are marked checked, so toggling one removes it
				// from the list instead of adding it twice.
				for (Map<String, String> map : resultMapList)
				{
					for (MaterialBean mb : searchMaterial)
					{
						if (map.get("id").equalsIgnoreCase(mb.getId()))
						{
							mb.setCheck(true);
							break;
						}
					}
				}
				// 描画搜索的物料
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error)
			{
				if (ld.isShowing())
				{
					ld.dismiss();
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	public void loadData()
	{
		ld.show();
		ld.setMessage("本地加载中...");
		getLocationData();
		// The server is asked only when the cache gave no top-level categories; getHttpData then
		// shows the dialog again and dismisses it on either outcome.
		if (levelOneCategory.size() == 0)
		{
			getHttpData();
		}
	}

	/**
	 * 处理物料数据
	 */
	@SuppressWarnings("unchecked")
	private void dataAjaxCallBack(String json)
	{
		// 获取所有物料分类
		DataParser<CategoryBean> pd_c = new DataParser<CategoryBean>(CategoryBean.class);
		allCategory = (List<CategoryBean>) pd_c.getChildListDatas(json, "object", "categoryList");
		// 获取所有物料
		DataParser<MaterialBean> pd_m = new DataParser<MaterialBean>(MaterialBean.class);
		allMaterial = (List<MaterialBean>) pd_m.getChildListDatas(json, "object", "itemSkuList");
		// 分类处理
		// 获取一级分类
		CategoryBean zeroLevelCategory = new CategoryBean();
		zeroLevelCategory.setId("-1");
		zeroLevelCategory.setName("维修物料");
		for (CategoryBean c : allCategory)
		{
			if (zeroLevelCategory.getId().equalsIgnoreCase(c.getParentId()))
			{
				zeroLevelCategory.addChildCategory(c);
			}
		}
		levelOneCategory = zeroLevelCategory.getChildCategorgList();
		// 获取子分类
		for (CategoryBean ac : allCategory)
		{
			for (CategoryBean loc : levelOneCategory)
			{
				if (loc.getId().equalsIgnoreCase(ac.getParentId()))
				{
					loc.addChildCategory(ac);
					break;
				}
			}
		}
		// 获取物料
		for (MaterialBean m : allMaterial)
		{
			for (CategoryBean c1 : levelOneCategory)
			{
				// 在一级分类中直接添加为未分类
				if (m.getCategoryId() != null && m.getCategoryId().equalsIgnoreCase(c1.getId()))
				{
					// A material filed directly under a top-level category goes into a "未分类" child
					// kept at index 0. That child is created the first time it is needed. For
					// example, with top-level "12" holding [B, C], the first such material gives
					// [未分类, B, C], and later ones reuse index 0.
					if (c1.getChildCategorgList().size() < 1 || !c1.getChildCategorgList().get(0).getName().equalsIgnoreCase("未分类"))
					{
						CategoryBean c3 = new CategoryBean();
						c3.setParentId(c1.getId());
						c3.setName("未分类");
						c1.getChildCategorgList().add(0, c3);
					}
					c1.getChildCategorgList().get(0).addMaterial(m);
					break;
				}
				else
				{
					boolean flag = false;
					for (CategoryBean c2 : c1.getChildCategorgList())
					{
						if (m.getCategoryId() != null && m.getCategoryId().equalsIgnoreCase(c2.getId()))
						{
							c2.addMaterial(m);
							flag = true;
							break;
						}
					}
					// The outer loop stops as soon as a subcategory takes the material. A material
					// matching no top-level or sub category is not placed anywhere.
					if (flag)
					{
						break;
					}
				}
			}
		}
		materialCategoryList.clear();
		for (CategoryBean c : levelOneCategory)
		{
			materialCategoryList.add(c.getName());
		}
		// Adapters may still be null when this runs during init. Otherwise the category list is
		// redrawn through notifyDataSetChanged(-1), and the expandable list is given an empty list
		// until a category is tapped.
		if (categoryAdapter != null)
		{
			categoryAdapter.notifyDataSetChanged(-1);
		}
		if (expandableAdapter != null)
		{
			expandableAdapter.notifyDataSetChanged(new ArrayList<CategoryBean>());
		}
		// The old beans and their check marks are replaced, so earlier selections are marked on
		// the new beans.
		syncSelected();
		resultAdapter.notifyDataSetChanged();
		// 添加到缓存
		if (levelOneCategory.size() > 0)
		{
			removeCacheData();
			addCacheData();
		}
	}

	/**
	 * 获得当前项目缓存在本地的物料
	 */
	@SuppressWarnings({ "unchecked" })
	private void getLocationData()
	{
		try
		{
			// The list is cleared in place because levelOneCategory is read again right after this
			// call, both by loadData and by init.
			levelOneCategory.clear();
			List<CategoryBean> locList = (List<CategoryBean>) ACacheUtil.get(whatshot_key);
			if (StringUtil.isListNoNull(locList))
			{
				levelOneCategory.clear();
				levelOneCategory.addAll(locList);
				// 在之前选择的物料上做出标记
				syncSelected();
				// The dialog is dismissed here only on a cache hit; on a miss it stays up for the
				// server request.
				if (ld.isShowing())
				{
					ld.dismiss();
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while reading or casting the cached object leaves levelOneCategory empty
			// and shows a toast, and loadData then goes to the server.
			ToastUtil.showToast(MaterialSelectActivity.this, "加载本地数据失败！");
		}
	}

	/**
	 * 在之前选择的物料上做出标记
	 */
	private void syncSelected()
	{
		// For each selected id, only the first matching bean under the top-level subcategories is
		// marked. The flags break out of all three loops once it is found, and search results are
		// not touched here.
		for (Map<String, String> map : resultMapList)
		{
			boolean flag = false;
			for (CategoryBean c1 : levelOneCategory)
			{
				for (CategoryBean c2 : c1.getChildCategorgList())
				{
					for (MaterialBean mb : c2.getMaterialList())
					{
						if (map.get("id").equalsIgnoreCase(mb.getId()))
						{
							mb.setCheck(true);
							flag = true;
							break;
						}
					}
					if (flag)
					{
						break;
					}
				}
				if (flag)
				{
					break;
				}
			}
		}
	}

	/**
	 * 从服务器获取当前项目的物料分类及物料信息
	 */
	private void getHttpData()
	{
		ld.show();
		ld.setMessage("加载物料中...");
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		// A success reply is parsed and cached by dataAjaxCallBack. A failure only closes the
		// dialog, so the current tree stays as it is.
		client.post(UrlPath.GETSKUCATEGORYANDITEMURL, params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody)
			{
				if (ld.isShowing())
				{
					ld.dismiss();
				}
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error)
			{
				if (ld.isShowing())
				{
					ld.dismiss();
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * 添加到缓存
	 */
	private void addCacheData()
	{
		// The cached value is the top-level list with its subcategories and materials. Check marks
		// set on beans at this point go into the cache as well.
		ACacheUtil.put(whatshot_key, (Serializable) levelOneCategory);
	}

	/**
	 * 清除缓存
	 */
	private void removeCacheData()
	{
		ACacheUtil.clear(whatshot_key);
	}

	/**
	 * Draws search results; it shares the rows' material_level_two_item layout and check box id
	 * with the onItemClick handler above.
	 */
	public class MyAdapter extends BaseAdapter
	{

		private Context ctx;
		private List<MaterialBean> list;

		public MyAdapter(Context ctx, List<MaterialBean> list)
		{
			this.ctx = ctx;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HolderView holderView = null;
			// Rows are recycled. A new row is inflated only when none is given, and its child
			// views are stored in a HolderView tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(ctx).inflate(R.layout.material_level_two_item, null);
				holderView = new HolderView();
				holderView.tv_name = (TextView) convertView.findViewById(R.id.material_level_two_name);
				holderView.tv_model = (TextView) convertView.findViewById(R.id.material_level_two_model);
				holderView.tv_num = (TextView) convertView.findViewById(R.id.material_num);
				holderView.tv_check = (CheckBox) convertView.findViewById(R.id.material_level_two_check);
				convertView.setTag(holderView);
			}
			else
			{
				holderView = (HolderView) convertView.getTag();
			}
			MaterialBean bean = list.get(position);
			if (bean.getName() != null)
			{
				holderView.tv_name.setText(bean.getName());
			}
			else
			{
				holderView.tv_name.setText("");
			}
			if (bean.getModel() != null)
			{
				// The model is followed by the unit name in brackets; with no model, only the
				// bracketed unit is shown.
				holderView.tv_model.setText(bean.getModel() + "(" + bean.getQtyUnitName() + ")");
			}
			else
			{
				holderView.tv_model.setText("(" + bean.getQtyUnitName() + ")");
			}

			if (bean.getStkQty() != null)
			{
				holderView.tv_num.setText(bean.getStkQty());
			}
			else
			{
				holderView.tv_num.setText("");
			}
			// The check box is always set from the bean, so a recycled row does not keep the mark
			// from its previous item.
			if (bean.isCheck())
			{
				holderView.tv_check.setChecked(true);
			}
			else
			{
				holderView.tv_check.setChecked(false);
			}
			return convertView;
		}

		class HolderView
		{
			TextView tv_num, tv_model, tv_name;
			CheckBox tv_check;
		}

	}
}
