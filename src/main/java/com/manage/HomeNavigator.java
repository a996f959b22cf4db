/*
 * Sends the user to a login screen or a role-specific home screen based on UserSession state, and
 * relaunches the home activity after logout. openEntry chooses between login and openHome,
 * openHome picks the school-master or teacher home from hasSpecialRole, and restartWithLogout ends
 * the session and then starts the chosen home with a logout_flag extra.
 */
package com.manage;

import android.content.Context;
import android.content.Intent;

import com.garrelor.service.ReloginKnowActivity;
import com.garrelor.useraction.view.LoginActivity;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.galrerex.miido.teacher.school.view.SchoolMasterHomeActivity;

/**
 * 主页导航管理
 */
public class HomeNavigator {
    /**
     * 打开入口
     * @param context
     */
    public static void openEntry(Context context){
        if(UserSession.isLoggedIn()){
            // Only user type 13 goes on to a home screen; any other logged-in type has its session
            // ended and is sent to login.
            if (UserSession.getUserType() == 13) {
                openHome(context);

            } else {
                UserSession.logout();
                LoginActivity.start5(context, UserSession.getUserName());

            }

        }else{
            LoginActivity.start5(context, UserSession.getUserName());
        }
    }

    public static void openHome(Context context){
        if (UserSession.hasSpecialRole()) {
            context.startActivity(new Intent(context, SchoolMasterHomeActivity.class));
        } else {
            context.startActivity(new Intent(context, TeacherTabHomeActivity.class));
        }
    }

    public static void restartWithLogout(Context context, boolean changeAccount) {

        // The target class and its liveness flag are read before logout() so that they follow the
        // role of the session being ended.
        boolean activityIsActive = false;
        Class activityClass = TeacherTabHomeActivity.class;
        if(UserSession.hasSpecialRole()){
            activityIsActive = SchoolMasterHomeActivity.isActivityAlive;
            activityClass = SchoolMasterHomeActivity.class;
        } else {
            activityIsActive = TeacherTabHomeActivity.isActive;
            activityClass = TeacherTabHomeActivity.class;
        }

        UserSession.logout();
        if(changeAccount) {

            Intent intent = new Intent(context, activityClass);
            intent.putExtra("logout_flag", 1);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            // Without an account change, the home is relaunched only if it is already alive.
            if (activityIsActive) {
                Intent intent = new Intent(context, activityClass);
                intent.putExtra("logout_flag", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void openRelogin(Context context) {
        if (UserSession.isLoggedIn()) {
            ReloginKnowActivity.start(context);
        }
    }
}
