/*
 * Draws a horizontal row of tab labels, each a text label with a short underline bar beneath it,
 * and keeps the highlighted one in step with a ViewPager. setup builds the tabs from a title list,
 * with the first title selected, and registers a page listener. Tab clicks and page changes both
 * go through setChildViewSelected, which recolors and bolds the chosen label and shows only its
 * underline.
 */
package com.valvanor.cloud.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.valvanor.cloud.R
import com.valvanor.cloud.utils.UIUtil

class CustomIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle:Int = 0)
    : LinearLayout(context, attrs, defStyle){
    private val selectedTextColor = "#0F73EE"
    private val normalTextColor = "#8C9198"
    private val textSize = 18f
    /**
     * Holds the tabs in title order; setChildViewSelected matches list positions to page numbers.
     */
    private val children = mutableListOf<LinearLayout>()
    private var mViewPager:ViewPager?=null
    /**
     * Kept in a field so setup can remove this same listener from an earlier pager.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            setChildViewSelected(position)
        }
    }
    init{
        orientation = HORIZONTAL
    }
    private fun createChildView(title:String, isSelected:Boolean):LinearLayout{
        val child = LinearLayout(context)
        // These params go on the TextView, giving it 20dp margins on each side inside its tab.
        val linearLayoutParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        linearLayoutParam.gravity = Gravity.CENTER_HORIZONTAL
        child.orientation = LinearLayout.VERTICAL
        linearLayoutParam.marginEnd = UIUtil.dip2px(context, 20f)
        linearLayoutParam.marginStart = UIUtil.dip2px(context, 20f)
        val textView = TextView(context)
        textView.text = title
        textView.textSize = textSize
        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        textView.paint.isFakeBoldText = isSelected
        textView.setTextColor(Color.parseColor(if(isSelected) selectedTextColor else normalTextColor))
        child.addView(textView, linearLayoutParam )
        val spaceView = View(context)
        spaceView.background = resources.getDrawable(R.drawable.activity_tab_line)
        // The underline is 24dp wide and 3dp tall, placed 6dp below the text.
        val underlineParams = LayoutParams(UIUtil.dip2px(context, 24f), UIUtil.dip2px(context,3f))
        underlineParams.gravity = Gravity.CENTER_HORIZONTAL
        underlineParams.topMargin = UIUtil.dip2px(context, 6f)
        // INVISIBLE rather than GONE keeps the bar's space, so tabs keep the same height when
        // selection moves.
        spaceView.visibility = if(isSelected) View.VISIBLE else View.INVISIBLE
        child.addView(spaceView, underlineParams)
        return child
    }

    fun setup(titles:List<String>, viewPager: ViewPager){
        // Detaching first stops a previous pager from still changing this view's selection.
        mViewPager?.removeOnPageChangeListener(pageChangeListener)
        mViewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        removeAllViews()
        children.clear()
        // With titles "A", "B", "C", only "A" starts highlighted.
        titles.forEachIndexed { index, title ->
            val view = createChildView(title, index == 0)
            addView(view)
            children.add(view)
        }
        setChildClick()
    }
    private fun setChildClick(){
        (0 until childCount).forEach{ index ->
            getChildAt(index).setOnClickListener {
                // Updates the look at once; setting currentItem may also trigger onPageSelected,
                // which applies the same update.
                setChildViewSelected(index)
                if(mViewPager != null){
                    mViewPager!!.currentItem = index
                }
            }
        }
    }
    private fun setChildViewSelected(page:Int){
        children.forEachIndexed { index, tab ->
            (tab.getChildAt(0) as TextView).setTextColor(Color.parseColor(if(page == index) selectedTextColor else normalTextColor))
            (tab.getChildAt(0) as TextView).paint.isFakeBoldText = page == index
            tab.getChildAt(1).visibility  = if(page == index) View.VISIBLE else View.INVISIBLE
        }
    }
}
