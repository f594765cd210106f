/*
 * Single-choice variant: a click resets every background, marks only the clicked button as
 * selected, and then passes that button and its label index to the item click listener if one is
 * set. Setting labels also selects child 0 by default.
 */
package com.obtanor.yunshangshu.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.List;

/*
 * 单选按钮的流式布局
 */
public class SingleButtonFlowLayout extends ButtonFlowLayout{

	public SingleButtonFlowLayout(Context context) {
		this(context, null);
	}

	public SingleButtonFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleButtonFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLabels(String[] labels) {
		super.setLabels(labels);
		// Index 0 is the layout's first child, which is the first new label only when the layout
		// was empty before.
		setDefaultChoose(0);
	}

	@Override
	public void setLabels(List<String> labels) {
		super.setLabels(labels);
		setDefaultChoose(0);
	}

	@Override
	protected void dealWithClickEvent(Button b, int position) {
		// Clearing first means only the clicked button ends up with the selected background.
		clearChooseStatus();
		b.setBackgroundResource(selectedResId);
		if(listener!=null){
			listener.onItemClick(b,position);
		}
	}

	/***
	 *
	 * @param position 选中mFlowLayout的哪个View 传入-1不选中任何View
	 */
	public void setDefaultChoose(int position) {
		if (getChildCount() <= 0) {
			throw new NullPointerException("没有子view");
		}
		// Accepts -1 through childCount-1: with three children, 3 or -2 throw, while -1 clears
		// every selection.
		if ((position != -1 && position < 0) || position >= getChildCount()) {
			throw new IllegalArgumentException("位置非法");
		}
		clearChooseStatus();//首先清除所有按钮的选择状态

		if (position != -1) {
			//最后给指定的按钮设置选中
			getChildAt(position).setBackgroundResource(selectedResId);
		}
	}

	private OnItemClickListener listener;
	// 设置item Click的监听器
	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
