package com.selberex.sfamobile.login.activity.fragment;

import android.net.Uri;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 * <p>
 */
public interface OnFragmentInteractionListener {
    /**
     * Called from onButtonPressed with the given URI, only while the fragment is attached.
     */
    public void onFragmentInteraction(Uri uri);
}
