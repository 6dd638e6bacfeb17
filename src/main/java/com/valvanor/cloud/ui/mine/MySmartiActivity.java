/*
 * Shows and edits the signed-in user's profile: avatar, phone, email, real name, nickname, gender
 * and the WeChat binding. The screen is first filled from the SmartiInfo cached in PrefUtil, and
 * each successful edit is written back into that cache. Name, nickname and phone edits open child
 * screens and return through onActivityResult under the request codes NAME, NICKNAME and PHONE.
 * The avatar goes from the image picker to UCrop, then to the upload, then to updateProfile, which
 * posts an AvatarEvent that the sticky subscriber uses to redraw the icon. WeChat binding runs
 * from a confirm dialog to weixinHelper.sendAuth, and the WxUserInfo event chooses bind or unbind
 * by reading the label in mBindId.
 */
package com.valvanor.cloud.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.AvatarEvent;
import com.valvanor.cloud.model.BaseBean;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.SmartiInfo;
import com.valvanor.cloud.model.UploadFile;
import com.valvanor.cloud.model.WxUserInfo;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.account.AccountTipsActivity;
import com.valvanor.cloud.ui.account.BindAccountActivity;
import com.valvanor.cloud.ui.image.ImagePickActivity;
import com.valvanor.cloud.ui.park.SetDefaultCompanyActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.WeixinHelper;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MySmartiActivity extends BaseActivity
{

    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.smartiId)
    TextView mSmartiIdTv;
    @BindView(R.id.phone_verify)
    TextView mPhoneVerifyTv;
    @BindView(R.id.email_verify)
    TextView mEmailVerifyTv;
    @BindView(R.id.smarti_username)
    TextView mUserNameTv;
    @BindView(R.id.smarti_nickname)
    TextView mNickNameTv;
    @BindView(R.id.smarti_gender)
    TextView mGenderTv;
    //微信绑定
    @BindView(R.id.bind_title)
    TextView mBindTitle;

    @BindView(R.id.bind_icon)
    ImageView mBindIcon;

    @BindView(R.id.bind_name)
    TextView mBindId;

    @BindView(R.id.smarti_bind_wrapper)
    LinearLayout mBindWrapper;

    /**
     * Built once, on first use, by showGenderDialog and then reused, so its preselected item is
     * the position value at the time it was created.
     */
    AlertDialog genderDialog;
    /**
     * Indexes 0, 1 and 2 hold male, female and secret, which match the sex codes "0", "1" and "2"
     * that updateView maps and that onGenderSelected sends back as the index in text form.
     */
    String[] genderOptions;

    /**
     * Request codes for startActivityForResult. NAME, NICKNAME and PHONE are also put in the
     * serializable_data extra so the child screen knows which field it edits, and each code
     * selects a branch in onActivityResult.
     */
    public static final int NAME = 1;
    public static final int NICKNAME = 2;
    public static final int PHONE = 3;
    public static final int EMAIL = 4;
    public static final int AVATAR = 5;

    /**
     * UCrop writes the cropped avatar under this one name in the cache directory, so each new crop
     * replaces the previous file.
     */
    private static final String CROPPED_AVATAR_NAME = "cropped_avator_name.jpg";
    /**
     * Set when a picked image is handed to UCrop. uploadAvatar reads it again to send the file,
     * and updateProfile's success path reads it to build the AvatarEvent URI.
     */
    private File croppedAvatarFile;

    WeixinHelper weixinHelper;

    /**
     * Index of the current gender in genderOptions. It is parsed from user.sex, set to 2 when sex
     * is null, and replaced when the user picks an item in the dialog.
     */
    private int position;

    /**
     * The last profile shown by updateView; the phone row click reads its user fields.
     */
    SmartiInfo smartiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_smarti);
        ButterKnife.bind(this);
        // Registering here and unregistering in onDestroy keeps both sticky subscribers active for
        // the activity's lifetime. Because they are sticky, an AvatarEvent or WxUserInfo posted
        // before registration is delivered right away.
        EventBus.getDefault().register(this);



        weixinHelper = WeixinHelper.getInstance(this);
        // The order must match the sex codes: index 0 is male, 1 is female and 2 is secret.
        genderOptions = new String[] {getString(R.string.male), getString(R.string.female), getString(R.string.secret)};
        // Shows whatever profile is cached; with nothing cached, the views keep their layout
        // defaults.
        refreshFromCache();
    }

    void refreshFromCache()
    {
        SmartiInfo info = PrefUtil.getSmartiInfo();
        if (info != null)
        {
            updateView(info);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so the latest avatar event still reaches a newly created instance; it runs on the
     * main thread because it changes mIcon.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarEvent event)
    {
        if (event != null && event.refresh)
        {
            // Loads the new local URI directly, so the icon changes without a profile reload;
            // default_photo covers both loading and errors.
            Glide.with(this).load(event.uri).circleCrop()
                    .error(R.drawable.default_photo).placeholder(R.drawable.default_photo)
                    .into(mIcon);

            // Writes the local file URI string into the separately cached user info, while
            // updateProfile has already stored the uploaded URL in SmartiInfo.
            SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
            if(userInfo != null){
                userInfo.avatar = event.uri.toString();
                PrefUtil.saveUserInfo(userInfo);
            }
        }
    }

    /**
     * Copies a profile into the views and then saves it back to PrefUtil, so defaults filled in
     * here, such as sex "2", persist. The user block is skipped when the profile or its user is
     * null. The binding label is changed only when a thirdAccounts entry has type "wx_cc".
     */
    private void updateView(SmartiInfo smartiInfo)
    {

        this.smartiInfo = smartiInfo;

        if(this.smartiInfo != null && this.smartiInfo.user != null){
            // A null or empty avatar is passed as an empty string, which leaves the default_photo
            // image in place.
            Glide.with(this).load(TextUtils.isEmpty(this.smartiInfo.user.avatar) ? "" : this.smartiInfo.user.avatar).circleCrop()
                    .error(R.drawable.default_photo).placeholder(R.drawable.default_photo)
                    .into(mIcon);
            mPhoneVerifyTv.setText(this.smartiInfo.user.phonenumber);
            // With no phone number, the label asks the user to bind and shows a red dot before the
            // settings arrow; onActivityResult removes the dot once a number is returned.
            if(TextUtils.isEmpty(this.smartiInfo.user.phonenumber)){
                mPhoneVerifyTv.setText(R.string.bind);
                setDotDrawable(mPhoneVerifyTv, R.drawable.red_dot);
            }
            // A null or empty email is replaced by the fixed placeholder text on the next line.
            mEmailVerifyTv.setText("" + this.smartiInfo.user.email);
            if(TextUtils.isEmpty(this.smartiInfo.user.email)){
                mEmailVerifyTv.setText("暂无");
            }
            mUserNameTv.setText(this.smartiInfo.user.realName);
            mNickNameTv.setText(this.smartiInfo.user.nickName);
            // A missing sex is treated as secret: position becomes 2, and "2" is written into the
            // profile, which saveSmartiInfo below stores.
            if (this.smartiInfo.user.sex == null)
            {
                position = 2;
                this.smartiInfo.user.sex = "2";
                mGenderTv.setText(R.string.secret);
            }
            else
            {
                // sex holds a numeric code; for example, "1" gives position 1 and the female
                // label. Codes other than "0", "1" and "2" match no case and leave mGenderTv
                // unchanged.
                position = Integer.parseInt(this.smartiInfo.user.sex);
                switch (this.smartiInfo.user.sex)
                {
                    case "0":
                        mGenderTv.setText(R.string.male);
                        break;
                    case "1":
                        mGenderTv.setText(R.string.female);
                        break;
                    case "2":
                        mGenderTv.setText(R.string.secret);
                        break;
                }
            }

            // The binding row gets its listener only here, so it responds only after a profile
            // with a user has been displayed.
            mBindWrapper.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    showWechatBindDialog();
                }
            });
            // The parameter is the same object as this.smartiInfo, so the sex default set above is
            // saved too.
            PrefUtil.saveSmartiInfo(smartiInfo);
        }

        // This loop only ever sets the bound label; if no "wx_cc" entry exists, the label keeps
        // whatever text it already had.
        if(this.smartiInfo != null && this.smartiInfo.thirdAccounts != null){
            for(int i=0;i<this.smartiInfo.thirdAccounts.size();i++){
                if("wx_cc".equals(this.smartiInfo.thirdAccounts.get(i).type)){
                    mBindId.setText(R.string.already_bind);
                }
            }
        }
    }

    // 绑定微信
    private void showWechatBindDialog()
    {
        // The title asks to bind when mBindId shows the unbound text and to unbind otherwise. Both
        // buttons dismiss the dialog, but only confirm starts authorization.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View root = LayoutInflater.from(this).inflate(R.layout.alert_style_view, null);
        TextView content = (TextView) root.findViewById(R.id.dialog_content);
        content.setText("");
        TextView title = (TextView) root.findViewById(R.id.dialog_title);

        // The choice depends on the displayed label text, which the WxUserInfo handler compares in
        // the same way, so the two checks must use the same string.
        if ("未绑定".equals(mBindId.getText().toString().trim()))
        {
            title.setText("您确定绑定微信吗?");
        }
        else
        {
            title.setText("您确定解绑微信吗?");
        }
        Button dialogSure = (Button) root.findViewById(R.id.dialog_btn_sure);
        Button dialogCancel = (Button) root.findViewById(R.id.dialog_btn_cancel);
        final AlertDialog dialog = builder.create();
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when first shown and would otherwise replace it.
        dialog.show();
        dialog.getWindow().setContentView(root);

        dialogSure.setOnClickListener(view -> authorizeWechat(dialog, view));
        dialogCancel.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    private void authorizeWechat(Dialog dialog, View view)
    {
        // This only starts authorization; the binding itself happens in
        // onEventMainThread(WxUserInfo) once that event is posted.
        weixinHelper.sendAuth();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view)
    {
        dialog.dismiss();
    }

    @OnClick({R.id.icon, R.id.smarti_username_wrapper, R.id.smarti_nickname_wrapper, R.id.smarti_gender_wrapper, R.id.icon_wrapper
            , R.id.phone_verify_wrapper, R.id.email_verify_wrapper, R.id.setting_company})
    void click(View view)
    {
        // Dispatches on the view id. The phone row passes the current number so that
        // toBindAccountActivity can choose between adding a binding and showing the existing one.
        switch (view.getId())
        {
            case R.id.setting_company:
                startActivity(new Intent(this, SetDefaultCompanyActivity.class));
                break;
            case R.id.smarti_username_wrapper:
                startInputActivity(NAME);
                break;
            case R.id.smarti_nickname_wrapper:
                startInputActivity(NICKNAME);
                break;
            case R.id.smarti_gender_wrapper:
                showGenderDialog();
                break;
            case R.id.icon_wrapper:
                startActivityForResult(new Intent(this, ImagePickActivity.class), AVATAR);
                break;
            case R.id.phone_verify_wrapper:
                // With no profile loaded, both the number and the user are null, which sends
                // toBindAccountActivity down its bind path.
                toBindAccountActivity(PHONE, "phone", this.smartiInfo != null ? this.smartiInfo.user.phonenumber : null,
                        this.smartiInfo != null ? this.smartiInfo.user : null);
                break;
            case R.id.icon:
                // Reads the cache rather than this.smartiInfo, and opens the full-size viewer only
                // when the avatar URL is non-empty.
                SmartiInfo info = PrefUtil.getSmartiInfo();
                if (info != null)
                {

                    if (info.user.avatar != null && !"".equals(info.user.avatar))
                    {
                        ToActivity.openBigImageWithGif(this, Uri.parse(info.user.avatar != null ? info.user.avatar : ""), false);
                    }

                }
                break;
        }
    }

    void showGenderDialog()
    {
        if (genderDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // position preselects the current gender, and the listener passes the tapped index to
            // onGenderSelected.
            builder.setSingleChoiceItems(genderOptions, position, (di, i) -> onGenderSelected(di, i))
                    .setTitle(getString(R.string.select_gender));
            genderDialog = builder.create();
        }
        genderDialog.show();
    }

    /**
     * Shows the chosen label at once and sends the index as a string to updateProfile with a null
     * avatar; for example, index 1 becomes "1".
     */
    private void onGenderSelected(DialogInterface di, int position)
    {
        this.position = position;
        String gender = "";
        mGenderTv.setText(genderOptions[this.position]);
        gender += this.position;
        updateProfile(null, gender);
        di.dismiss();
    }

    /**
     * Sends either an avatar URL or a sex code, with the other left null. On success, each
     * non-null value is copied into the cached SmartiInfo, and an avatar change also posts an
     * AvatarEvent for the cropped local file. Both callbacks dismiss the progress indicator that
     * uploadAvatar shows.
     */
    void updateProfile(String avatar, String sex)
    {
        CCPlusAPI.getInstance().updateUserInfo(avatar, null, null, sex, new Callback<BaseBean>()
        {
            @Override
            public void success(BaseBean bean, Response response)
            {
                dismissProgress();
                ToastUtil.showShort("更新成功");
                SmartiInfo info = PrefUtil.getSmartiInfo();
                if (info != null && sex != null)
                {
                    info.user.sex = sex;
                    PrefUtil.saveSmartiInfo(info);
                }
                if (info != null && avatar != null)
                {
                    info.user.avatar = avatar;
                    PrefUtil.saveSmartiInfo(info);
                }
                if (avatar != null)
                {
                    // Uses the local cropped file rather than the uploaded URL, so the icon
                    // updates from disk.
                    EventBus.getDefault().post(new AvatarEvent(true, Uri.fromFile(croppedAvatarFile)));
                }
            }

            @Override
            public void failure(HttpError error)
            {
                dismissProgress();
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * The request code is also put in the extras so InputActivity knows which field to edit; the
     * edited text comes back under serializable_data.
     */
    void startInputActivity(int requestCode)
    {
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("serializable_data", requestCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Empty bindData opens BindAccountActivity to add a binding. Otherwise AccountTipsActivity
     * shows the existing value with its type key, such as "phone". Both screens report back under
     * the request code type.
     */
    public void toBindAccountActivity(int type, String bindType, String bindData, SmartiInfo.UserInfo userInfo)
    {
        if (TextUtils.isEmpty(bindData))
        {
            Intent intent = new Intent(this, BindAccountActivity.class);
            intent.putExtra("serializable_data", type);
            intent.putExtra("serializable_key", userInfo);
            startActivityForResult(intent, type);
        }
        else
        {
            Intent intent = new Intent(this, AccountTipsActivity.class);
            intent.putExtra("type", bindType);
            intent.putExtra("data", bindData);
            intent.putExtra("serializable_key", userInfo);
            startActivityForResult(intent, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results are handled, so a cancelled picker, crop or edit changes
        // nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case AVATAR:
                    // The picked image is cropped to a 1:1 JPEG at quality 80 and written to
                    // croppedAvatarFile; UCrop then reports back under UCrop.REQUEST_CROP.
                    Uri uri = data.getData();
                    if (uri != null)
                    {
                        croppedAvatarFile = new File(getCacheDir(), CROPPED_AVATAR_NAME);
                        UCrop uCrop = UCrop.of(uri, Uri.fromFile(croppedAvatarFile));
                        uCrop.withAspectRatio(1, 1);
                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        options.setCompressionQuality(80);
                        uCrop.withOptions(options);
                        uCrop.start(this);
                    }
                    break;
                case NAME:
                    // Only the view and the cached profile change here; this screen sends no
                    // request for a name edit.
                    String username = data.getStringExtra("serializable_data");
                    mUserNameTv.setText(username);
                    SmartiInfo info = PrefUtil.getSmartiInfo();
                    if (info != null)
                    {
                        info.user.realName = username;
                        PrefUtil.saveSmartiInfo(info);
                    }
                    break;
                case NICKNAME:
                    mNickNameTv.setText(data.getStringExtra("serializable_data"));
                    info = PrefUtil.getSmartiInfo();
                    if (info != null)
                    {
                        // The stored nickname is the trimmed view text, not the raw extra.
                        info.user.nickName = mNickNameTv.getText().toString().trim();
                        PrefUtil.saveSmartiInfo(info);
                    }
                    break;
                case PHONE:
                    mPhoneVerifyTv.setText(data.getStringExtra("serializable_data"));
                    // A non-empty number removes the red dot and leaves only the arrow.
                    if (!TextUtils.isEmpty(mPhoneVerifyTv.getText()))
                    {
                        setDotDrawable(mPhoneVerifyTv, 0);
                    }
                    info = PrefUtil.getSmartiInfo();
                    if (info != null)
                    {
                        info.user.phonenumber = data.getStringExtra("serializable_data");
                        PrefUtil.saveSmartiInfo(info);
                    }
                    break;
                case EMAIL:
                    // Email results update only the view, not the cached profile.
                    mEmailVerifyTv.setText(data.getStringExtra("serializable_data"));
                    if (!TextUtils.isEmpty(mEmailVerifyTv.getText()))
                    {
                        setDotDrawable(mEmailVerifyTv, 0);
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    uploadAvatar(data);
                    break;
            }
        }
    }

    /**
     * Uploads the cropped file and, when a URL comes back, calls updateProfile, which dismisses
     * the progress indicator. An empty reply or a network failure dismisses it here instead.
     */
    private void uploadAvatar(Intent data)
    {
        showProgress(R.string.uploading);
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null)
        {
            // Sends croppedAvatarFile itself; resultUri is only checked for presence.
            DataApi.uploadLivenessImage(croppedAvatarFile, new Callback<UploadFile>()
            {
                @Override
                public void success(UploadFile uploadFile, Response response)
                {
                    if (uploadFile != null && uploadFile.data != null)
                    {
                        updateProfile(uploadFile.data.url, null);
                    }
                    else
                    {
                        dismissProgress();
                        ToastUtil.show(R.string.failed);
                    }
                }

                @Override
                public void failure(HttpError error)
                {
                    dismissProgress();
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            });
        }
    }

    /**
     * Keeps the settings arrow on the right in every case. rid 0 removes the left dot, and any
     * other id is drawn on the left. Bounds are set by hand because setCompoundDrawables, unlike
     * the WithIntrinsicBounds variant, uses each drawable's existing bounds.
     */
    public void setDotDrawable(TextView userInfoTv, int rid)
    {
        Drawable arrowDraw = getResources().getDrawable(R.drawable.c_ic_settings_arrow);
        arrowDraw.setBounds(0, 0, arrowDraw.getMinimumWidth(), arrowDraw.getMinimumHeight());
        if (rid == 0)
        {
            userInfoTv.setCompoundDrawables(null, null, arrowDraw, null);
        }
        else
        {
            Drawable drawable = getResources().getDrawable(rid);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userInfoTv.setCompoundDrawables(drawable, null, arrowDraw, null);
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxUserInfo wxUserInfo)
    {
        // Without an access token, the screen closes instead of binding.
        if (TextUtils.isEmpty(Global.getAccessToken()))
        {
            finish();
            return;
        }
        if (wxUserInfo == null)
        {
            return;
        }

        Timber.e("login wx: " + wxUserInfo.toJson());

        // Only a non-empty unionid is sent to the server as the binding key.
        if(TextUtils.isEmpty(wxUserInfo.unionid)){
            return;
        }
        showProgress(R.string.loading);

        //绑定微信
        if ("未绑定".equals(mBindId.getText().toString().trim()))
        {
            // Binds under type "wx_cc", the same type updateView looks for in thirdAccounts. On
            // success, the label switches to the bound text that showWechatBindDialog checks.
            CCPlusAPI.getInstance().bindAccount(null, wxUserInfo.unionid, "wx_cc", null, new Callback<BaseResult>()
            {
                @Override
                public void success(BaseResult baseResult, Response response)
                {
                    dismissProgress();
                    Log.e("login", "---------------------------"+(baseResult == null ? null : baseResult.toJson()));
                    if(baseResult == null){
                        ToastUtil.showShort("服务器异常,请重试");
                        return;
                    }

                    if(baseResult.result)
                    {
                        mBindId.setText("已绑定");
                        ToastUtil.showShort("绑定成功");
                    }else{
                        ToastUtil.showShort(baseResult.message);
                    }
                }

                @Override
                public void failure(HttpError error)
                {
                    dismissProgress();
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            });
        }
        //解绑微信
        else
        {
            // Unbinds type "wx_cc"; on success the label goes back to the unbound text, so the
            // next authorization binds again.
            CCPlusAPI.getInstance().unbindAccount(null, "wx_cc", new Callback<BaseResult>()
            {
                @Override
                public void success(BaseResult baseResult, Response response)
                {
                    dismissProgress();
                    if(baseResult == null){
                        ToastUtil.showShort("服务器异常,请重试");
                        return;
                    }

                    if(baseResult.result)
                    {
                        mBindId.setText("未绑定");
                        ToastUtil.showShort("解绑成功");
                    }else{
                        ToastUtil.showShort(baseResult.errorMsg);
                    }
                }

                @Override
                public void failure(HttpError error)
                {
                    dismissProgress();
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            });
        }
    }
}
