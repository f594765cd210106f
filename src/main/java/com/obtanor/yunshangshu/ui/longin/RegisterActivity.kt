/*
 * Collects a phone number for sign-up and forwards it to VerificationCodeAvtivity with type 1, but
 * only once the agreement flag is set. The xuanz_img image flips isXuan and restyles the submit
 * button at the same time, and the submit handler checks the flag before anything else. A
 * TextWatcher on the phone field reveals the verification_code_bt image after typing. That image
 * works as a clear button: init hides it, and tapping it wipes the field and hides it again.
 */
package com.obtanor.yunshangshu.ui.longin

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.ui.WebAvtivity
import com.obtanor.yunshangshu.utils.CommonUtil
import com.obtanor.yunshangshu.utils.ToastUtils

class RegisterActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun init() {
        // Hidden at start because the phone field begins empty; the same image becomes the
        // clear-field button wired in createPresenter.
        CommonUtil.hideView(findViewById<ImageView>(R.id.verification_code_bt))
    }

    private var dataManager: DataManager? = null


    /**
     * Toggled only by xuanz_img; the submit handler returns early while it is false.
     */
    private var isXuan = false
    override fun createPresenter() {
        //选择
        findViewById<ImageView>(R.id.xuanz_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips the flag and both backgrounds together, so the checkbox image and
                // the button style always track the flag.
                if (isXuan){
                    isXuan =false
                    findViewById<ImageView>(R.id.xuanz_img).setBackgroundResource(R.drawable.c)
                    findViewById<Button>(R.id.inyonghu_bt).setBackgroundResource(R.drawable.shape_register_bt_on)
                }else{
                    isXuan =true
                    findViewById<ImageView>(R.id.xuanz_img).setBackgroundResource(R.drawable.xuanz)
                    findViewById<Button>(R.id.inyonghu_bt).setBackgroundResource(R.drawable.shape_register_bt)
                }
            }
        })
        //验证码
        findViewById<Button>(R.id.inyonghu_bt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The agreement check runs before phone validation, so an unticked box shows its
                // toast even when the number is also wrong.
                if (!isXuan){
                    ToastUtils.showShort("选择用户协议")
                    return
                }
                val et_xinyomnghu = findViewById<EditText>(R.id.et_xinyomnghu)
                val phone = et_xinyomnghu.text.toString()
                // Same rule as LoginCodeActivity: exactly 11 characters, not checked for digits.
                // type 1 makes the verification screen's back arrow return here.
                if (!TextUtils.isEmpty(phone)&& phone.length==11){
                    val intent = Intent(getcontext(), VerificationCodeAvtivity::class.java)
                    intent.putExtra("phone",phone)
                    intent.putExtra("type",1)
                    startActivity(intent)
                    finish()
                }else{
                    ToastUtils.showShort("手机号错误")
                }
            }
        })
        // Looked up once and captured by both the watcher and the clear handler below.
        val et_xinyomnghu = findViewById<EditText>(R.id.et_xinyomnghu)   //监听手机号
        et_xinyomnghu.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This only ever shows the button. Emptying the field by typing leaves it visible;
                // only the clear handler hides it.
                if (s.toString().length>0){
                    CommonUtil.showView(findViewById<ImageView>(R.id.verification_code_bt))
                }
            }

        })
        //退出
        findViewById<ImageView>(R.id.return_imag).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back explicitly starts LoginCodeActivity and finishes, rather than popping the
                // back stack.
                val intent = Intent(getcontext(), LoginCodeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
        //删除手机号
        findViewById<ImageView>(R.id.verification_code_bt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // setText("") fires afterTextChanged with length 0, which does not re-show the
                // button, so the hide on the next line sticks.
                et_xinyomnghu.setText("")
                CommonUtil.hideView(findViewById<ImageView>(R.id.verification_code_bt))
            }
        })

        // type 2 and type 1 choose the document WebAvtivity loads, matching the links on
        // LoginCodeActivity.
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(getcontext(), WebAvtivity::class.java)
                intent.putExtra("type",2)
                startActivity(intent)

            }
        })

        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(getcontext(), WebAvtivity::class.java)
                intent.putExtra("type",1)
                startActivity(intent)

            }
        })

    }


}
