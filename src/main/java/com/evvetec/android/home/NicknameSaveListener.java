package com.evvetec.android.home;

import android.content.DialogInterface;
import android.support.v4.app.f;
import android.widget.EditText;

import com.evvetec.android.obj.UserAccount;

/**
 * Applies the dialog's text as the nickname. The view updates even when f.b gives no account, and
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
        UserAccount user = f.b(fragment.getActivity().getApplicationContext());
        if(user != null) {
            user.nickname = s;
            f.a(fragment.getActivity().getApplicationContext(), user);
        }
    }
}
