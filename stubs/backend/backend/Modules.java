/*
 * Stand-in for the school's backend server: the handler of each request module, registered here.
 */
package backend;

public final class Modules {

    private Modules() {
    }

    static void registerAll(BackendServer server) {
        server.user = new UserModule(server);
        new TeacherHomeModule(server);
        new SchoolModule(server);
        new AppraiseModule(server);
        new WeixinModule(server);
        new VideoModule(server);
        new PushModule(server);
        new NoticeModule(server);
        new LeaveModule(server);
        new SeedModule(server, new TeacherSeedModule(server));
        new AssociationModule(server);
        new CommentModule(server);
        new ImGroupModule(server);
        new HomeModule(server);
        new MiidoModule(server);
        new AnswerModule(server);
        new HomeLibModule(server);
        new OssModule(server);
        new LeaveTeacherModule(server);
        new EvaluateModule(server);
        new HonorModule(server);
        new ParentSeedModule(server);
        new FriendAgreeModule(server);
        new RemindModule(server);
        new PayModule(server);
        new IntegralModule(server);
        new RepairModule(server);
        new QuestionParentsModule(server);
        new SportModule(server);
        new QuestionModule(server);
        new SeedTeachersModule(server);
        new GradeModule(server);
        new FriendModule(server);
    }
}
