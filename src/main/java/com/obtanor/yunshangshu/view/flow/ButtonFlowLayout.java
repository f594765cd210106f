/*
 * Turns text labels into Buttons inside the flow layout and shows a selection only by swapping
 * each button's background between two drawables. The constructor reads optional normal and
 * selected backgrounds from XML. setLabels builds and appends one button per label, routes each
 * click to dealWithClickEvent for subclasses to implement, and routes long clicks to this class's
 * own listener type. clearChooseStatus resets every child to the normal background, so a subclass
 * calls it before marking a new choice.
 */
package com.obtanor.yunshangshu.view.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obtanor.yunshangshu.R;

import java.util.List;

/*
 * 基于按钮的流式布局,其子类的子View都是Button
 */
public abstract class ButtonFlowLayout extends FlowLayout{
	protected int normalResId = R.drawable.btn_default_normal;
	protected int selectedResId = R.drawable.btn_default_selected;

	public ButtonFlowLayout(Context context) {
		this(context, null);
	}

	public ButtonFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ButtonFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes absent from the XML are not visited by this loop, so the field defaults above
		// stay in effect for them.
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonFlowLayout, defStyle, 0);
		int num = tArray.getIndexCount();
		for(int i=0;i<num;i++){ 
			int attr = tArray.getIndex(i);
			if(attr == R.styleable.ButtonFlowLayout_btn_normal_bg){
				normalResId = tArray.getResourceId(attr, R.drawable.btn_default_normal);
			}else if(attr == R.styleable.ButtonFlowLayout_btn_selected_bg){
				selectedResId = tArray.getResourceId(attr, R.drawable.btn_default_selected);
			}
		}
		tArray.recycle();
	}
	
	/**
	 * Typed with the nested interface below, not View.OnLongClickListener, because the inner type
	 * shadows the inherited name throughout this class.
	 */
	private OnLongClickListener mLongClickListener;
	
	/**
	 * This is an overload rather than an override of View's method, because the parameter is the
	 * nested type, so it registers nothing on the layout view itself.
	 */
	public void setOnLongClickListener(OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	public void clearChooseStatus(){
		//首先清除所有按钮的选择状态
		for(int i=0;i<getChildCount();i++){
			final View v = getChildAt(i);
			v.setBackgroundResource(normalResId);
		}
	}

	//根据集合设置标签
	public void setLabels(String[] labels){
		// Null and empty input both fail fast with NullPointerException.
		if(labels == null||labels.length==0){
			throw new NullPointerException("标签为空");
		}
		// Buttons are appended after any existing children, and the position passed to both
		// callbacks is the index within this call's labels.
		for(int i=0;i<labels.length;i++){
			final Button b = new Button(context);
			b.setText(labels[i]);
			b.setTextColor(getResources().getColor(R.color.color_66));
			b.setTextSize(12);
			b.setBackgroundResource(normalResId);
			b.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			final int position = i;
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dealWithClickEvent((Button) v, position);
				}
			});
			// Fully qualified here because the bare name means the nested interface.
			b.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed when no listener is set, so
					// the press is not swallowed.
					if (mLongClickListener == null) {
						return false;
					}
					mLongClickListener.onLongClick((Button) v, position);
					return true;
				}
			});
			addView(b);
		}
	}

	/**
	 * Same construction as the array version, with positions taken from list indices.
	 */
	public void setLabels(List<String> labels){
		if(labels == null||labels.size()==0){
			throw new NullPointerException("标签为空");
		}
		for(int i=0;i<labels.size();i++){
			final Button b = new Button(context);
			b.setText(labels.get(i));
			b.setTextColor(getResources().getColor(R.color.color_66));
			b.setTextSize(12);
			b.setBackgroundResource(normalResId);
			b.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			final int position = i;
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dealWithClickEvent((Button) v, position);
				}
			});
			b.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					if (mLongClickListener == null) {
						return false;
					}
					mLongClickListener.onLongClick((Button) v, position);
					return true;
				}
			});
			addView(b);
		}
	}
	//处理点击事件
	protected abstract void dealWithClickEvent(Button b, int position);

	public interface OnLongClickListener {
		public void onLongClick(Button b, int position);
	}
	
}
