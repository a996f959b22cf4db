/*
 * A second table from module type to request-module singleton. It inherits getModule but never
 * consults it, so a type handled only there, such as WEIXIN, gets null from getParentModule. Both
 * factories list some types, and for those the two may resolve to different classes.
 */
package com.app.request.service;

import com.app.request.ModuleType;
import com.app.request.module.RequestModule;

/**
 * Description:模块工厂
 */

public class ParentModuleFactory extends ModuleFactory {

    /**
     * Returns null for unlisted types and throws NullPointerException for a null type.
     * TeacherRequest casts the USER result to UserApi, so that case must keep returning a UserApi.
     */
    public static RequestModule getParentModule(ModuleType moduleType) {

        RequestModule module = null;

        switch (moduleType) {
            // PUSH resolves to the same class in both factories.
            case PUSH:
                module = com.galrerex.miido.push.channel.PushRegister.getInstance();
                break;
            // SEEDNEW resolves to a different class here than in getModule, so which factory a
            // caller uses decides which seed API it gets.
            case SEEDNEW:
                module = com.galrerex.miido.teacher.seed.api.TeacherSeedApi.getInstance();
                break;
            case SCHOOLMASTER:
                module = com.galrerex.miido.teacher.school.data.SchoolApi.getInstance();
                break;
            case TEACHER:
                module = com.galrerex.miido.teacher.home.api.TeacherHomeApi.getInstance();
                break;
            case REPAIR:
                module = com.garrelor.repair.api.RepairApi.getInstance();
                break;
            case INTEGRAL:
                module = com.garrelor.integral.api.IntegralApi.getInstance();
                break;
            case REMIND:
                module = com.garrelor.remind.net.RemindRequest.getInstance();
                break;
            case SPORT:
                module = com.garrelor.sport.api.SportIndexRepository.getInstance();
                break;
            // QUESTION_PARENTS and QUESTION resolve to two classes with the same simple name from
            // separate packages; the package decides which one is used.
            case QUESTION_PARENTS:
                module = com.garrelor.question.api.QuestionApi.getInstance();
                break;
            case QUESTION:
                module = com.dalvivan.questions.api.QuestionApi.getInstance();
                break;
            case PAY:
                module = com.galrerex.miido.teacher.pay.api.PayApi.getInstance();
                break;
            case SEEDTEACHERS:
                module = com.dalvivan.seed.api.TeacherSeedApi.getInstance();
                break;
            case SEEDPARENTS:
                module = com.garrelor.seed.api.SeedApi.getInstance();
                break;
            case HOMESCHOOL:
                module = com.garrelor.home.request.FriendRequest.getInstance();
                break;
            case NOTICE:
                module = com.garrelor.notice.api.NoticeApi.getInstance();
                break;
            // LEAVETEACHER and LEAVE likewise map to two LeaveRequest classes in different
            // packages.
            case LEAVETEACHER:
                module = com.dalvivan.leave.request.LeaveRequest.getInstance();
                break;
            case LEAVE:
                module = com.garrelor.leave.request.LeaveRequest.getInstance();
                break;
            case RELEASE:
                module = com.dalvivan.release.data.EvaluateApi.getInstance();
                break;
            case HONOR:
                module = com.dalvivan.honor.adapter.HonorRequest.getInstance();
                break;
            case GRADE:
                module = com.dalvivan.grade.api.GradeRequest.getInstance();
                break;
            case RAISE:
                module = com.dalvivan.appraise.network.AppraiseApi.getInstance();
                break;
            case TRAJ:
                module = com.garrelor.honor.singleton.HonorSingleton.getInstance();
                break;
            case HOME:
                module = com.garrelor.home.request.HomeRequest.getInstance();
                break;
            case MIIDO:
                module = com.garrelor.miido.api.MiidoApi.getInstance();
                break;
            case TELEPHONE:
                module = com.garrelor.telephone.api.TelephoneManager.getInstance();
                break;
            case MESSAGE:
                module = com.garrelor.message.service.MessageRequester.getInstance();
                break;
            case NOTIFI:
                module = com.garrelor.service.repositories.FriendAgreeRepository.getInstance();
                break;
            // TeacherRequest's success listener looks up this case and casts it.
            case USER:
                module = com.garrelor.useraction.api.UserApi.getInstance();
                break;
            // Unlisted types return null.
            default:
                break;
        }

        return module;
    }


}
