package com.obtanor.yunshangshu.ui.my

import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.base.BaseContract
import com.obtanor.yunshangshu.base.BasePresenter

/**
 * "我的"页面的 Activity 基类：V 为页面的 View，P 为它的 Presenter
 */
abstract class MBaseActivity<V : BaseContract.View, P : BasePresenter<V>> : BaseActivity()
