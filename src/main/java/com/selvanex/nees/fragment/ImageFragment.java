package com.selvanex.nees.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvanex.nees.R;
import com.selvanex.nees.util.MyImageLoader;

public class ImageFragment extends Fragment {

	private View view;
	private ImageView item_iv;
	private String res;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.image_fragment, null);
		item_iv = (ImageView) view.findViewById(R.id.item_iv);
		Bundle bundle = getArguments();
		if(bundle!=null){
			res = bundle.getString("res", null);
		}
		// The argument is a local file path, turned into a file URI for the loader; without it the
		// image view stays empty.
		if(res!=null)MyImageLoader.getInstance().displayImage("file://"+res, item_iv);
		return view;
	}

}
