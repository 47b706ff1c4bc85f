package com.zalrario.ferryman.ausbc;

import androidx.fragment.app.Fragment;

import com.jiangdg.ausbc.callback.IEncodeDataCallBack;

// Shell: filled in by the USB camera issue.
public class UvcFragment extends Fragment {

    public interface IOnEncodeDataCallBack {
        void onEncodeData(byte[] data, int type, IEncodeDataCallBack.DataType dataType, long timeStamps);
    }

    public void setCallBack(IOnEncodeDataCallBack callBack) {
    }

    public void stopPushAndCloseCamera() {
    }
}
