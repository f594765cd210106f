/*
 * Shows the result of a verification full screen, picking the image and text from the "type"
 * extra, and closes when the back image is tapped.
 */
package com.obtanor.yunshangshu.ui.my

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.base.BaseActivity

class AuthenticationResultActivity: BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_authentication_result

    override fun init() {
        val mWindow = window
        // Window flags are set only when a window exists.
        if (null != mWindow)
            mWindow.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

        // A missing extra reads as 0, so the success image shows by default; any value other than
        // 0 shows failure.
        if (intent.getIntExtra("type",0) == 0 ){
            findViewById<ImageView?>(R.id.authentication_result_image).background = getDrawable(R.drawable.renz_ok)
        }else{
            findViewById<ImageView?>(R.id.authentication_result_image).background = getDrawable(R.drawable.renz_no)
            // Only the failure case overrides the text; success keeps the layout's own text.
            findViewById<TextView?>(R.id.authentication_result_tv).text = "认证失败！"
        }
    }

    override fun createPresenter() {
        findViewById<ImageView?>(R.id.authentication_result_fan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


}
