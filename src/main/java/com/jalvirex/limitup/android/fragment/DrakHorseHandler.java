/*
 * Takes numbered messages and applies each one to a DrakHorseFragment's fields and widgets. A
 * message can replace or clear the today, yesList or beforeYesList list and refresh its adapter,
 * rebind content, or copy the star and position values into rating bars and progress bars. It
 * writes the fragment's package-visible fields directly. So the fragment's views and adapters must
 * exist before the matching message arrives, or the refresh is skipped.
 */
package com.jalvirex.limitup.android.fragment;

import android.os.Handler;
import android.os.Message;

import com.telbemex.framework.common.LogUtil;

import java.util.List;

class DrakHorseHandler extends Handler
{
	final DrakHorseFragment fragment;
	
	DrakHorseHandler(DrakHorseFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Every branch sits in one try block that prints any exception and drops it. No message is
	 * passed on to super.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		try
		{
			if(msg.what == 0)
			{
				fragment.onParentRefresh();
			}
			else if(msg.what == 1)
			{
				// arg1 only picks which list is replaced: 2 for yesList, 3 for beforeYesList. The
				// adapter that gets refreshed depends on the fragment's current pageType. A list
				// stored for a page that is not on screen is therefore not notified here.
				if(msg.arg1 == 2)
				{
					fragment.yesList = (List) msg.obj;
				}
				else if(msg.arg1 == 3)
				{
					fragment.beforeYesList = (List) msg.obj;
				}
				if(fragment.pageType == 2)
				{
					if(fragment.yesListView != null && fragment.yesAdapter != null)
					{
						fragment.yesAdapter.notifyDataSetChanged();
					}
				}
				else if(fragment.pageType == 3)
				{
					if(fragment.yesListBefore != null && fragment.beforeYesAdapter != null)
					{
						fragment.beforeYesAdapter.notifyDataSetChanged();
					}
				}
				
			}
			else if(msg.what == 2)
			{
				fragment.bindContent();
			}
			else if(msg.what == 3)
			{
				fragment.todayList = (List) msg.obj;
				if(fragment.listView != null && fragment.todayAdapter != null)
				{
					fragment.todayAdapter.notifyDataSetChanged();
				}
			}
			else if(msg.what == 4)
			{
				if(fragment.listView != null && fragment.todayAdapter != null && fragment.todayList != null)
				{
					// The list is cleared in place rather than replaced, so the adapter shows no
					// rows after the refresh. If any of the three is null, nothing changes.
					fragment.todayList.clear();
					fragment.todayAdapter.notifyDataSetChanged();
				}
			}
			else if(msg.what == 5)
			{
				if(fragment.pageType == 2)
				{
					if(fragment.yesListView != null && fragment.yesAdapter != null && fragment.yesList != null)
					{
						fragment.yesList.clear();
						fragment.yesAdapter.notifyDataSetChanged();
					}
				}
				else if(fragment.pageType == 3)
				{
					if(fragment.yesListBefore != null && fragment.beforeYesAdapter != null && fragment.beforeYesList != null)
					{
						fragment.beforeYesList.clear();
						fragment.beforeYesAdapter.notifyDataSetChanged();
					}
				}
			}
			else if(msg.what == 6)
			{
				LogUtil.log("DrakHorseFragment", "buy_star =" + fragment.buyStar + " sellStar = " + fragment.sellStar + " position= " + fragment.position);
				// The string fields are parsed here: buyStar "3.5" gives 3.5 stars, and position
				// "60" gives progress 60. A non-numeric value throws, is caught below, and leaves
				// the remaining bars in this branch unset.
				fragment.buyRatingBarYes.setRating(Float.parseFloat(fragment.buyStar));
				fragment.sellRatingBarYes.setRating(Float.parseFloat(fragment.sellStar));
				fragment.progressYes.setProgress(Integer.parseInt(fragment.position));
			}
			else if(msg.what == 7)
			{
				LogUtil.log("DrakHorseFragment", "buy_star =" + fragment.buyStar + " sellStar = " + fragment.sellStar + " position= " + fragment.position);
				fragment.buyRatingBar.setRating(Float.parseFloat(fragment.buyStar));
				fragment.sellRatingBar.setRating(Float.parseFloat(fragment.sellStar));
				fragment.progressToday.setProgress(Integer.parseInt(fragment.position));
			}
			else if(msg.what == 8)
			{
				LogUtil.log("DrakHorseFragment", "buy_star =" + fragment.buyStar + " sellStar = " + fragment.sellStar + " position= " + fragment.position);
				fragment.buyRatingBarYes1.setRating(Float.parseFloat(fragment.buyStar));
				fragment.sellRatingBarYes1.setRating(Float.parseFloat(fragment.sellStar));
				fragment.progressBeforeYes.setProgress(Integer.parseInt(fragment.position));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
