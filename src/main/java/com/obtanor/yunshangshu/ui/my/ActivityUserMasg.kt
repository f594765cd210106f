/*
 * Lets the signed-in user edit avatar, nickname and sex, starting from the LoginSuccessVo passed
 * in the launching intent. Every click goes through onClick. Its save branch either sends the
 * profile straight to UserMasgPresenter.upload, or, when a new picture was chosen, first uploads
 * the file and goes on in setUploadFiles once the presenter returns the file's URL. setUpload gets
 * the outcome; on success it broadcasts a UserMsgEvent with the new name and avatar, then closes.
 * The fields logo, imagePath, oldName and sex carry state between these callbacks.
 */
package com.obtanor.yunshangshu.ui.my

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.UserMasgContract
import com.obtanor.yunshangshu.event.UserMsgEvent
import com.obtanor.yunshangshu.presenter.UserMasgPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.GlideEngine
import com.obtanor.yunshangshu.utils.GlideImageRightLoader
import com.obtanor.yunshangshu.utils.RequestFileUtil
import com.obtanor.yunshangshu.utils.ToastUtils
import com.obtanor.yunshangshu.view.CircleImageView
import com.obtanor.yunshangshu.vo.LoginSuccessVo
import com.obtanor.yunshangshu.vo.UploadFiles
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import okhttp3.MultipartBody
import org.simple.eventbus.EventBus

/**
 * 设置
 */
@AndroidEntryPoint
class ActivityUserMasg : BaseActivity(), View.OnClickListener, UserMasgContract.View {


    /**
     * Avatar view kept for the picker callback, which draws the chosen picture into it; assigned
     * in init.
     */
    var touxiang: CircleImageView? = null
    var userMasgPresenter: UserMasgPresenter? = null
    /**
     * Sex code sent to the server as text: 1 goes with the label "男" and 0 with "女", flipped by
     * the sex row.
     */
    private var sex:Int = 1
    /**
     * Avatar URL sent on save; starts as the profile's current URL and is replaced by the URL
     * returned from a file upload.
     */
    private var logo = ""
    /**
     * Local file of a newly picked picture; when it is not empty, save goes through the file
     * upload first.
     */
    private var imagePath = ""
    /**
     * Existing nickname, sent instead when the nickname field is left blank.
     */
    private var oldName  = ""

    override fun getLayoutId(): Int
        = R.layout.activity_user_masg

    override fun init() {
        // The cast to a non-null type throws if the extra is missing or of another type, so
        // callers must always pass "authenticationVo".
        val loginSuccessVo:LoginSuccessVo = intent.getSerializableExtra("authenticationVo") as LoginSuccessVo
        if (CommonUtil.isNotEmpty(loginSuccessVo.logo)){
            logo = loginSuccessVo.logo!!
            GlideImageRightLoader().displayImage(App.getContext(),loginSuccessVo.logo, findViewById(R.id.UserMasg_touxiang))
        }
        if (CommonUtil.isNotEmpty(loginSuccessVo.name)){
            // The current name is only a hint, so the field's text stays empty unless the user
            // types a new one.
            findViewById<EditText>(R.id.UserMasg_nicheng).hint = loginSuccessVo.name
            oldName = loginSuccessVo.name!!
        }else{
            findViewById<EditText>(R.id.UserMasg_nicheng).hint = "未设置"
        }
        findViewById<TextView>(R.id.user_masg_phone).text = loginSuccessVo.accountName
        touxiang = findViewById(R.id.UserMasg_touxiang)
        findViewById<TextView?>(R.id.common_head_tv).text = "设置"

    }

    override fun createPresenter() {
        findViewById<RelativeLayout?>(R.id.UserMasg_xingbie).setOnClickListener(this)
        findViewById<RelativeLayout?>(R.id.user_masg_save).setOnClickListener(this)
        findViewById<CircleImageView?>(R.id.UserMasg_touxiang).setOnClickListener(this)
        findViewById<ImageView?>(R.id.common_head_image).setOnClickListener(this)
        userMasgPresenter = UserMasgPresenter(DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java)))
        userMasgPresenter!!.attachView(this)
        EventBus.getDefault().register(this)
    }

    override fun onClick(v: View?) {
      when(v?.id){
          R.id.common_head_image-> finish()
          R.id.UserMasg_xingbie->{
              // Each tap flips between the two values, e.g. 1 becomes 0 and the label shows "女".
              if (sex == 1){
                  findViewById<TextView?>(R.id.user_masg_xingbie_name).text = "女"
                  sex = 0
              }else{
                  findViewById<TextView?>(R.id.user_masg_xingbie_name).text = "男"
                  sex = 1
              }
          }
          R.id.user_masg_save -> {
              val name:String = findViewById<EditText?>(R.id.UserMasg_nicheng).text.toString().trim()
              // Save is refused only when there is neither a typed name nor a stored one; a blank
              // field with a stored name keeps that name, e.g. oldName "A" and an empty field send
              // "A".
              if (TextUtils.isEmpty(name) && TextUtils.isEmpty(oldName)){
                  ToastUtils.showShort("昵称错误！")
                  return
              }
              // With a new picture the profile update waits for the upload result in
              // setUploadFiles; otherwise the current logo is sent at once.
              if (CommonUtil.isNotEmpty(imagePath)){
                  val filePart: MultipartBody.Part = RequestFileUtil.uploadFile("file",File(imagePath))
                  userMasgPresenter?.uploadFiles(filePart,"app")
              }else {
                  updateProfile(logo,sex.toString(),if (TextUtils.isEmpty(name)) oldName else name)
              }
          }
          R.id.UserMasg_touxiang->{
              // Opens the gallery, with the camera allowed, for a single image and no preview.
              PictureSelector.create(this)
                  .openGallery(PictureMimeType.ofImage())
                  .imageEngine(GlideEngine.createGlideEngine())
                  .maxSelectNum(1)
                  .isCamera(true)
                  .isPreviewImage(false)
                  .isPreviewVideo(false)
                  .forResult(object : OnResultCallbackListener<LocalMedia?> {
                      override fun onResult(result: List<LocalMedia?>) {
                          for ( localMedia in result ) {
                              // path is used for display while realPath is kept for the upload; if
                              // several results came back, the last one wins.
                              GlideImageRightLoader().displayImage(App.getContext(),localMedia!!.path, touxiang)
                              imagePath = localMedia.realPath
                          }
                      }
                      override fun onCancel() {
                      }
                  })
          }
          else ->{}
      }
    }

    override fun setUploadFiles(uploadFiles: UploadFiles?){
        // A null response or url keeps the avatar the profile already has.
        logo = uploadFiles?.url ?: logo
        // The name is read again here because the field may have changed while the upload ran,
        // with the same blank-means-old rule as the save branch.
        val name:String = findViewById<EditText?>(R.id.UserMasg_nicheng).text.toString().trim()
        updateProfile(logo,sex.toString(),if (TextUtils.isEmpty(name)) oldName else name)
    }

    fun updateProfile(logo: String, sex: String, name: String){
        userMasgPresenter?.upload(logo,sex,name)

    }
    /**
     * Receives the outcome of the profile update; null is treated as failure.
     */
    override fun setUpload(success: Boolean?) {
        if (success == true){
            val userMsgEvent = UserMsgEvent()
            // Subscribers to UserMsgEvent receive the field's text and the avatar URL that was
            // sent.
            userMsgEvent.setName( findViewById<EditText?>(R.id.UserMasg_nicheng).text.toString().trim())
            userMsgEvent.setLogo(logo)
            EventBus.getDefault().post(userMsgEvent)
            ToastUtils.showShort("提交成功！！")
            finish()
        }else{
            ToastUtils.showShort("提交失败！！")
        }

    }

    override fun onDestroy() {
        // Pairs with the register call in createPresenter.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
