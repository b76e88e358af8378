/*
 * Routes taps on MoreFragment's tool list by position to the matching screen, with a slide
 * transition. Rows 0 to 3 open the massage-therapist sign-up, service region, terms and about
 * screens. Sign-up needs a network connection first.
 */
package com.evvetec.android.home;

import android.content.Intent;
import com.evvetec.android.helper.StorageHelper;
import android.view.View;
import android.widget.AdapterView;

import com.evvetec.android.R;
import com.evvetec.android.activity.AboutUsActivity;
import com.evvetec.android.activity.AgreementActivity;
import com.evvetec.android.activity.RegistMassagistActivity;
import com.evvetec.android.activity.ServiceRegionActivity;
import com.evvetec.android.helper.DualState;

final class ToolItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    private MoreFragment host;

    ToolItemClickListener(MoreFragment hostFragment) {
        host = hostFragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent=null;
        // Positions outside 0 to 3 leave the intent null, so nothing happens.
        switch(position){
            case 0: //我要做按摩师
                // Without a network the no-network dialog is shown and the intent stays null, so
                // no screen opens.
                if(StorageHelper.isNetworkConnected(host.getActivity().getApplicationContext())){
                    intent=new Intent(host.getActivity(), RegistMassagistActivity.class);
                }
                else{
                    DualState.showNoNetDialog(host.getActivity());
                }
                break;
            case 1://服务范围
                intent=new Intent(host.getActivity(), ServiceRegionActivity.class);
                break;
            case 2://Term of Service
                intent=new Intent(host.getActivity(),AgreementActivity.class);
                break;
            case 3://about us
                intent=new Intent(host.getActivity(), AboutUsActivity.class);
                break;
        }
        // The transition is applied right after the start, so every route reached here slides the
        // same way.
        if (intent!=null){
            host.startActivity(intent);
            host.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }
}
