/*
 * Inflates the fragment_apply_info layout and holds no state or logic of its own; the context goes
 * straight to the base class.
 */
package com.selberex.sfamobile.login.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.baseactivity.BaseFragment;

/**
 * 体验中心:申请体验账号的说明
 */
@SuppressLint("ValidFragment")
public class ApplyInfoFragment extends BaseFragment {

	public ApplyInfoFragment(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_apply_info, container, false);
	}
}
