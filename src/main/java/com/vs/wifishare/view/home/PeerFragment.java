/*
 * Shows the devices found on the local network as buttons and tells the user which Wi-Fi or
 * hotspot to join. loadPeerList turns each discovered network service into a PeerListItem, stores
 * it in a map keyed by port and rebuilds every button on the UI thread, while refreshPeerList
 * empties both. A button click logs the chosen device and passes it to the host HomeActivity's
 * onPeerItemSelected. The host's isPeerListFragLoaded flag is set true in onCreateView and
 * onResume, and false in onPause and onStop.
 */
package com.vs.wifishare.view.home;

import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.wifishare.R;
import com.vs.wifishare.model.PeerListItem;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Typewriter;
import com.vs.wifishare.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class PeerFragment extends HomeFragment {
    private static final String TAG = PeerFragment.class.getSimpleName();
    RelativeLayout hotspotLayout;
    private LinearLayout peerButtonContainer;
    private View mRootView;
    private Map<Integer, PeerListItem> peerListItemMap;

    /**
     * The map's keys are ports, so an item is found only when the clicked view's id equals its
     * peer's port. Any other view does nothing.
     */
    public View.OnClickListener peerButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PeerListItem peerListItem = peerListItemMap.get(v.getId());
            if (peerListItem == null) {
                return;
            }

            Bundle bundle = new Bundle();
            // Name and OS type are logged as parameters of the SELECTED_DEVICE event before the
            // host handles the selection.
            bundle.putString(TrackerEventType.PAIRED_DEVICE_NAME.getValue(), peerListItem.getName());
            bundle.putString(TrackerEventType.PAIRED_DEVICE_TYPE.getValue(), String.valueOf(peerListItem.getReceiverOsType()));
            FirebaseAnalytics.getInstance(getActivity()).logEvent(TrackerEventType.SELECTED_DEVICE.getValue(), bundle);
            
            ((HomeActivity) getActivity()).onPeerItemSelected(peerListItem);
        }
    };
    TextView tvSearchingForDevice1;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_peer, container, false);

        Log.d(TAG, " onCreateView");

        Typewriter tvSearchingForDevice = mRootView.findViewById(R.id.tv_searching_for_device);
        tvSearchingForDevice1 = mRootView.findViewById(R.id.tv_searching_for_device1);
        hotspotLayout = mRootView.findViewById(R.id.hotspotLayout);
        // The typing animation shows one character every 150 ms.
        tvSearchingForDevice.setCharacterDelay(150);
        tvSearchingForDevice.animateText(getString(R.string.searching_for_device_message));


        // Runs before the map is created, since it touches only the network text and the hotspot
        // layout.
        updatePeerListConnection();

        // A fresh map is made on each view creation, so peers listed in an earlier view are
        // dropped.
        peerListItemMap = new HashMap<Integer, PeerListItem>();
        ((HomeActivity) getActivity()).isPeerListFragLoaded = true;
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, " onResume");

        // Refreshed on every resume, because the hotspot or Wi-Fi may have changed while the
        // fragment was paused.
        updatePeerListConnection();

        ((HomeActivity) getActivity()).isPeerListFragLoaded = true;
    }


    public void updatePeerListConnection() {
        // With the hotspot on, its name and password are shown and the hotspot layout is hidden.
        // Otherwise the current SSID is shown and the hotspot layout again.
        if (Utility.isHotspotOn(getActivity())) {
            setNetworkName("" + Utility.getHotspotName(getActivity()), ""+Utility.getHotspotPassword(getActivity()));
            hotspotLayout.setVisibility(View.GONE);
        } else {
            setNetworkName(Utility.getCurrentSsid(getActivity()), Utility.getHotspotPassword(getActivity()));
            hotspotLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, " onPause");

        ((HomeActivity) getActivity()).isPeerListFragLoaded = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, " onStop");

        ((HomeActivity) getActivity()).isPeerListFragLoaded = false;
    }

    /**
     * An empty or null name clears the text. Otherwise the message is followed by the name in bold
     * green, plus the password in the same style when it is not empty.
     */
    void setNetworkName(String networkName, String password) {
        if (!TextUtils.isEmpty(networkName) ) {
            if (!TextUtils.isEmpty(password)) {
                tvSearchingForDevice1.setText(Html.fromHtml(getString(R.string.peer_list_message) + "  <font color=\"#4FCE5D\"><b>" + networkName + "</b></font> Wifi with Password  <font color=\"#4FCE5D\"><b>" + password));
            } else {
                tvSearchingForDevice1.setText(Html.fromHtml(getString(R.string.peer_list_message) + "  <font color=\"#4FCE5D\"><b>" + networkName + "</b> </font> Wifi "));
            }
        } else {
            tvSearchingForDevice1.setText("");
        }
    }

    /**
     * Load peer list from connected network
     *
     * @param info the discovered network service
     */
    public void loadPeerList(final NsdServiceInfo info) {
        Log.d(TAG, "loadPeerList");
        // Only resolved services of the exact type "._EShare._tcp" are listed. Others, or ones
        // with no host, are ignored.
        if (!info.getServiceType().equals("._EShare._tcp") || info.getHost() == null) {
            return;
        }
        if (getActivity() == null) {
            Log.d(TAG, "getActivity == null");
            return;
        }

        // The container is looked up again on every call and kept in the field for
        // refreshPeerList.
        if (mRootView != null) {
            peerButtonContainer = mRootView.findViewById(R.id.peerButtonContainer);
        } else {
            Log.d(TAG, "mRootView null");
            return;
        }

        if (peerButtonContainer == null) {
            Log.d(TAG, "peerButtonContainer null");
            return;
        }

        final PeerListItem listItem;
        String serviceName = info.getServiceName();
        // For a name like "Tab##1", the sender is "Tab" and the OS type is parsed from "##1",
        // the three characters from the first "#"; a name that discovery renamed, such as
        // "Tab##1 (2)", gives the same. Names without "##" get type OTHER.
        if (serviceName.contains("##")) {
            String senderName = serviceName.substring(0, serviceName.indexOf("#"));
            listItem = new PeerListItem(getActivity(), senderName, Constants.ReceiverOsType
                    .getEnumFromValue(serviceName.substring(serviceName.indexOf("#"), serviceName.indexOf("#") + 3)), info.getHost()
                    .getHostAddress(), info.getPort());
        } else {
            listItem = new PeerListItem(getActivity(), serviceName, Constants.ReceiverOsType.OTHER, info.getHost()
                    .getHostAddress(), info.getPort());
        }
        // Parsing happens on the calling thread, while map changes and view updates run on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerListItemMap == null) {
                    Log.d(TAG, "peerListItemMap == null");
                    peerListItemMap = new HashMap<>();
                }
                // An item already in the map is not added again. A new item on a port already
                // present replaces the old one, because put overwrites by key.
                if (!peerListItemMap.containsValue(listItem)) {
                    peerListItemMap.put(info.getPort(), listItem);
                }
                // All buttons are rebuilt from the map in HashMap iteration order, which is not
                // tied to discovery order.
                peerButtonContainer.removeAllViews();
                for (Map.Entry<Integer, PeerListItem> item : peerListItemMap.entrySet()) {
                    Utility.createButton(peerButtonContainer, item.getValue(), peerButtonClickListener);
                }
            }
        });
    }

    /**
     * method to refresh and clean the current peer list.
     */
    public void refreshPeerList() {
        if (getActivity() == null) {
            Log.d(TAG, "refresh list getActivity null");
            return;
        }
        // The map is cleared on the calling thread, while the buttons are removed on the UI
        // thread. A null container means there are no buttons to clear.
        peerListItemMap.clear();

        Log.d(TAG, "refresh list");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerButtonContainer != null) {
                    peerButtonContainer.removeAllViews();
                }

            }
        });
    }
}
