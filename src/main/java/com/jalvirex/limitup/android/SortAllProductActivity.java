/*
 * Lets the user arrange products in two grids: added products in saved order, and the remaining
 * default products below. The saved order is a JSON array of product ids in preference file
 * "productSrotXml" under key "product", and each grid cell carries its product id as its tag. Both
 * grids share one LayoutTransition whose default animators are replaced with custom rotate and
 * scale animations. On back, if sortChanged is set, the ids are read from the added grid's
 * children in display order and saved, and result 101 is returned.
 */
package com.jalvirex.limitup.android;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import app.stock.ProductHelper;
import com.jalvirex.limitup.android.bean.SortProductBean;
import com.jalvirex.limitup.android.widget.FixedGridLayout;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.common.EmptyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 产品排序
 * 
 */
public class SortAllProductActivity extends BaseActivity {
	/**
	 * The four defaults are captured from the LayoutTransition before they are replaced. The
	 * saved* fields keep them after the custom ones are applied.
	 */
	Animator appearingAnimator;
	Animator disappearingAnimator;
	Animator changingAppearingAnimator;
	Animator changingDisappearingAnimator;
	Animator appearAnimator;
	Animator disappearAnimator;
	Animator changingAppearCustomAnimator;
	Animator changingDisappearCustomAnimator;
	Animator savedAppearingAnimator;
	Animator savedDisappearingAnimator;
	Animator savedChangingAppearingAnimator;
	Animator savedChangingDisappearingAnimator;
	FixedGridLayout hasAddGrid;
	FixedGridLayout unaddGrid;
	/**
	 * Raw list of SortProductBean built from the saved ids, in saved order.
	 */
	private List hasAddList;// 已经添加
	private List unaddList;// 没有添加
	private SortProductBean selectedProduct;
	/**
	 * Gates saveAndExit. When false, nothing is written and no result is set.
	 */
	boolean sortChanged;
	int moveCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_animations);
		// Grids must be found before loadProducts adds cells to them. The transition is attached
		// afterwards, so the initial cells appear without animation.
		initViews();
		loadProducts();
		setupTransitions();
	}

	/**
	 * 读取保存的产品顺序，已添加和未添加的产品分别放入两个网格
	 */
	private void loadProducts() {
		String p = PreferenceUtil.getString("productSrotXml", "product", this);
		// An empty saved order returns early and leaves both grids empty and unaddList null.
		if (EmptyUtils.isNotEmpty(p)) {
			hasAddList = ProductHelper.buildProductBeansFromIds(JSON.parseArray(p, Integer.class), this);
			selectedProduct = (SortProductBean) hasAddList.get(0);
		} else
			return;

		// The default list minus every added bean gives the unadded set; List.remove matches beans
		// using SortProductBean's equals.
		unaddList = ProductHelper.buildDefaultProductBeans(this);
		for (Iterator iter = hasAddList.iterator(); iter.hasNext();) {
			SortProductBean sortProductBean = (SortProductBean) iter.next();
			unaddList.remove(sortProductBean);
			// Added cells are appended in saved order, so the grid order equals the stored order.
			addProductView(true, sortProductBean);
		}
		for (Iterator iterator = unaddList.iterator(); iterator.hasNext();) {
			SortProductBean o = (SortProductBean) iterator.next();
			addProductView(false, o);
		}
	}

	public void initViews() {
		hasAddGrid = (FixedGridLayout) findViewById(R.id.rl_has_add_product);
		unaddGrid = (FixedGridLayout) findViewById(R.id.rl_has_unadd_product);

		// Don't want views to clip during animations
		hasAddGrid.setClipChildren(false);
		unaddGrid.setClipChildren(false);
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent);
		parent.setClipChildren(false);
	}

	public void addProductView(boolean isAddGrid, SortProductBean sortProductBean) {
		View v = View.inflate(getApplicationContext(), R.layout.item_gridview_sort_activity, null);
		TextView title = (TextView) v.findViewById(R.id.pname);
		title.setText(sortProductBean.getPname());
		// The pid is stored as a string, and saveAndExit parses it back with Integer.parseInt, so
		// the tag must stay a numeric string.
		v.setTag(sortProductBean.getPid() + "");
		if (isAddGrid)
			add2HasAddGridView(v);
		else
			add2UnAddGridView(v);
	}

	public void add2HasAddGridView(View v) {
		// Clearing and then resetting means a cell moved between grids carries only its new grid's
		// click behaviour.
		v.setOnClickListener(null);
		v.setOnClickListener(new SortAllRemoveClickListener(this));
		// Only cells in the added grid get the drag listener, so only added products can be
		// dragged.
		v.setOnTouchListener(new FloatDragTouchListener(this));

		int numColumns = hasAddGrid.getChildCount();

		// Inserting at the current child count appends the cell at the end of the grid.
		hasAddGrid.addView(v, numColumns);
	}

	public void add2UnAddGridView(View v) {
		v.setOnClickListener(null);
		v.setOnClickListener(new UnaddProductClickListener(this));

		int numColumns = unaddGrid.getChildCount();

		unaddGrid.addView(v, numColumns);
	}

	private void setupTransitions() {
		LayoutTransition l = new LayoutTransition();
		// One transition instance is shared, so the custom animators apply to both grids.
		hasAddGrid.setLayoutTransition(l);
		unaddGrid.setLayoutTransition(l);

		// Get the default animations for later use
		appearingAnimator = l.getAnimator(LayoutTransition.APPEARING);
		disappearingAnimator = l.getAnimator(LayoutTransition.DISAPPEARING);
		changingAppearingAnimator = l.getAnimator(LayoutTransition.CHANGE_APPEARING);
		changingDisappearingAnimator = l.getAnimator(LayoutTransition.CHANGE_DISAPPEARING);

		createAnimators(l);

		savedAppearingAnimator = appearingAnimator;
		savedDisappearingAnimator = disappearingAnimator;
		savedChangingAppearingAnimator = changingAppearingAnimator;
		savedChangingDisappearingAnimator = changingDisappearingAnimator;

		applyAnimators(l);
		applyAnimators(l);
		applyAnimators(l);
		applyAnimators(l);
		applyAnimators(l);

	}

	private void applyAnimators(LayoutTransition l) {
		l.setAnimator(LayoutTransition.APPEARING, appearAnimator);
		l.setAnimator(LayoutTransition.DISAPPEARING, disappearAnimator);
		l.setAnimator(LayoutTransition.CHANGE_APPEARING, changingAppearCustomAnimator);
		l.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, changingDisappearCustomAnimator);
	}

	private void createAnimators(LayoutTransition transitioner) {
		// The 0 to 1 ranges only name the properties; LayoutTransition fills in each view's real
		// old and new bounds when a change animation runs.
		PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 1);
		PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 1);
		PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 1);
		PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 1);
		// Scale goes 1, 0, 1, so a shifting cell shrinks away and grows back while it moves.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f);
		changingAppearCustomAnimator = ObjectAnimator
				.ofPropertyValuesHolder(this, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhScaleX, pvhScaleY).setDuration(
						transitioner.getDuration(LayoutTransition.CHANGE_APPEARING));
		changingAppearCustomAnimator.addListener(new AppearAnimatorListener(this));

		Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
		// Rotation reaches 360 at 99.99% and snaps to 0 at the end. The view therefore spins once
		// and finishes unrotated, which looks the same as 360.
		Keyframe kf1 = Keyframe.ofFloat(.9999f, 360f);
		Keyframe kf2 = Keyframe.ofFloat(1f, 0f);
		PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", kf0, kf1, kf2);
		changingDisappearCustomAnimator = ObjectAnimator
				.ofPropertyValuesHolder(this, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhRotation).setDuration(
						transitioner.getDuration(LayoutTransition.CHANGE_DISAPPEARING));
		changingDisappearCustomAnimator.addListener(new ChangingAppearAnimatorListener(this));

		// Rotation animation for appearing items
		appearAnimator = ObjectAnimator.ofFloat(null, "rotationY", 90f, 0f).setDuration(
				transitioner.getDuration(LayoutTransition.APPEARING));
		appearAnimator.addListener(new RotateYAnimatorListener(this));

		// Rotation animation for disappearing items
		disappearAnimator = ObjectAnimator.ofFloat(null, "rotationX", 0f, 90f).setDuration(
				transitioner.getDuration(LayoutTransition.DISAPPEARING));
		disappearAnimator.addListener(new RotateXAnimatorListener(this));
	}

	public void animateView(View view, float startX, float endX, float startY, float endY) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", startX, endX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", startY, endY);
		// A 1 ms duration makes the view jump almost at once from (startX, startY) to (endX,
		// endY).
		ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(1).start();
	}

	@Override
	protected void initTitleBar() {
		TextView titleView = (TextView) findView(R.id.title);
		titleView.setText("产品排序");
		ImageView leftView = (ImageView) findViewById(R.id.left_image);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(new SortAllBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so saving happens before finish. Other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
			return true;
		}
		return false;
	}

	/**
	 * 排序有变化时保存已添加产品的顺序并返回结果
	 */
	final void saveAndExit() {
		if (sortChanged) {
			// Only the added grid is saved, in display order; for example, children tagged "5",
			// "2", "9" save "[5,2,9]".
			int addProductCount = hasAddGrid.getChildCount();
			List<Integer> pids = new ArrayList<Integer>();
			for (int i = 0; i < addProductCount; ++i)
				pids.add(Integer.parseInt(String.valueOf(hasAddGrid.getChildAt(i).getTag())));
			PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(pids), this);

			Intent in = new Intent();
			in.putExtra("sort", true);
			// Result code 101 with sort=true tells the caller to reload. An unchanged sort
			// finishes without setResult.
			setResult(101, in);
		}
		finish();
	}
}
