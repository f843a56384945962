package com.cyvabex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.cyvabex.sdk.MtcLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the connected Bluetooth headsets while started, and routes the call audio to one of them
 * (SCO) or back to the phone.
 */
public class MtcBluetoothHelper {
    private static final String TAG = "MtcBluetoothHelper";

    public interface Callback {
        void mtcBluetoothChanged();
    }

    public final List<String> mAddressList = new ArrayList<>();
    public final List<String> mNameList = new ArrayList<>();

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final BluetoothAdapter mAdapter;
    private BluetoothHeadset mHeadset;
    private Callback mCallback;
    private boolean mStarted;
    private boolean mLinked;

    private final BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (!mStarted) {
                mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                return;
            }
            mHeadset = (BluetoothHeadset) proxy;
            update();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            mHeadset = null;
            update();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public MtcBluetoothHelper(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        // No adapter: a device without Bluetooth, the lists stay empty.
        if (mStarted || mAdapter == null) {
            return;
        }
        mStarted = true;
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        mAdapter.getProfileProxy(mContext, mServiceListener, BluetoothProfile.HEADSET);
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mContext.unregisterReceiver(mReceiver);
        if (mHeadset != null) {
            mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            mHeadset = null;
        }
        if (mLinked) {
            unlink(false);
        }
        mAddressList.clear();
        mNameList.clear();
    }

    public int getCount() {
        return mAddressList.size();
    }

    /**
     * Routes the call audio to the headset with the given address.
     */
    public void link(String address) {
        MtcLog.log(TAG, "link " + address);
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
        mLinked = true;
    }

    /**
     * Takes the call audio back from the headset, to the speaker or to the phone.
     */
    public void unlink(boolean speaker) {
        MtcLog.log(TAG, "unlink speaker:" + speaker);
        if (mLinked) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            mLinked = false;
        }
        mAudioManager.setSpeakerphoneOn(speaker);
    }

    private void update() {
        mAddressList.clear();
        mNameList.clear();
        if (mHeadset != null) {
            for (BluetoothDevice device : mHeadset.getConnectedDevices()) {
                mAddressList.add(device.getAddress());
                mNameList.add(device.getName());
            }
        }
        if (mLinked && mAddressList.isEmpty()) {
            unlink(false);
        }
        if (mCallback != null) {
            mCallback.mtcBluetoothChanged();
        }
    }
}
