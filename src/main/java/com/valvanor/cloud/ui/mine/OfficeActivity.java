/*
 * Hosts the apps fragment through CommonActivity's createFragment and relays activity results to
 * listeners that tabs register. Listeners are kept in registration order, and every result goes to
 * each of them after the superclass has handled it.
 */
package com.valvanor.cloud.ui.mine;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fenlario.common.OnTabActivityResultListener;
import com.valvanor.cloud.ui.fragment.AppsFragment;

import java.util.ArrayList;
import java.util.List;

public class OfficeActivity extends CommonActivity
{
    /**
     * Nothing here removes a registration, so a listener that is added twice is called twice for
     * each result.
     */
    List<OnTabActivityResultListener> tabResultListeners = new ArrayList<>();

    public void setOnTabActivityResultListener(OnTabActivityResultListener listener)
    {
        tabResultListeners.add(listener);
    }

    @Override
    protected Fragment createFragment()
    {
        return AppsFragment.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // forward the result to every registered tab listener
        if(tabResultListeners.size() > 0){
            for(OnTabActivityResultListener listener : tabResultListeners){
                listener.onTabActivityResult(requestCode,resultCode,data);
            }
        }
    }
}
