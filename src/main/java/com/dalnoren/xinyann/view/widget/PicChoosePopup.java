/*
 * Shows a full-window popup whose two text options and extra panels depend on the type passed in.
 * Type 0 offers camera or album plus a row of preset avatars, 1 offers save or discard with a
 * draft panel, and 2 offers video or photo. Tapping an option or cancelling dismisses the popup
 * and reports to an OnDoClickListener. Tapping one of the first five avatars posts that avatar's
 * path to the server and, on success, asks the listener to refresh. The avatar row's background is
 * a blurred copy of the screen area behind the card, computed after layout.
 */
package com.dalnoren.xinyann.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.utils.EasyBlur;
import com.dalnoren.xinyann.utils.GlideUtils;
import com.gyf.barlibrary.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PicChoosePopup extends PopupWindow implements View.OnClickListener{
    @BindView(R.id.cardview_picture_choose) CardView mCardView;
    @BindView(R.id.linear_picture_choose_avatars) LinearLayout mLinearAvatars;
    @BindView(R.id.image_picture_choose_avatar_1) CircleImageView mImageAvatar1;
    @BindView(R.id.image_picture_choose_avatar_2) CircleImageView mImageAvatar2;
    @BindView(R.id.image_picture_choose_avatar_3) CircleImageView mImageAvatar3;
    @BindView(R.id.image_picture_choose_avatar_4) CircleImageView mImageAvatar4;
    @BindView(R.id.image_picture_choose_avatar_5) CircleImageView mImageAvatar5;
    @BindView(R.id.image_picture_choose_avatar_6) CircleImageView mImageAvatar6;
    @BindView(R.id.linear_picture_choose_bottom) LinearLayout mLinearBottom;

    /**
     * Server-relative paths. Each is prefixed with DataUrl.BASE_URL for loading and sent unchanged
     * when chosen. Indices 0 to 4 match avatar images 1 to 5.
     */
    String[] mDefaultAvatars = new String[]{"/uploads/avatar/avatar01.png", "/uploads/avatar/avatar02.png", "/uploads/avatar/avatar03.png", "/uploads/avatar/avatar04.png", "/uploads/avatar/avatar05.png"};

    /**
     * Six views for five paths: the sixth image has no preset path and opens the bottom panel
     * instead.
     */
    CircleImageView[] mImageAvatars;

    private Context mContext;
    private View mView;
    private TextView mTxtTakePic;
    private TextView mTxtChoosePic;
    private Button mBtnCancel;
    private LinearLayout mLinearCaoGao;
    private RelativeLayout mRelativeRoot;

    /**
     * Optional; every call site checks it for null.
     */
    private OnDoClickListener onDoClickListener;

    /**
     * The context must be an Activity, because the margin setup, the blur and show() all cast it.
     * Types other than 0, 1 and 2 keep the layout's own texts and visibility.
     */
    public PicChoosePopup(Context context, int type) {
        super(context);
        mContext = context;
        //绑定布局
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_picture_choose, null);
        // Binding fills the @BindView fields and gives them debounced click handlers;
        // mImageAvatars below depends on those fields already being set.
        ButterKnife.bind(this, mView);

        mTxtTakePic = mView.findViewById(R.id.tv_picture_choose_take_pic);
        mTxtChoosePic = mView.findViewById(R.id.tv_picture_choose_choose_pic);
        mBtnCancel = mView.findViewById(R.id.btn_picture_choose_cancel);
        mLinearCaoGao = mView.findViewById(R.id.linear_picture_choose_caogao);
        mRelativeRoot = mView.findViewById(R.id.relative_picture_choose_root);
        mImageAvatars = new CircleImageView[]{mImageAvatar1, mImageAvatar2, mImageAvatar3, mImageAvatar4, mImageAvatar5, mImageAvatar6};

        // These four calls replace the listeners the binding just set on the same views, so taps
        // on them reach onClick directly.
        mTxtTakePic.setOnClickListener(this);
        mTxtChoosePic.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mRelativeRoot.setOnClickListener(this);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // With clipping off and MATCH_PARENT size, the popup may extend past the screen edges and
        // cover the whole window.
        setClippingEnabled(false);
        //动画
        this.setAnimationStyle(R.style.PopupWindowAnim);
        setBackgroundDrawable(new ColorDrawable(0x88000000));

        // Outside taps do not dismiss, and because the popup fills the window, the root view's
        // click handler acts as the dismiss area instead.
        this.setOutsideTouchable(false);

        LinearLayout.LayoutParams btnParams =
                (LinearLayout.LayoutParams) mBtnCancel.getLayoutParams();
        // Raises the cancel button by the navigation bar height plus 15dp; with a 48px bar at 3x
        // density that is 48 + 45 = 93px. The cast assumes the button's parent is a LinearLayout.
        btnParams.bottomMargin = ImmersionBar.getNavigationBarHeight((Activity) mContext) + AutoSizeUtils.dp2px(mContext, 15);
        if(type == 0){
            mCardView.setVisibility(View.VISIBLE);
            mLinearCaoGao.setVisibility(View.GONE);
            mLinearBottom.setVisibility(View.GONE);

            mTxtTakePic.setText("拍照");
            mTxtChoosePic.setText("相册");

            // Stops at length-1, so it runs five times, matching the five preset paths; the sixth
            // image keeps its image from the layout.
            for(int i=0; i<mImageAvatars.length-1; i++){
                GlideUtils.into(mContext, DataUrl.BASE_URL + mDefaultAvatars[i], mImageAvatars[i], R.mipmap.pic_default_icon);
            }
        } else if(type == 1){
            mTxtTakePic.setText("保存");
            mTxtChoosePic.setText("不保存");
            mLinearCaoGao.setVisibility(View.VISIBLE);
            mCardView.setVisibility(View.GONE);
        } else if(type == 2){
            mCardView.setVisibility(View.GONE);
            mLinearCaoGao.setVisibility(View.GONE);
            mTxtTakePic.setText("视频");
            mTxtChoosePic.setText("照片");
        }
    }


    public void setWindowAlpha(float alpha) {
        Window window = ((Activity) mContext).getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    @Override
    @OnClick({R.id.tv_picture_choose_take_pic, R.id.tv_picture_choose_choose_pic, R.id.btn_picture_choose_cancel, R.id.relative_picture_choose_root, R.id.image_picture_choose_avatar_1, R.id.image_picture_choose_avatar_2, R.id.image_picture_choose_avatar_3, R.id.image_picture_choose_avatar_4, R.id.image_picture_choose_avatar_5, R.id.image_picture_choose_avatar_6})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picture_choose_take_pic:

                // Each option dismisses before calling back, so a listener that opens another
                // screen finds the popup already gone.
                dismiss();
                if (onDoClickListener != null)
                    onDoClickListener.onTakePic();
                break;
            case R.id.tv_picture_choose_choose_pic:
                dismiss();
                if (onDoClickListener != null) onDoClickListener.onChoosePic();
                break;
            // Cancel and a tap on the backdrop root share one path, and both report onCancel.
            case R.id.btn_picture_choose_cancel:
            case R.id.relative_picture_choose_root:
                dismiss();
                if (onDoClickListener != null) onDoClickListener.onCancel();
                break;
            case R.id.image_picture_choose_avatar_1:
                // Avatar taps do not call the listener directly; editUserInfo reports only after
                // the request succeeds.
                editUserInfo(mDefaultAvatars[0]);
                break;
            case R.id.image_picture_choose_avatar_2:
                editUserInfo(mDefaultAvatars[1]);
                break;
            case R.id.image_picture_choose_avatar_3:
                editUserInfo(mDefaultAvatars[2]);
                break;
            case R.id.image_picture_choose_avatar_4:
                editUserInfo(mDefaultAvatars[3]);
                break;
            case R.id.image_picture_choose_avatar_5:
                editUserInfo(mDefaultAvatars[4]);
                break;
            case R.id.image_picture_choose_avatar_6:
                // Moves the card to 170dp from the top with 40dp side margins, centered
                // horizontally, then shows the bottom panel.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = AutoSizeUtils.dp2px(mContext, 170);
                params.setMargins(AutoSizeUtils.dp2px(mContext, 40), AutoSizeUtils.dp2px(mContext, 170), AutoSizeUtils.dp2px(mContext, 40), 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mCardView.setLayoutParams(params);
                mLinearBottom.setVisibility(View.VISIBLE);

                // The card's size and position changed, so the blur is computed again for the new
                // area.
                setCardviewBg();
                break;


        }
    }

    public void show() {
        // The blur is scheduled before showing. The posted task runs after layout, so it reads the
        // card's measured size and position. Only a shown card (type 0) has a size to blur.
        if (mCardView.getVisibility() == View.VISIBLE) setCardviewBg();
        // Anchored on the Activity's content view. With MATCH_PARENT size, center gravity and zero
        // offsets, the popup covers the window.
        showAtLocation((View) ((Activity) mContext).findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }


    private void setCardviewBg(){
        //cardview高斯模糊
        mCardView.post(new Runnable() {
            @Override
            public void run() {
                View decorview = ((Activity) mContext).getWindow().getDecorView();
                // Draws the whole decor view into a cached bitmap that holds what the window
                // currently shows.
                decorview.buildDrawingCache();
                Bitmap bmp = decorview.getDrawingCache();

                // This bitmap is exactly the card's size and receives the part of the capture
                // behind the card.
                Bitmap bmp1 = Bitmap.createBitmap(mCardView.getMeasuredWidth(),
                        mCardView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp1);
                //移动画布
                canvas.translate(-mCardView.getLeft(), -mCardView.getTop());

                // After the canvas is shifted by the card's left and top, drawing the full capture
                // at 0,0 puts the pixel at (left, top) at the bitmap's origin; a card at left 40,
                // top 170 copies the region that starts at (40,170). The offsets are measured
                // within the card's parent.
                canvas.drawBitmap(bmp, 0, 0, null);

                // Blurs with radius 10 using the RenderScript policy, and the result becomes the
                // avatar row's background.
                Bitmap bmpBlur = EasyBlur.with(mContext)
                        .bitmap(bmp1)
                        .radius(10)
                        .policy(EasyBlur.BlurPolicy.RS_BLUR)
                        .blur();
                mLinearAvatars.setBackground(new BitmapDrawable(mContext.getResources(), bmpBlur));

                // Frees the cached capture once the blurred copy exists; the next blur rebuilds
                // it.
                decorview.destroyDrawingCache();
            }
        });
    }

    /**
     * Dismisses at once, then posts the given path under the key avatar to the edit_uinfo endpoint
     * while a progress message shows. Only a successful response reaches the listener, through
     * refreshAvatar; error and failure responses do nothing.
     */
    public void editUserInfo(String avatar) {
        dismiss();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("avatar", avatar);
        MyBasePresenter.getInstance(mContext)
                .progressShow(false, "发布中...")
                .addRequestParams(paramMap)
                .postNetData(DataUrl.getUrl("edit_uinfo"),
                        new BaseListener() {
                            @Override
                            public void onSuccess(BaseDataBean homeData) {
                                if (onDoClickListener != null)
                                    onDoClickListener.refreshAvatar();
                            }

                            @Override
                            public void onError(String params) {

                            }

                            @Override
                            public void onFailure(BaseDataBean data) {

                            }
                        });
    }

    /**
     * The first three callbacks follow a dismiss by an option, cancel or backdrop tap, and
     * refreshAvatar follows a successfully saved preset avatar.
     */
    public interface OnDoClickListener {
        void onTakePic();

        void onChoosePic();

        void onCancel();

        void refreshAvatar();
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnDoClickListener(OnDoClickListener onDoClickListener) {
        this.onDoClickListener = onDoClickListener;
    }
}
