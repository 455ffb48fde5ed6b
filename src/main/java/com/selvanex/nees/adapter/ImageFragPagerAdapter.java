/*
 * Pager with exactly one page: an ImageFragment whose arguments carry the res string under the key
 * "res".
 */
package com.selvanex.nees.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvanex.nees.fragment.ImageFragment;

public class ImageFragPagerAdapter extends FragmentPagerAdapter{
	private String res;
	
	public ImageFragPagerAdapter(FragmentManager fm,String res) {
		super(fm);
		this.res=res;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment yet exists for the position.
		Bundle bundle=new Bundle();
		bundle.putString("res", res);
		ImageFragment fg=new ImageFragment();
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
