/*
 * Fragment pager whose pages come from a list of SortProductBean. On first getItem, the fragment
 * class named by a bean's className is created by reflection and cached under that name. Building
 * a fragment rewrites the bean's pid to the fragment's product id, which indexOfProductId then
 * searches. clearFragments removes every cached fragment from the manager and empties the cache,
 * so the next getItem builds new ones.
 */
package com.jalvirex.limitup.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvirex.limitup.android.BaseMainFragment;
import com.jalvirex.limitup.android.bean.SortProductBean;
import com.jalvirex.limitup.android.fragment.DrakHorseFragment;
import com.telbemex.framework.common.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SortProductPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	private List products;
	/**
	 * Keyed by class name, so two products with the same className share one fragment instance.
	 */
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
	 * Linear search over the products; returns -1 when the list is null or no bean matches.
	 */
	public int indexOfProductId(int pid){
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
	public Fragment getItem(int position) {
		Fragment fragment = null;

		try {
			SortProductBean product = (SortProductBean) products.get(position);

			String key = product.className;
			
			LogUtil.log("getItem", key);

			// A cache hit returns the existing fragment and leaves the bean's pid as it is.
			if (fragmentCache.containsKey(key)) {
				fragment = (Fragment) fragmentCache.get(key);
			} else {
				// The product's pid is overwritten with the fragment's own id, so indexOfProductId
				// matches that id afterwards.
				if(product.getPid()==1){
					DrakHorseFragment dl=(DrakHorseFragment) Class.forName(key).newInstance();
					fragment=dl;
					product.setPid(dl.getProductId());
					fragmentCache.put(key, fragment);
				}else{
					BaseMainFragment f = (BaseMainFragment) Class.forName(key).newInstance();
					fragment = f;
					product.setPid(f.getProductId());
					fragmentCache.put(key, fragment);
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unknown class name, a wrong type or a null list, is printed
			// and the method returns null.
			e.printStackTrace();
			fragment = null;
		}

		return fragment;
	}

	/**
	 * The cached fragment of that page, or null when getItem has not built it yet.
	 */
	public Fragment getFragment(int position) {
		return (Fragment) fragmentCache.get(((SortProductBean) products.get(position)).className);
	}

	public void refreshStockStates() {
		
		if(fragmentCache != null) {

			fragmentManager.beginTransaction();
			
			// Each cached fragment is cast to BaseMainFragment before refreshStockState is called.
			for (String key : (Set<String>) fragmentCache.keySet()) {
				((BaseMainFragment) fragmentCache.get(key)).refreshStockState();
			}
			
		}
	}
	
	public void clearFragments() {		
		if (fragmentCache != null) {
			// 清空已经生成Fragment
			FragmentTransaction trans = fragmentManager.beginTransaction();
			for (String key : (Set<String>) fragmentCache.keySet()) {
				trans.remove((Fragment) fragmentCache.get(key));
			}
			fragmentCache.clear();
			// commit followed by executePendingTransactions applies the removals at once, before
			// notifyDataSetChanged makes the pager ask for pages again.
			trans.commit();
			fragmentManager.executePendingTransactions();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null product list gives an empty pager.
		return products == null ? 0 : products.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ((SortProductBean) products.get(position)).pname;
	}

	// -2 means the position of every page is treated as changed
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	public void setProducts(List _products) {
		if (products != null) {
			// The old list is emptied before it is replaced, so passing the list object that is
			// already set leaves an empty list; the fragment cache is not touched here.
			products.clear();
		}
		products = _products;
	}

}
