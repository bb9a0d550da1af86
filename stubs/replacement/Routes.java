// The one place where the replacement server's handlers are registered: one line a family, by path
// prefix; mtop API families go under "/mtop/<api>/" (see MtopApi).
package replacement;

final class Routes {

    private Routes() {
    }

    static void register(ReplacementServer server) {
        server.route("/amap/", new AMapSearch());
        server.route("/mtop/" + LoginApi.LOGIN, new LoginApi());
        server.route("/mtop/" + LoginApi.REGISTER, new LoginApi());
        server.route("/files/", new Files());
        server.route("/fileservice/", new FileService());
        server.route(FileServer2.UPLOAD, new FileServer2());
        server.route(MtopUpload.PREFIX, new MtopUpload());
        server.route("/auth/rpc/", new AuthRpc());
        server.route("/openapi/", new OcrGateway());
        server.route(CommunityApi.PREFIX, new CommunityApi());
        server.route("/android/", new AppExDevices());
        for (String path : MemberApi.PATHS) server.route(path, new MemberApi());
        for (String path : SlkTasks.PATHS) server.route(path, new SlkTasks());
        for (String path : CustomerAccess.PATHS) server.route(path, new CustomerAccess());
        for (String path : OneTouchTasks.PATHS) server.route(path, new OneTouchTasks());
        for (String path : GoodsChecks.PATHS) server.route(path, new GoodsChecks());
        for (String path : SupportApi.PATHS) server.route(path, new SupportApi());
        server.route("/mtop/" + CrmApi.API + "/", new CrmApi());
        for (String path : HotPatches.PATHS) server.route(path, new HotPatches());
        server.route(CountryList.PATH, new CountryList());
        for (String path : Images.PATHS) server.route(path, new Images());
        server.route(HybridSso.PATH, new HybridSso());
    }
}
