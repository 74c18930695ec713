/*
 * Keeps the login state and user code in a private SharedPreferences file and routes to
 * LoginActivity when no login is stored. createLoginSession writes both keys, isLoggedIn and
 * getUserDetails read them, and LogoutUser wipes the file. One editor, made in the constructor,
 * serves every write.
 */
package id.pelleren.kms.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import id.pelleren.kms.LoginActivity;

import java.util.HashMap;

public class SessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * Zero equals Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "KaffahApps";
    public static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_USERCODE = "usercode";

    public  SessionManager(Context context){
        this._context=context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor =  pref.edit();
    }

    public void createLoginSession(String codeid){
        editor.putBoolean(IS_LOGIN,true);
        editor.putString(KEY_USERCODE,codeid);
        // commit writes synchronously, so a following isLoggedIn call already sees true.
        editor.commit();
    }

    public void checkLogin(){
        if(!this.isLoggedIn()){
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starting Login Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
    }


    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user code
        user.put(KEY_USERCODE, pref.getString(KEY_USERCODE, null));
        return user;
    }

    public void  LogoutUser(){
        // clear removes every key in the file, not only the two set here.
        editor.clear();
        editor.commit();

        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting Login Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }


    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
}
