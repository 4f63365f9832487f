/*
 * Uploads a list of local files one after another and reports each result to a single listener.
 * run() snapshots the list size and starts at index 0, and each upload callback either starts the
 * next file or posts a completion message, so only one upload is in flight at a time. Results
 * travel as Messages through mHandler, which hands them to uploadlistener(), so the listener runs
 * on the handler's thread rather than the network callback thread. The index, count and stop flag
 * are shared between run(), uploadOneAttachment() and the callbacks.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class UploadAttachmentUtils {
    /**
     * Checked only before each file starts, so stopping lets the upload in flight finish and post
     * its result, but no later file begins and COMPLETE is never sent.
     */
    private boolean mStopUpload = false;
    public ArrayList<String> mTaskList = new ArrayList<>();
    UploadAttachmentListener uploadattachmentlistener = null;
    Context mContext;
    public static final int MSG_UPLOAD_FAILURE = 100;
    public static final int MSG_UPLOAD_SUCCESS = 101;
    public static final int MSG_UPLOAD_COMPLETE = 102;
    /**
     * Position of the file being uploaded; -1 until run() is called.
     */
    int mCurrUploadIndex = -1;
    private int taskCount = 0;

    public UploadAttachmentUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns this so it can be chained with setUploadListener() and run().
     */
    public UploadAttachmentUtils setUploadTaskList(ArrayList<String> ups) {
        if (mTaskList != null) {
            mTaskList.clear();
            // Copies the entries into the object's own list, so later edits to the caller's list
            // do not change what is uploaded.
            mTaskList.addAll(ups);
        }
        return this;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * every listener call is made there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_FAILURE:
                    uploadlistener(msg.what, -1, null);
                    break;
                case MSG_UPLOAD_SUCCESS:
                    uploadlistener(msg.what, msg.arg1, ((ImageAdapterMode) msg.obj));
                    break;
                case MSG_UPLOAD_COMPLETE:
                    uploadlistener(msg.what, -1, null);
                    break;
            }
        }
    };

    public void run() {
        if (mTaskList != null && mTaskList.size() > 0) {
            // The count is fixed here, so items added to mTaskList after run() are not uploaded;
            // an empty list does nothing and sends no message.
            taskCount = mTaskList.size();
            mCurrUploadIndex = 0;
            uploadOneAttachment();
        }
    }

    public void uploadOneAttachment() {
        // Stops the chain once every index has been used.
        if (mCurrUploadIndex >= taskCount) {
            return;
        } else {
            if (mStopUpload) {
                return;
            }
            final String path = mTaskList.get(mCurrUploadIndex);
            // 上传图片
            MyBasePresenter
                    .getUploadInstance(mContext)
                    .progressShow(false, "上传中...")
                    .uploadSingleFile(new File(path),
                            new BaseListener() {

                                @Override
                                public void onSuccess(BaseDataBean bean) {
                                    // The server response is read as a map whose "url" entry holds
                                    // the uploaded file's address.
                                    final Map<String, Object> img = (Map<String, Object>) bean.response;
                                    ImageAdapterMode imgAdap = new ImageAdapterMode();
                                    imgAdap.localPath = path;
                                    imgAdap.url = (String) img.get("url");
                                    Message msg = new Message();
                                    msg.what = UploadAttachmentUtils.MSG_UPLOAD_SUCCESS;
                                    msg.obj = imgAdap;
                                    // Set before the increment below so the index matches this
                                    // file; with three files, successes report 0, 1 and 2, the
                                    // index then reaches 3, which equals taskCount, and COMPLETE
                                    // is posted.
                                    msg.arg1 = mCurrUploadIndex;
                                    mHandler.sendMessage(msg);

                                    mCurrUploadIndex++;
                                    if (mCurrUploadIndex == taskCount) {
                                        Message message = new Message();
                                        message.what = MSG_UPLOAD_COMPLETE;
                                        mHandler.sendMessage(message);
                                    } else {
                                        uploadOneAttachment();
                                    }
                                }

                                @Override
                                public void onFailure(BaseDataBean bean) {
                                    // A failure (or a network error, below) stops the chain at this
                                    // file and carries no index. Later files are never tried, and
                                    // COMPLETE is not sent.
                                    Message msg = new Message();
                                    msg.what = UploadAttachmentUtils.MSG_UPLOAD_FAILURE;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    // A transport error is handled exactly like a server failure;
                                    // onFailure does not read the bean, so passing null is
                                    // harmless.
                                    onFailure(null);
                                }
                            });
        }
    }

    public void stopUpload() {
        mStopUpload = true;
    }

    public UploadAttachmentUtils setUploadListener(UploadAttachmentListener uploadattachmentlistener) {
        this.uploadattachmentlistener = uploadattachmentlistener;
        return this;
    }

    /**
     * With no listener set, every message is dropped.
     */
    private void uploadlistener(int what, int index, ImageAdapterMode mIamge) {
        if (uploadattachmentlistener != null)
            uploadattachmentlistener.uploadattachment(what, index, mIamge);
    }

    /**
     * 上传附件回调接口
     */
    public interface UploadAttachmentListener {
        /**
         * what is one of the MSG_UPLOAD_* codes; index and mIamge are set only for
         * MSG_UPLOAD_SUCCESS and are -1 and null otherwise.
         */
        void uploadattachment(int what, int index, ImageAdapterMode mIamge);
    }

    public static class ImageAdapterMode {
        public String localPath;
        public String url;

        @Override
        public boolean equals(Object o) {
            if (o instanceof ImageAdapterMode) {
                ImageAdapterMode i = (ImageAdapterMode) o;
                // Two results are equal only when both the local path and the returned URL match.
                return this.localPath.equals(i.localPath) && this.url.equals(i.url);
            }
            // Any other type falls back to identity comparison.
            return super.equals(o);
        }
    }
}
