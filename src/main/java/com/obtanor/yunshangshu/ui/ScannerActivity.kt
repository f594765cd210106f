/*
 * Scans a QR code and uses it to join a team. init builds a ScannerPresenter over a Retrofit
 * ApiService and attaches this view; the scanner listener shows the scanned text, checks it and
 * passes it to joinTeam, whose outcome comes back through setJoinTeam. The ScannerView is resumed
 * and paused together with the activity.
 */
package com.obtanor.yunshangshu.ui

import android.graphics.Bitmap
import android.widget.TextView

import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult
import com.mylhyl.zxing.scanner.OnScannerCompletionListener
import com.mylhyl.zxing.scanner.ScannerView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.api.ApiService
import com.obtanor.yunshangshu.api.RetrofitUtils
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.contract.ScannerContract
import com.obtanor.yunshangshu.presenter.ScannerPresenter
import com.obtanor.yunshangshu.source.DataManager
import com.obtanor.yunshangshu.utils.ToastUtils

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ScannerActivity : BaseActivity(), ScannerContract.View{

    private var scannerPresenter: ScannerPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scanner
    }

    override fun init() {

        scannerPresenter = ScannerPresenter(DataManager(RetrofitUtils.get().retrofit().create(ApiService::class.java)))
        scannerPresenter!!.attachView(this)

    }

    override fun createPresenter() {
        findViewById<ScannerView>(R.id.scanner_view)
                .setOnScannerCompletionListener(object : OnScannerCompletionListener {
                    override fun onScannerCompletion(rawResult: Result?, parsedResult: ParsedResult?, barcode: Bitmap?) {

                        findViewById<TextView>(R.id.scanner_tv).text = rawResult?.text
                        // A null result becomes the text "null" here; only codes starting with
                        // Constant.BASE_URL are sent on, and any other text gets the error toast.
                        var code = rawResult?.text.toString().trim()
                        if(code.startsWith(com.obtanor.yunshangshu.utils.Constant.BASE_URL)) {
                            scannerPresenter?.joinTeam(code)
                        }else{
                            ToastUtils.showLong("二维码错误！！！");
                        }
                    }
                })
    }

    override fun onResume() {
        // The scanner view is started and stopped with the activity, so it scans only while this
        // screen is in the foreground.
        findViewById<ScannerView>(R.id.scanner_view).onResume()
        super.onResume()
    }

    override fun onPause() {
        findViewById<ScannerView>(R.id.scanner_view).onPause()
        super.onPause()
    }


    override fun setJoinTeam(success: Boolean?) {
        // Only an explicit true closes the screen; false or null leave it open for another scan.
        if(success == true){
            ToastUtils.showShort("进入班组！！")
            finish()
        }else{
            ToastUtils.showShort("未进班组！！")
        }

    }
}
