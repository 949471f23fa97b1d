package com.jalvirex.limitup.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.y_2;

import com.jalvirex.limitup.android.BaseMainFragment;
import com.jalvirex.limitup.android.bean.SortProductBean;
import com.jalvirex.limitup.android.fragment.DrakHorseFragment;
import com.telbemex.framework.common.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Fragments are built by reflection from each product's className and cached by that name, so
 * there is one instance per class.
 */
public class SortProductPagerAdapter extends y_2 {

	private FragmentManager fragmentManager;
	private List products;
	private HashMap fragmentCache = new HashMap();

	public SortProductPagerAdapter(FragmentManager fm) {
		this(fm, null);
	}

	public SortProductPagerAdapter(FragmentManager fm, List products) {
		super(fm);
		this.fragmentManager = fm;
		this.products = products;
	}
	
	/**
	 * Linear scan that returns the first matching index. Returns -1 when nothing matches or
	 * products is null.
	 */
	public int indexOfPid(int pid){
		if(products!=null){
			for (int i = 0; i < products.size(); i++) {
				if(pid==((SortProductBean)products.get(i)).getPid()){
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Fragment a(int position) {
		Fragment fragment = null;

		try {
			SortProductBean product = (SortProductBean) products.get(position);

			String key = product.className;
			
			LogUtil.log("getItem", key);

			// Two products with the same className share one cached fragment.
			if (fragmentCache.containsKey(key)) {
				fragment = (Fragment) fragmentCache.get(key);
			} else {
				// The product's pid is overwritten with the fragment's own id, so indexOfPid
				// matches that id afterwards.
				if(product.getPid()==1){
					DrakHorseFragment dl=(DrakHorseFragment) Class.forName(key).newInstance();
					fragment=dl;
					product.setPid(dl.getPid());
					fragmentCache.put(key, fragment);
				}else{
					BaseMainFragment f = (BaseMainFragment) Class.forName(key).newInstance();
					fragment = f;
					product.setPid(f.getProductId());
					fragmentCache.put(key, fragment);
				}
			}
		} catch (Exception e) {
			// Any reflection or cast failure gives a null fragment.
			e.printStackTrace();
			fragment = null;
		}

		return fragment;
	}

	public void refreshStockStates() {
		
		if(fragmentCache != null) {

			fragmentManager.a();
			
			for (String key : (Set<String>) fragmentCache.keySet()) {
				((BaseMainFragment) fragmentCache.get(key)).refreshStockState();
			}
			
		}
	}
	
	public void clearFragments() {		
		if (fragmentCache != null) {
			// 清空已经生成Fragment
			FragmentTransaction trans = fragmentManager.a();
			for (String key : (Set<String>) fragmentCache.keySet()) {
				trans.a((Fragment) fragmentCache.get(key));
			}
			// Emptied so that later lookups rebuild fresh instances.
			fragmentCache.clear();
			trans.i();
			fragmentManager.c();
		}
		this.c();
	}

	@Override
	public int b() {
		return products == null ? 0 : products.size();
	}

	@Override
	public CharSequence c(int position) {
		return ((SortProductBean) products.get(position)).pname;
	}

	// -2 means the position of every page is treated as changed
	@Override
	public int a(Object object) {
		return -2;
	}

	/**
	 * The old list is cleared in place before the swap. If _products is that same list, it ends up
	 * empty.
	 */
	public void setProducts(List _products) {
		if (products != null) {
			products.clear();
		}
		products = _products;
	}

}
