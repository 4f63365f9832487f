/*
 * Callbacks for a batch upload. One fires per finished file with its position, one when the whole
 * batch is done, and one if it stops early.
 */
package com.dalnoren.xinyann.retrofit.utils;

import com.dalnoren.xinyann.utils.UploadAttachmentUtils;

import java.util.ArrayList;

public interface IAttachmentUploadListener {
    void onSingleSuccess(int i, UploadAttachmentUtils.ImageAdapterMode imageAdapterMode);
    /**
     * Receives the list of this batch's successful uploads.
     */
    void onAllSuccess(ArrayList<UploadAttachmentUtils.ImageAdapterMode> mode);
    void onInterrupt();
}
