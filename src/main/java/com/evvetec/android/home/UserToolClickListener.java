/*
 * Opens CouponActivity for row 0 and SelectServiceAddressActivity for row 1, in the same order as
 * UserToolAdapter's icons. Any other row does nothing.
 */
package com.evvetec.android.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evvetec.android.activity.CouponActivity;
import com.evvetec.android.activity.SelectServiceAddressActivity;

final class UserToolClickListener implements android.widget.AdapterView.OnItemClickListener{
    private UserInfoFragment fragment;

    UserToolClickListener(UserInfoFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
        Intent intent=null;
        switch(pos)
        {
            case 0:
                intent=new Intent(fragment.getActivity(), CouponActivity.class);
                break;
            case 1:
                intent=new Intent(fragment.getActivity(), SelectServiceAddressActivity.class);
                break;
        }
        if (intent!=null){
            // Calling the fragment's own startActivity adds its slide transition.
            fragment.startActivity(intent);
        }
    }
}
