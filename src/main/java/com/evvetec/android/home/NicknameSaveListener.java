package com.evvetec.android.home;

import android.content.DialogInterface;
import com.evvetec.android.helper.StorageHelper;
import android.widget.EditText;

import com.evvetec.android.obj.UserAccount;

/**
 * Applies the dialog's text as the nickname. The view updates even when StorageHelper.getAccount gives no account, and
 * an empty string is stored as is.
 */
final class NicknameSaveListener implements DialogInterface.OnClickListener{
    private final EditText nicknameInput;
    private UserInfoFragment fragment;

    NicknameSaveListener(UserInfoFragment fragment,EditText nameEditText) {
     nicknameInput= nameEditText;
        this.fragment=fragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = nicknameInput.getText().toString();
        fragment.nicknameText.setText(s);
        UserAccount user = StorageHelper.getAccount(fragment.getActivity().getApplicationContext());
        if(user != null) {
            user.nickname = s;
            StorageHelper.saveAccount(fragment.getActivity().getApplicationContext(), user);
        }
    }
}
