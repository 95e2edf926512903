package com.fr.android.platform.settings.offline;

/**
 * IFOfflineUtils calls only onProgressBy(1) per node, and onProgressTerminated on a stop or
 * cancel.
 */
public interface IFProgressListener {

    /**
     * 动画恢复 隐藏 结束 进度0
     * */
    public void onProgressRestart();
    /**
     * 在当前进度上累加
     * @param delta 增加的进度量
     * */
    public void onProgressBy(int delta);
    /**
     * 进度设为
     * @param progress 新的进度量
     * */
    public void onProgressTo(int progress);
    /**
     * 动画消逝 *
     * */
    public void onProgressFinished();
    /**
     * 动画终止 *
     * */
    public void onProgressTerminated();
}
