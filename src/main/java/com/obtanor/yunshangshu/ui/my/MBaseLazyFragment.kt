package com.obtanor.yunshangshu.ui.my

import com.obtanor.yunshangshu.base.BaseContract
import com.obtanor.yunshangshu.base.BaseFragment
import com.obtanor.yunshangshu.base.BasePresenter

/**
 * "我的"页面的 Fragment 基类：V 为页面的 View，P 为它的 Presenter
 */
abstract class MBaseLazyFragment<V : BaseContract.View, P : BasePresenter<V>> : BaseFragment()
