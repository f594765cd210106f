/*
 * Places children left to right and wraps to a new row when the next child would overflow the
 * width inside the padding. onMeasure groups visible children into numbered rows and records each
 * row's width and tallest height in shared fields. onLayout then reads those same fields to
 * position children, so it depends on a measure pass having run first. The horizontal gap between
 * neighbours and the vertical gap between rows come from XML attributes and default to 0.
 */
package com.obtanor.yunshangshu.view.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obtanor.yunshangshu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowLayout extends ViewGroup{
	protected Context context;
	/**
	 * Number of the last row, so after measuring the rows run from 0 to index and index also
	 * counts the row breaks.
	 */
	private int index = 0;//rowIndex
	private int lineSpace = 0;//行间距
	private int horizontalSpace = 0;//同行子View之间的水平间距

	/**
	 * Rebuilt on every measure, with keys running from 0 to index without gaps.
	 */
	private Map<Integer, List<View>> views;//每一行的View列表,以行号为键

	private List<View> lineViews;//相同行的View列表
	private List<Integer> lineHeights;//相同行的行的高度列表
	private List<Integer> lineWidths;//相同行的行的宽度列表

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
		int num = tArray.getIndexCount();
		for(int i=0;i<num;i++){
			int attr = tArray.getIndex(i);
			if(attr == R.styleable.FlowLayout_flow_space){
				horizontalSpace = tArray.getDimensionPixelOffset(attr, horizontalSpace);
			}else if(attr == R.styleable.FlowLayout_lineSpacing){
				lineSpace = tArray.getDimensionPixelOffset(attr, lineSpace);
			}
		}
		tArray.recycle();
		views = new HashMap<Integer, List<View>>();
		lineViews = new ArrayList<View>();
		lineHeights = new ArrayList<Integer>();
		lineWidths = new ArrayList<Integer>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = 0;//累计宽度
		int height = 0;//最终的高度值

		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Reset so each pass starts from an empty row set; otherwise stale rows from an earlier
		// pass would be laid out again.
		index = 0;
		views.clear();
		lineViews.clear();
		lineHeights.clear();
		lineWidths.clear();

		int tempLineHeight = 0;//每一行的高度最大值
		for(int i=0;i<getChildCount();i++){
			View child = getChildAt(i);
			int childVisible = child.getVisibility();
			if(childVisible != View.GONE){
				measureChild(child, widthMeasureSpec, heightMeasureSpec);//使自己的子View测量自己
				int childHeight = child.getMeasuredHeight();
				int childWidth = child.getMeasuredWidth();

				//判断累计宽度值是否大于最大宽度
				if(width + childWidth > measureWidth-getPaddingLeft()-getPaddingRight()){
					width = width -horizontalSpace;
					lineWidths.add(width);//记录当前行宽
					width = childWidth+horizontalSpace;//将当前的值作为新的一行的宽的开始

					height = height +tempLineHeight;
					views.put(index++, lineViews);//一行记录完成
					lineViews = new ArrayList<View>();//切换下一行,记录
					lineViews.add(child);//

					lineHeights.add(tempLineHeight);//记录高度
					// The overflowing child opens the new row, so its height seeds that row's
					// maximum.
					tempLineHeight = childHeight;//将当前值作为新的一行的高度
				}else{
					width = childWidth + width+horizontalSpace;//当前行的宽度
					tempLineHeight = tempLineHeight >childHeight?tempLineHeight:childHeight;//在这一行中高度取最大值
					lineViews.add(child);//在这一行中记录子View
				}
			}
		}
		//记录最后一行的状态: the row still open, also when the last child is GONE or none is shown
		if(!lineViews.isEmpty()){
			// Only a non-empty row carries a trailing gap to remove; in the example the last row
			// ends at 30.
			width = width -horizontalSpace;//最后一个无右间距
		}
		// The open row is always recorded, even when no child is visible, so lineWidths is never
		// empty when getMaxLineWidth runs.
		lineWidths.add(width);//添加上最后一行的宽度
		height = height + tempLineHeight;//计算上最后一行的高度
		views.put(index, lineViews);
		lineHeights.add(tempLineHeight);

		// Gaps fall only between rows: three rows give index 2 and add two lineSpace.
		height = height + index*lineSpace;//测量值
		// The widest row, 90 in the example, becomes the content width.
		width = getMaxLineWidth(lineWidths);

		//wrap_content,match_parent,exactly,三种模式的处理; an exact size is kept as it is
		if(measureWidthMode!=MeasureSpec.EXACTLY){
			// In AT_MOST and UNSPECIFIED modes the layout shrinks to its content plus padding but
			// never exceeds the size the spec offers.
			measureWidth = Math.min(measureWidth, width+getPaddingLeft()+getPaddingRight());//取设置的和测量的中较小添加作为FlowLayout的宽度
		}
		if(measureHeightMode!=MeasureSpec.EXACTLY){
			measureHeight = Math.min(measureHeight,height+getPaddingBottom()+getPaddingTop());
		}
		setMeasuredDimension(measureWidth,measureHeight);
	}

	/**
	 * Throws when no row width was recorded; onMeasure always records the last row.
	 */
	private int getMaxLineWidth(List<Integer> lineWidths) {
		if(lineWidths.isEmpty()){
			throw new NullPointerException("行宽集合为空");
		}
		// A linear scan keeps the largest row width seen so far.
		int lineWidth = lineWidths.get(0);
		for(int i=1;i<lineWidths.size();i++){
			if(lineWidth<lineWidths.get(i)){
				lineWidth = lineWidths.get(i);
			}
		}
		return lineWidth;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		// The bound is inclusive because index names the last row rather than counting rows.
		for(int tempIndex = 0;tempIndex<=index;tempIndex++){
			for(int i=0;i<views.get(tempIndex).size();i++){
				View child = views.get(tempIndex).get(i);
				int childVisible = child.getVisibility();
				// onMeasure never puts GONE children into a row, so this check only matters if a
				// child's visibility changed between measure and layout.
				if(childVisible != View.GONE){
					int childWidth = child.getMeasuredWidth();
					int childHeight = child.getMeasuredHeight();
					child.layout(left,top,left+childWidth,top+childHeight);
					// Each child is placed at its measured size from the row's top edge, so
					// shorter children sit at the top of a taller row.
					left = left + childWidth + horizontalSpace;
				}

			}
			left = getPaddingLeft();
			// Advance by the tallest child of the finished row plus the row gap.
			top = top + lineHeights.get(tempIndex)+lineSpace;
		}
	}

	//清空内容
	public void emptyView(){
		// The row bookkeeping is rebuilt on the next measure pass.
		removeAllViews();
	}

}
