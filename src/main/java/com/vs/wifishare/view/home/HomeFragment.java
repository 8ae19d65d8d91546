package com.vs.wifishare.view.home;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base class for the home screen fragments. Any host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
public abstract class HomeFragment extends Fragment {

	public static final String PARAM = "PARAM";
	protected OnFragmentInteractionListener mListener;
	private static HomeFragment fragment;

	/**
	 * Creates the fragment for the given type and remembers it in a static field for
	 * getCurrentFragment() until it is destroyed. RESULT needs at least three params.
	 */
	public static HomeFragment newInstance(HomeFragmentType fragmentType, String... params) {
		switch (fragmentType) {
			case PROGRESS:
				fragment = new ProgressFragment();
				break;
			case PEER:
				fragment = new PeerFragment();
				break;
			case RESULT:
				fragment = ResultFragment.newInstance(params[0], params[1], params[2]);
				break;
			case CONNECTION:
			default:
				fragment = new ConnectionFragment();
		}
		if (params == null) {
			return fragment;
		}
		Bundle args = new Bundle();
		// The arguments are stored as "PARAM0", "PARAM1" and so on.
		for (int i = 0; i < params.length; i++) {
			args.putString(PARAM + i, params[i]);
		}
		// The RESULT fragment's own arguments are never replaced by this bundle.
		if(fragmentType!=HomeFragmentType.RESULT){
			fragment.setArguments(args);
		}
	
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	public interface OnFragmentInteractionListener{
		void onFragmentInteraction();
	}

	public static HomeFragment getCurrentFragment() {
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A destroyed fragment is forgotten, so the static field keeps no finished activity alive.
		if (fragment == this) fragment = null;
	}

}
