/*
 * Shows the stored nickname and phone number plus a tool list. onResume reloads both texts from
 * StorageHelper.getAccount each time the fragment comes back. Tapping the nickname opens a dialog
 * whose save button is handled by NicknameSaveListener. Tapping the phone starts
 * PhoneVerifyActivity with request code 1, and onActivityResult writes the returned number to the
 * view and to the stored account. Rows come from UserToolAdapter, and taps on them go to
 * UserToolClickListener.
 */
package com.evvetec.android.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import com.evvetec.android.helper.StorageHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetec.android.R;
import com.evvetec.android.activity.PhoneVerifyActivity;
import com.evvetec.android.obj.UserAccount;

public class UserInfoFragment extends Fragment implements View.OnClickListener 
{
    private View rootView;
    private ListView toolListView;
    /**
     * Package-private so NicknameSaveListener can show the saved name at once.
     */
    TextView nicknameText;
    private TextView phoneText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        String s = "OnCreateView savedInstanceState=" + savedInstanceState;
        rootView = inflater.inflate(R.layout.fragment_user_info, 
                container, false);      
        
        nicknameText = (TextView)rootView.findViewById(R.id.userNameText);       
        phoneText = (TextView)rootView.findViewById(R.id.userPhoneNumText);
        
        toolListView = (ListView)rootView.findViewById(R.id.userToolLv);
        // The adapter takes its row names from this fragment's resources.
        UserToolAdapter userToolAdapter = new UserToolAdapter(this);
        toolListView.setAdapter(userToolAdapter);
        toolListView.setOnItemClickListener(new UserToolClickListener(this));
        
        nicknameText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        
        return rootView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        switch (requestCode) 
        {
        // The new phone is shown at once and copied into the UserAccount from StorageHelper.getAccount, which is then
        // passed to StorageHelper.saveAccount. When StorageHelper.getAccount gives null, only the view changes.
        case 1:// PhoneVerifyActivity, 电话变更
            if(resultCode == Activity.RESULT_OK) {
                // The new number arrives in the "phone" extra of the returned intent.
                String phoneNumber = data.getStringExtra("phone");
                phoneText.setText(phoneNumber);
                
                UserAccount user = StorageHelper.getAccount(getActivity().getApplicationContext());
                if(user != null) {
                    user.phone = phoneNumber;
                    StorageHelper.saveAccount(getActivity().getApplicationContext(), user);
                }
            }
            break;
        }
    }
    
    @Override
    public void startActivity(Intent intent) 
    {
        super.startActivity(intent);
        // Both start overrides add the same slide transition, which UserToolClickListener also
        // gets by calling startActivity.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) 
    {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        
        // Runs on each resume, so changes made on other screens show up. A null phone or nickname
        // leaves the current text as it is.
        UserAccount user = StorageHelper.getAccount(getActivity().getApplicationContext());
        if (user != null) {
            if(user.phone != null) {
                phoneText.setText(user.phone);
            }
            if(user.nickname != null) {
                nicknameText.setText(user.nickname);
            }
        }
    }
    @Override
    public void onClick(View view) 
    {
        switch (view.getId()) 
        {
        case R.id.userNameText:// 点击设置用户昵称文本框        
            // A new dialog and a new input field are built on each tap.
            AlertDialog.Builder nameAlert = new AlertDialog.Builder(getActivity());           
            View nameLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_nickname, null);
            final EditText nameEditText = (EditText)nameLayout.findViewById(R.id.nameEt);
            nameAlert.setTitle(R.string.set_nickname)
                    .setView(nameLayout)
                    .setNegativeButton(R.string.cancle, null);

            // The cancel button has a null listener, so it only closes the dialog.
            nameAlert.setPositiveButton(R.string.save, new NicknameSaveListener(this, nameEditText));
            nameAlert.show();
            break;
       case R.id.userPhoneNumText:// 点击进入校验Activity                        
           Intent phIntent = new Intent(getActivity(), PhoneVerifyActivity.class);
           // Request code 1 is the one onActivityResult checks to accept the new phone number.
           phIntent.putExtra("requestIntent",1);
           startActivityForResult(phIntent,1);
           break;         
       }       
    }
}
