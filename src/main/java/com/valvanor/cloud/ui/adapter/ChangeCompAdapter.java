/*
 * Lists the user's companies with a check box marking the one at mPos; the check box is only for
 * display and is disabled when there is a single company.
 */
package com.valvanor.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.CompanyList;

import java.util.List;

public class ChangeCompAdapter extends LazyBaseAdapter<CompanyList.MyCompany>{
    /**
     * Selected index; -1 leaves every box unchecked.
     */
    int mPos = -1;

    public ChangeCompAdapter(Context context, List<CompanyList.MyCompany> data) {
        super(context, data);
        
    }
    
    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the check boxes to
     * update.
     */
    public void setSelectedPosition(int position) {  
        mPos = position;   
    } 

    @Override
    public View bindView(ViewHolder holder, int index) {
        CompanyList.MyCompany company = getItem(index);
        TextView companyName = (TextView) holder.findView(R.id.title_main_tv);
        CheckBox checkBox = (CheckBox) holder.findView(R.id.icon);
        // Not clickable, so taps reach the row and the selection goes through setSelectedPosition.
        checkBox.setClickable(false);
        companyName.setText(company.companyName);
        if (getCount() == 1){
            checkBox.setEnabled(false);
        }else {
            checkBox.setEnabled(true);
        }
        if (mPos == index){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        return holder.convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_company_change_list;
    }
}
